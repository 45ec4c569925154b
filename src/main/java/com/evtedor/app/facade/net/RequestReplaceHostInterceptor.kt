/*
 * OkHttp interceptor that redirects requests for listed hosts to other hosts. On the first request
 * it reads the rules from the cloud config service under a fixed key and caches them in
 * replaceConfig. When replacement is disabled, or no entry matches the request's host, the request
 * goes through unchanged.
 */
package com.evtedor.app.facade.net

import android.text.TextUtils
import androidx.annotation.Keep
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class RequestReplaceHostInterceptor(private val appCloudConfigService: AppCloudConfigService) : Interceptor {

    companion object {
        private const val TAG = "RequestHostInterceptor"
    }

    /**
     * Stays null until the first intercept call; once a non-null config is loaded it is never read
     * again.
     */
    private var replaceConfig: HostReplaceConfig? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        //首次使用时从云配置读取替换规则
        if (replaceConfig == null) {
            replaceConfig = appCloudConfigService.getConfigByKey("applog_host_replace_config", HostReplaceConfig())
        }
        if (!replaceConfig?.enableReplaceHost!!) {
            return chain.proceed(request)
        }
        val sourceUrl = request.url()
        val sourceHost = sourceUrl.host()
        // Hosts must match exactly, and the first matching entry wins. A plain host swaps the host
        // alone; a replacement given as a base address ("http://host:port") swaps scheme and port too.
        // Path and query are kept.
        replaceConfig?.hostReplaceList!!.forEach {
            if (TextUtils.equals(sourceHost, it.originHost)) {
                //start replace host
                val base = HttpUrl.parse(it.replaceHost)
                val newUrl = if (base == null) sourceUrl.newBuilder().host(it.replaceHost).build()
                else sourceUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
                return chain.proceed(request.newBuilder().url(newUrl).build())
            }
        }
        return chain.proceed(request)
    }

    @Keep
    class HostReplaceConfig {
        /**
         * Built-in rules: three source hosts, two of which map to the same target.
         */
        var hostReplaceList: List<HostReplaceBean> = listOf(
            applogHostReplaceBean,
            applogTimelyHostReplaceBean,
            appActiveHostReplaceBean
        )

        /**
         * Replacement is on unless the loaded config sets this to false.
         */
        var enableReplaceHost: Boolean = true


        @Keep
        class HostReplaceBean {
            /**
             * Compared with the request host by exact string equality, with no wildcard or case
             * folding.
             */
            var originHost: String

            var replaceHost: String

            constructor(originHost: String, replaceHost: String) {
                this.originHost = originHost
                this.replaceHost = replaceHost
            }
        }


        companion object {
            private var applogHostReplaceBean = HostReplaceBean("applog.source.example", "log.target.example")
            private var applogTimelyHostReplaceBean = HostReplaceBean("rtlog.source.example", "rtlog.target.example")
            private var appActiveHostReplaceBean = HostReplaceBean("ichannel.source.example", "log.target.example")
        }
    }

}
