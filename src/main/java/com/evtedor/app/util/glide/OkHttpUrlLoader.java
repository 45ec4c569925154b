/*
 * Connects Glide to an OkHttp Call.Factory for ImageUrl models. Factory.build creates a loader
 * that holds the same Call.Factory. buildLoadData pairs each ImageUrl, used as the cache key, with
 * an OpenTargets fetcher built from that factory and URL. Each overridable method with a body
 * first asks MossProxy.iS whether to divert the call, and if so returns MossProxy.aD's result
 * instead of running its own body.
 */
package com.evtedor.app.util.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.io.InputStream;

import okhttp3.Call;

/**
 * <p>ModelLoader for Http(s) URL</p>
 */
public final class OkHttpUrlLoader implements ModelLoader {
    public static IMoss moss;

    /**
     * Shared by every loader that Factory builds, since build hands its own callFactory to each
     * new loader.
     */
    private final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public final LoadData buildLoadData(@NonNull Object model, int width, int height,
                                        @NonNull Options options) {
        if (MossProxy.iS(new Object[]{model, width, height, options}, this, moss, false, 5923,
                new Class[]{Object.class, int.class, int.class, Options.class}, LoadData.class)) {
            return (LoadData) MossProxy.aD(new Object[]{model, width, height, options}, this, moss, false, 5923,
                    new Class[]{Object.class, int.class, int.class, Options.class}, LoadData.class);
        }
        // The model must be an ImageUrl; any other type makes this cast throw ClassCastException.
        ImageUrl imageUrl = (ImageUrl) model;
        // A second diversion check runs with the already cast ImageUrl and its own argument types,
        // so a divert registered for either signature can replace the result.
        if (MossProxy.iS(new Object[]{imageUrl, width, height, options}, this, moss, false, 5921,
                new Class[]{ImageUrl.class, int.class, int.class, Options.class}, LoadData.class)) {
            return (LoadData) MossProxy.aD(new Object[]{imageUrl, width, height, options}, this, moss, false, 5921,
                    new Class[]{ImageUrl.class, int.class, int.class, Options.class}, LoadData.class);
        }
        return new LoadData<>(imageUrl, new OpenTargets(callFactory, imageUrl));
    }

    @Override
    public final boolean handles(@NonNull Object model) {
        if (MossProxy.iS(new Object[]{model}, this, moss, false, 5922, new Class[]{Object.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{model}, this, moss, false, 5922, new Class[]{Object.class},
                    boolean.class);
        }
        // Accepts any model offered, without checking its type.
        return true;
    }

    /**
     * Factory for {@link OkHttpUrlLoader}s.
     */
    public static final class Factory implements ModelLoaderFactory<ImageUrl, InputStream> {
        public static IMoss moss;

        private final Call.Factory callFactory;

        public Factory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        /**
         * Holds nothing that needs releasing, so teardown does nothing.
         */
        @Override
        public void teardown() {
        }

        @NonNull
        @Override
        public final ModelLoader<ImageUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            if (MossProxy.iS(new Object[]{multiFactory}, this, moss, false, 5924,
                    new Class[]{MultiModelLoaderFactory.class}, ModelLoader.class)) {
                return (ModelLoader) MossProxy.aD(new Object[]{multiFactory}, this, moss, false, 5924,
                        new Class[]{MultiModelLoaderFactory.class}, ModelLoader.class);
            }
            return new OkHttpUrlLoader(callFactory);
        }
    }
}
