/*
 * Local service contract for locating resources of two kinds, RN_RES and EDITOR_RES.
 * fetchResourcePath delivers a path asynchronously as an RxJava Single, while getResourceInfo
 * answers synchronously with a ResourceInfo.
 */
package com.evtedor.app.contract.resource;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.binder.annotation.LocalService;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.reactivex.Single;

/**
 * 描述：资源加载服务
 */
@LocalService
public interface ResourceService {

    /**
     * The static redirect field sits after the constants because Java requires enum constants to
     * come first.
     */
    enum ResourceType {
        RN_RES,
        EDITOR_RES;

        public static IMoss changeQuickRedirect;
    }

    /**
     * Immutable snapshot of one resource: its path, a numeric version and the isAssetsRes flag. As
     * an interface member class it is implicitly static, so it can be created without a service
     * instance.
     */
    class ResourceInfo {
        private final String path;
        private final long version;
        private final boolean isAssetsRes;

        public ResourceInfo(String path, long version, boolean isAssetsRes) {
            this.path = path;
            this.version = version;
            this.isAssetsRes = isAssetsRes;
        }

        public final String getPath() {
            return path;
        }

        public final long getVersion() {
            return version;
        }

        public final boolean isAssetsRes() {
            return isAssetsRes;
        }

        public static IMoss quickRedirect;

        @Override
        public String toString() {
            if (MossProxy.iS(new Object[0], this, quickRedirect, false, 305, new Class[0], String.class)) {
                return (String) MossProxy.aD(new Object[0], this, quickRedirect, false, 305, new Class[0], String.class);
            }
            return "ResourceInfo{path='" + path + "', version=" + version + ", isAssetsRes=" + isAssetsRes + '}';
        }
    }

    /**
     * 异步获取资源路径
     */
    Single<String> fetchResourcePath(@NonNull ResourceType resourceType);

    /**
     * 同步返回资源信息
     */
    ResourceService.ResourceInfo getResourceInfo(@NonNull ResourceType resourceType);
}
