/*
 * Callbacks the template presenter uses to reach its host fragment and to report the outcome of a
 * template save.
 */
package com.evtedor.app.editor.plugin.template;

import android.content.Context;

import com.evtedor.app.facade.mvp.MvpView;

public interface UploadTemplateView extends MvpView {
    /**
     * 获取当前宿主的 context
     *
     * @return Context
     */
    Context getHostContext();

    /**
     * 模版创建成功回调
     *
     * @param templateId
     */
    void onTemplateSaved(String templateId);

    /**
     * 模版创建失败回调
     */
    void onCreateTemplateFailed();
}
