/*
 * Supplies the key and default value for one configuration entry, whose value is a
 * DataBaseConfigBean holding a boolean switch and three integer limits. Unless a MossProxy
 * redirect supplies the bean instead, getDefaultValue hands out a new bean carrying the field
 * initializers below.
 */
package com.evtedor.app.database;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

import org.jetbrains.annotations.NotNull;

public final class DataBaseConfigDesc implements ConfigDesc<DataBaseConfigDesc.DataBaseConfigBean> {
    public static IMoss changeQuickRedirect;

    @Keep
    public static class DataBaseConfigBean {
        public static IMoss changeQuickRedirect;

        public boolean open_clear = true;
        public int threshold = 500;
        public int past_day = 60;
        public int remain_count = 30;

        @NotNull
        @Override
        public String toString() {
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 382, new Class[0], String.class)) {
                return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 382, new Class[0],
                        String.class);
            }
            return "DataBaseConfigBean{" +
                    "open_clear=" + open_clear +
                    ", threshold=" + threshold +
                    ", past_day=" + past_day +
                    ", remain_count=" + remain_count +
                    '}';
        }
    }

    @Override
    public String getKey() {
        return "android_opt_file_detail";
    }

    @Override
    public DataBaseConfigBean getDefaultValue() {
        // Two redirect checks run in order, first with an Object return type and then with
        // DataBaseConfigBean. Only when neither reports a redirect is a new bean built, so each
        // call on that path gets its own instance with open_clear true and the limits 500, 60 and
        // 30.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 381, new Class[0], Object.class)) {
            return (DataBaseConfigBean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 381, new Class[0], Object.class);
        }
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 380, new Class[0],
                DataBaseConfigBean.class)) {
            return (DataBaseConfigBean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 380,
                    new Class[0], DataBaseConfigBean.class);
        }
        return new DataBaseConfigBean();
    }
}
