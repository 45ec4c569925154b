/*
 * Models an update-check reply in three nested levels: an int code and a String message around a
 * Data object, which holds version, download and policy values plus a MarketUpdate with a package
 * name, an intent URL and tips. All three classes keep private fields behind plain getters and
 * setters with no checks, so any object or string reads null and any int reads 0 until set. Fields
 * use snake_case names while the accessors use camelCase, so renaming a field changes what a
 * field-based binder sees even though no accessor changes.
 */
package com.evtedor.common_app_lib.serviceimpl.update.entity;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;

/**
 * 检查更新响应
 */
@Keep
public class CheckUpdateResponse {

    public static IMoss changeQuickRedirect;
    /**
     * An unset code reads 0, the same as an explicit 0.
     */
    private int code;
    /**
     * Null unless set, so callers must check getData before reading any Data value.
     */
    private Data data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(final Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * An inner, not static, class: each Data keeps a reference to its enclosing
     * CheckUpdateResponse, and building one with new needs that instance, as in response.new
     * Data().
     */
    @Keep
    public class Data {

        public static IMoss changeQuickRedirect;
        /**
         * Tip and real versions are held separately, each as a name and a code; nothing here
         * checks that they agree or that a name matches its code.
         */
        private String tip_version_name;
        private String real_version_name;
        private String title;
        private String already_download_tips;
        private String download_url;
        private String whats_new;
        private String verbose_name;
        private String md5;
        private int tip_version_code;
        private int real_version_code;
        /**
         * Stored as given, with no range check; zero or a negative value passes through unchanged.
         */
        private int pre_download_max_wait_seconds;
        /**
         * Independent of market_update: a nonzero flag does not create a MarketUpdate, so
         * getMarketUpdate can return null whatever this holds.
         */
        private int market_update_enable;
        private MarketUpdate market_update;
        /**
         * latency through official are ints, not booleans, and this class gives no meaning to any
         * of their values.
         */
        private int latency;
        private int pre_download;
        private int force_update;
        private int inhouse;
        private int official;

        public String getTipVersionName() {
            return tip_version_name;
        }

        public void setTipVersionName(final String tip_version_name) {
            this.tip_version_name = tip_version_name;
        }

        public String getRealVersionName() {
            return real_version_name;
        }

        public void setRealVersionName(final String real_version_name) {
            this.real_version_name = real_version_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public String getAlreadyDownloadTips() {
            return already_download_tips;
        }

        public void setAlreadyDownloadTips(final String already_download_tips) {
            this.already_download_tips = already_download_tips;
        }

        public String getDownloadUrl() {
            return download_url;
        }

        public void setDownloadUrl(final String download_url) {
            this.download_url = download_url;
        }

        public MarketUpdate getMarketUpdate() {
            return market_update;
        }

        public void setMarketUpdate(final MarketUpdate market_update) {
            this.market_update = market_update;
        }

        public String getWhatsNew() {
            return whats_new;
        }

        public void setWhatsNew(final String whats_new) {
            this.whats_new = whats_new;
        }

        public String getVerboseName() {
            return verbose_name;
        }

        public void setVerboseName(final String verbose_name) {
            this.verbose_name = verbose_name;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(final String md5) {
            this.md5 = md5;
        }


        public int getTipVersionCode() {
            return tip_version_code;
        }

        public void setTipVersionCode(final int tip_version_code) {
            this.tip_version_code = tip_version_code;
        }

        public int getRealVersionCode() {
            return real_version_code;
        }

        public void setRealVersionCode(final int real_version_code) {
            this.real_version_code = real_version_code;
        }

        public int getPreDownloadMaxWaitSeconds() {
            return pre_download_max_wait_seconds;
        }

        public void setPreDownloadMaxWaitSeconds(final int pre_download_max_wait_seconds) {
            this.pre_download_max_wait_seconds = pre_download_max_wait_seconds;
        }

        public int getMarketUpdateEnable() {
            return market_update_enable;
        }

        public void setMarketUpdateEnable(final int market_update_enable) {
            this.market_update_enable = market_update_enable;
        }

        public int getLatency() {
            return latency;
        }

        public void setLatency(final int latency) {
            this.latency = latency;
        }

        public int getPreDownload() {
            return pre_download;
        }

        public void setPreDownload(final int pre_download) {
            this.pre_download = pre_download;
        }

        public int getForceUpdate() {
            return force_update;
        }

        public void setForceUpdate(final int force_update) {
            this.force_update = force_update;
        }

        public int getInhouse() {
            return inhouse;
        }

        public void setInhouse(final int inhouse) {
            this.inhouse = inhouse;
        }

        public int getOfficial() {
            return official;
        }

        public void setOfficial(final int official) {
            this.official = official;
        }

        /**
         * Inner to Data, so an instance needs a Data and, through it, a CheckUpdateResponse.
         */
        @Keep
        public class MarketUpdate {

            public static IMoss changeQuickRedirect;
            private String market_update_package;
            /**
             * Kept as plain text; nothing here turns the intent URL into a Uri or an Intent.
             */
            private String market_update_intent_url;
            private String market_update_intent_tips;

            public String getMarketUpdatePackage() {
                return market_update_package;
            }

            public void setMarketUpdatePackage(final String market_update_package) {
                this.market_update_package = market_update_package;
            }

            public String getMarketUpdateIntentUrl() {
                return market_update_intent_url;
            }

            public void setMarketUpdateIntentUrl(final String market_update_intent_url) {
                this.market_update_intent_url = market_update_intent_url;
            }

            public String getMarketUpdateIntentTips() {
                return market_update_intent_tips;
            }

            public void setMarketUpdateIntentTips(final String market_update_intent_tips) {
                this.market_update_intent_tips = market_update_intent_tips;
            }
        }
    }
}
