/*
 * Describes the cloud config entry that drives the disk path monitor. getKey gives the lookup key,
 * and getDefaultValue builds a bean whose public fields carry preset limits.
 * DiskSizeControlServiceImpl reads open_monitor and check_interval to decide whether and when to
 * scan. It reads the remaining fields as per-path size limits in megabytes.
 */
package com.evtedor.common_app_lib.serviceimpl.document;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class FileSizeThresholdConfigDesc implements ConfigDesc<FileSizeThresholdConfigDesc.FileSizeThresholdBean> {

    public static IMoss quickRedirect;
    @Override
    public String getKey() {
        return "android_disk_path_monitor";
    }

    @Override
    public FileSizeThresholdBean getDefaultValue() {
        // When neither guard returns early, each call builds a new bean, so no default instance is
        // shared between callers.
        if (MossProxy.iS(new Object[0],this,quickRedirect,false,7110,new Class[0],Object.class)) {
            return (FileSizeThresholdBean) MossProxy.aD(new Object[0],this,quickRedirect,false,7110,new Class[0],Object.class);
        }

        if (MossProxy.iS(new Object[0],this,quickRedirect,false,7109,new Class[0],FileSizeThresholdBean.class)) {
            return (FileSizeThresholdBean) MossProxy.aD(new Object[0],this,quickRedirect,false,7109,new Class[0],FileSizeThresholdBean.class);
        }else {
            return new FileSizeThresholdBean();
        }
    }

    @Keep
    public static class FileSizeThresholdBean {
        public static IMoss changeQuickRedirect;
        public boolean open_monitor = true;
        /**
         * Hours between scans. The default 48 becomes 172,800,000 ms once the scanning service
         * multiplies it out.
         */
        public int check_interval = 48;// hour
        public int glide_cache = 250;//mb
        public int luban_cache = 100;//mb
        public int user_data = 200;//mb
        public int slardar_log = 20;//mb
        public int file_detail = 500;//mb
        /**
         * Compared in megabytes like the other limits, so 10 means 10,485,760 bytes for the export
         * image directory.
         */
        public int export_images = 10;

        @Override
        public String toString() {
            if (MossProxy.iS(new Object[0],this,changeQuickRedirect,false,7111,new Class[0],String.class)) {
                return (String) MossProxy.aD(new Object[0],this,changeQuickRedirect,false,7111,new Class[0],String.class);
            }

            return "FileSizeThresholdBean{" +
                    "open_monitor=" + open_monitor +
                    ", check_interval=" + check_interval +
                    ", glide_cache=" + glide_cache +
                    ", luban_cache=" + luban_cache +
                    ", user_data=" + user_data +
                    ", slardar_log=" + slardar_log +
                    ", file_detail=" + file_detail +
                    ", export_images=" + export_images +
                    '}';

        }

    }
}
