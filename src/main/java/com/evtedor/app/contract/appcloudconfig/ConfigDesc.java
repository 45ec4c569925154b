package com.evtedor.app.contract.appcloudconfig;

import androidx.annotation.Keep;

/**
 * Pairs a key with its default for getConfig; FgValue is kept so its field name survives
 * shrinking.
 */
public interface ConfigDesc<T> {
    /**
     * 配置描述信息
     * @return 返回开关名称
     */
    String getKey();

    /**
     *
     * @return 返回默认值 如：默认关闭，则返回 new FgValue(false)
     */
    T getDefaultValue();

    @Keep
    class FgValue {
        /**
         * 开关配置开启关闭的值
         */
        public boolean enable;
        public FgValue(boolean enable) {
            this.enable = enable;
        }
    }
}
