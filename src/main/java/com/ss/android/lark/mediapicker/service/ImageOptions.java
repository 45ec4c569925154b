package com.ss.android.lark.mediapicker.service;

/**
 * Image load options, built through Builder. Every instance made from another is a field-by-field
 * copy, so changing the source afterwards does not affect it.
 */
public class ImageOptions {
    /**
     * All defaults: caching flags false, strategy null, sizes and aspect ratio 0.
     */
    public static final ImageOptions DEFAULT = new ImageOptions();

    private String path;

    /**
     * These flags are kept apart from cacheStrategy. The strategy enum carries its own
     * source/result pair, and nothing here keeps the two in step.
     */
    private boolean cacheSource;

    private boolean cacheResult;

    private boolean cropEnabled;

    private DiskCacheStrategy cacheStrategy;

    /**
     * 一个定义了图片不同缓存策略的枚举。
     */
    public enum  DiskCacheStrategy {
        /**
         * 同时缓存原始图片数据和最终产物。
         */
        ALL(true, true),
        /**
         * 禁止任何缓存
         */
        NONE(false, false),
        /**
         * 只缓存原始数据
         */
        SOURCE(true, false),
        /**
         * 只缓存最终数据。
         */
        RESULT(false, true);

        /**
         * 是否启用原始数据缓存
         */
        private final boolean cacheSource;

        /**
         * 是否启用加工完成的数据缓存
         */
        private final boolean cacheResult;

        DiskCacheStrategy(boolean cacheSource, boolean cacheResult) {
            this.cacheSource = cacheSource;
            this.cacheResult = cacheResult;
        }

        /**
         * 是否启用原始数据缓存
         * @return 是否启用
         */
        public boolean cacheSource() {
            return this.cacheSource;
        }
        /**
         * 是否启用加工完成的数据缓存
         * @return 是否启用
         */
        public boolean cacheResult() {
            return this.cacheResult;
        }
    }

    /**
     * 目标宽高。
     */
    private int width, height;
    /**
     * 最大宽高。
     */
    private int maxWidth, maxHeight;

    /**
     * 长宽比。
     */
    private float aspectRatio;

    /**
     * 构造一个新的 {@link ImageOptions}
     */
    private ImageOptions() {
    }

    /**
     * @param options 需要加载的图片的选项
     */
    public ImageOptions(ImageOptions options) {
        path = options.path;
        cacheSource = options.cacheSource;
        cacheResult = options.cacheResult;
        cropEnabled = options.cropEnabled;
        cacheStrategy = options.cacheStrategy;
        width = options.width;
        height = options.height;
        maxWidth = options.maxWidth;
        maxHeight = options.maxHeight;
        aspectRatio = options.aspectRatio;

        // GIF 只缓存原始数据
        if (path != null && path.toLowerCase().endsWith(".gif")) {
            cacheStrategy = DiskCacheStrategy.SOURCE;
        }
    }

    /**
     * 是否启用原始数据缓存
     *
     * @return 是否启用
     */
    public final boolean isCacheSource() {
        return cacheSource;
    }

    /**
     * 是否启用加工完成的数据缓存
     *
     * @return 是否启用
     */
    public final boolean isCacheResult() {
        return cacheResult;
    }

    /**
     * 获取不同缓存策略的枚举。
     *
     * @return 缓存策略的枚举。
     */
    public final DiskCacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * 获取目标宽度。
     *
     * @return 目标宽度
     */
    public final int getWidth() {
        return width;
    }

    /**
     * 获取目标高度。
     *
     * @return 目标高度
     */
    public final int getHeight() {
        return height;
    }

    /**
     * 获取最大宽度。
     *
     * @return 最大宽度
     */
    public final int getMaxWidth() {
        return maxWidth;
    }

    /**
     * 获取最大高度。
     *
     * @return 最大高度
     */
    public final int getMaxHeight() {
        return maxHeight;
    }

    /**
     * 获取长宽比
     *
     * @return 长宽比
     */
    public final float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * {@link ImageOptions} 的构造器
     */
    public static final class Builder {
        /**
         * Builder setters change one private instance, and each build() returns a fresh copy. A
         * Builder can therefore build several variants, and later calls do not alter options
         * already built.
         */
        private ImageOptions options = new ImageOptions();

        /**
         * 启用原始数据缓存
         *
         * @return 该{@link Builder}
         */
        public Builder cacheSource() {
            options.cacheSource = true;
            return this;
        }

        /**
         * 关闭加工结果数据缓存
         *
         * @return 该{@link Builder}
         */
        public Builder noCacheResult() {
            options.cacheResult = false;
            return this;
        }

        /**
         * 启用裁减
         *
         * @return 该{@link Builder}
         */
        public Builder enableCrop() {
            options.cropEnabled = true;
            return this;
        }

        /**
         * 配置不同缓存的枚举。
         *
         * @param strategy 缓存策略的枚举。
         * @return 该{@link Builder}
         */
        public Builder strategy(DiskCacheStrategy strategy) {
            options.cacheStrategy = strategy;
            return this;
        }

        /**
         * 配置目标宽。
         *
         * @param w 目标宽。
         * @return 该{@link Builder}
         */
        public Builder width(int w) {
            options.width = w;
            return this;
        }

        /**
         * 配置目标高。
         *
         * @param h 目标高。
         * @return 该{@link Builder}
         */
        public Builder height(int h) {
            options.height = h;
            return this;
        }

        /**
         * 配置最大宽。
         *
         * @param w 最大宽
         * @return 该{@link Builder}
         */
        public Builder maxWidth(int w) {
            options.maxWidth = w;
            return this;
        }

        /**
         * 配置最大高。
         *
         * @param h 最大高
         * @return 该{@link Builder}
         */
        public Builder maxHeight(int h) {
            options.maxHeight = h;
            return this;
        }

        /**
         * 构造配置完毕的{@link ImageOptions}。
         *
         * @return 构造完成的{@link ImageOptions}
         */
        public ImageOptions build() {
            return new ImageOptions(options);
        }
    }
}
