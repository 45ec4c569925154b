/*
 * Describes one cloud config entry. getKey gives the lookup key, and getDefaultValue builds the
 * typed bean for that entry. The bean is a plain holder of public fields with preset values. @Keep
 * preserves its class and members when the code is shrunk.
 */
package com.evtedor.common_app_lib.serviceimpl.document;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class BackUpConfigDesc implements ConfigDesc<BackUpConfigDesc.BackUpConfigBean> {
    public static IMoss quickRedirect;
    @Override
    public String getKey() {
        return "android_opt_back_up_db";
    }

    @Override
    public BackUpConfigBean getDefaultValue() {
        // Two guarded early returns come first. When neither fires, a new bean with the field
        // defaults below is returned, so each call hands out a separate instance that a caller can
        // change without affecting others.
        if (MossProxy.iS(new Object[0],this,quickRedirect,false,7073,new Class[0],Object.class)) {
            return (BackUpConfigBean) MossProxy.aD(new Object[0],this,quickRedirect,false,7073,new Class[0],Object.class);
        }

        if (MossProxy.iS(new Object[0],this,quickRedirect,false,7072,new Class[0],BackUpConfigBean.class)) {
            return (BackUpConfigBean) MossProxy.aD(new Object[0],this,quickRedirect,false,7072,new Class[0],BackUpConfigBean.class);
        }else {
            return new BackUpConfigBean();
        }
    }

    @Keep
    public static class BackUpConfigBean {
        public static IMoss changeQuickRedirect;
        public boolean open_clear = true;
        public int threshold = 200;
        public int past_day = 30;
        public int remain_count = 15;

        @Override
        public String toString() {
            if (MossProxy.iS(new Object[0],this,changeQuickRedirect,false,7074,new Class[0],String.class)) {
                return (String) MossProxy.aD(new Object[0],this,changeQuickRedirect,false,7074,new Class[0],String.class);
            }

            // The label reads DataBaseConfigBean rather than the class name, so log searches must
            // use that text.
            return "DataBaseConfigBean{" +
                    "open_clear=" + open_clear +
                    ", threshold=" + threshold +
                    ", past_day=" + past_day +
                    ", remain_count=" + remain_count +
                    '}';

        }

    }
}
