/*
 * Declares the cloud config entry keyed newer_video_tutorial with value type
 * NewerVideoTutorialConfig; getDefaultValue returns a new instance on each call, with the tutorial
 * shown and a built-in video URL.
 */
package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class NewerVideoTutorialConfigDesc implements ConfigDesc<NewerVideoTutorialConfigDesc.NewerVideoTutorialConfig> {

    @Keep
    public static class NewerVideoTutorialConfig {
        public boolean showVideoTutorial = true;
        public String videoUrl = "https://www.bilibili.com/video/BV15f4y1v76f?openMethod=external";
    }

    @Override
    public String getKey() {
        return "newer_video_tutorial";
    }

    @Override
    public NewerVideoTutorialConfig getDefaultValue() {
        return new NewerVideoTutorialConfig();
    }
}
