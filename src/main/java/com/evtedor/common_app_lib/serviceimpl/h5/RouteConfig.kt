/*
 * Builds fixed lookup tables of web addresses, keyed first by region, then by environment, and for
 * page links also by page number. The init block fills the host table first and makes each page
 * link by appending a path to the matching host, so host entries must exist before the page maps
 * are built. The constructor argument supplies only the release share host for region 0; every
 * other value is a literal. The three read-only properties hand these tables to callers, who index
 * them with the same keys.
 */
package com.evtedor.common_app_lib.serviceimpl.h5

class RouteConfig(shareHost: String) {
    /**
     * 基础域名
     * Int key：中国区，海外区
     * Int key：正式环境，测试环境
     * String value：基础域名
     */
    private val hostUrlMap = mutableMapOf<Int, Map<Int, String>>()

    /**
     * 基础域名（分享链接使用）
     */
    private val shareUrlMap = mutableMapOf<Int, Map<Int, String>>()

    /**
     * 页面链接
     * Int key：中国区，海外区
     * Int key：正式环境，测试环境
     * Int key：页面
     * String value：完整链接
     */
    private val pageUrlMap = mutableMapOf<Int, Map<Int, Map<Int, String>>>()

    /**
     * @return 基础域名
     */
    val hostUrls: Map<Int, Map<Int, String>>
        get() {
            // Returns the backing map itself rather than a copy, typed as read-only.
            return hostUrlMap
        }

    /**
     * @return 基础域名（分享链接使用）
     */
    val shareUrls: Map<Int, Map<Int, String>>
        get() {
            return shareUrlMap
        }

    /**
     * @return 页面链接
     */
    val pageUrls: Map<Int, Map<Int, Map<Int, String>>>
        get() {
            return pageUrlMap
        }

    /**
     * Region and environment keys are 0 and 1; page keys start at 1, so looking up page 0 returns
     * null.
     */
    init {
        // 区域
        val CN = 0
        val OVERSEAS = 1

        // 环境
        val ENV_RELEASE = 0
        // In the test environment the sale page path is /mobile/pro while release uses /go/pro;
        // all other paths match across environments, and the terms page is a bundled asset in
        // every table.
        val ENV_TEST = 1

        // 页面
        val PAGE_SALE = 1
        val PAGE_HELP = 2
        val PAGE_FEEDBACK = 3
        val PAGE_CONTACT_US = 4
        val PAGE_TERM = 5
        val PAGE_APPEAL = 6
        // The share and guide page keys appear only in the region 0 tables; region 1 lookups for
        // them return null.
        val PAGE_SHARE = 7
        val PAGE_GUIDE = 8

        //基础域名
        hostUrlMap[CN] = mapOf(
            ENV_RELEASE to "https://app.example",
            ENV_TEST to "https://staging.example"
        )
        // Page links below join a nullable lookup with a path; Kotlin's String?.plus would turn a
        // missing host into the text null followed by that path, so these host entries must stay
        // in place.
        hostUrlMap[OVERSEAS] = mapOf(
            ENV_RELEASE to "https://intl.example",
            ENV_TEST to "https://staging.example"
        )

        //基础域名（分享链接使用）
        shareUrlMap[CN] = mapOf(
            ENV_RELEASE to shareHost,
            ENV_TEST to "https://staging.example"
        )
        // For region 1 the share hosts equal the regular hosts; only the region 0 release entry
        // differs, using shareHost.
        shareUrlMap[OVERSEAS] = mapOf(
            ENV_RELEASE to "https://intl.example",
            ENV_TEST to "https://staging.example"
        )

        //国内站页面
        pageUrlMap[CN] = mapOf(
            ENV_RELEASE to mapOf(
                PAGE_SALE to (hostUrlMap[CN]?.get(ENV_RELEASE) + "/go/pro"),
                PAGE_CONTACT_US to (hostUrlMap[CN]?.get(ENV_RELEASE) + "/go/contactUs"),
                PAGE_FEEDBACK to (hostUrlMap[CN]?.get(ENV_RELEASE) + "/go/feedback"),
                PAGE_HELP to (hostUrlMap[CN]?.get(ENV_RELEASE) + "/go/help"),
                PAGE_TERM to "file:///android_asset/TermsOfService.html",
                PAGE_APPEAL to (hostUrlMap[CN]?.get(ENV_RELEASE) + "/go/appeal"),
                PAGE_SHARE to (hostUrlMap[CN]?.get(ENV_RELEASE) + "/go/sharingSpecification"),
                PAGE_GUIDE to (hostUrlMap[CN]?.get(ENV_RELEASE) + "/go/userGuide")
            ),
            ENV_TEST to mapOf(
                PAGE_SALE to (hostUrlMap[CN]?.get(ENV_TEST) + "/mobile/pro"),
                PAGE_CONTACT_US to (hostUrlMap[CN]?.get(ENV_TEST) + "/go/contactUs"),
                PAGE_FEEDBACK to (hostUrlMap[CN]?.get(ENV_TEST) + "/go/feedback"),
                PAGE_HELP to (hostUrlMap[CN]?.get(ENV_TEST) + "/go/help"),
                PAGE_TERM to "file:///android_asset/TermsOfService.html",
                PAGE_APPEAL to (hostUrlMap[CN]?.get(ENV_TEST) + "/go/appeal"),
                PAGE_SHARE to (hostUrlMap[CN]?.get(ENV_TEST) + "/go/sharingSpecification"),
                PAGE_GUIDE to (hostUrlMap[CN]?.get(ENV_TEST) + "/go/userGuide")
            )
        )

        //海外区页面
        pageUrlMap[OVERSEAS] = mapOf(
            ENV_RELEASE to mapOf(
                PAGE_SALE to (hostUrlMap[OVERSEAS]?.get(ENV_RELEASE) + "/go/pro"),
                PAGE_CONTACT_US to (hostUrlMap[OVERSEAS]?.get(ENV_RELEASE) + "/go/contact-us"),
                PAGE_FEEDBACK to (hostUrlMap[OVERSEAS]?.get(ENV_RELEASE) + "/go/feedback"),
                PAGE_HELP to (hostUrlMap[OVERSEAS]?.get(ENV_RELEASE) + "/go/help"),
                PAGE_TERM to "file:///android_asset/TermsOfService.html",
                PAGE_APPEAL to (hostUrlMap[OVERSEAS]?.get(ENV_RELEASE) + "/go/appeal")
            ),
            ENV_TEST to mapOf(
                PAGE_SALE to (hostUrlMap[OVERSEAS]?.get(ENV_TEST) + "/mobile/pro"),
                PAGE_CONTACT_US to (hostUrlMap[OVERSEAS]?.get(ENV_TEST) + "/go/contact-us"),
                PAGE_FEEDBACK to (hostUrlMap[OVERSEAS]?.get(ENV_TEST) + "/go/feedback"),
                PAGE_HELP to (hostUrlMap[OVERSEAS]?.get(ENV_TEST) + "/go/help"),
                PAGE_TERM to "file:///android_asset/TermsOfService.html",
                PAGE_APPEAL to (hostUrlMap[OVERSEAS]?.get(ENV_TEST) + "/go/appeal")
            )
        )
    }
}
