/*
 * Settings object sent to the preview page: the base web settings plus the template's author,
 * avatar, description, use count and source, which Gson serializes under "settings".
 */
package com.evtedor.app.list.template.preview;

import android.app.Activity;

import androidx.annotation.Keep;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.evtedor.app.contract.webview.WebSettingParams;

@Keep
public class TemplateWebSettingParams extends WebSettingParams {

    public TemplateInfo templateInfo;

    public TemplateWebSettingParams(ServiceContainer bearService, Activity context) {
        super(bearService, context);
    }

    @Keep
    static class TemplateInfo {
        public String author;
        public String avatar;
        public String description;
        public long useCount;
        public long source;
    }
}
