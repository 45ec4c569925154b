/*
 * Runs the template creation request for the fragment and routes the result back through
 * UploadTemplateView. attachView must be called before createTemplate, because it fetches the
 * TemplateService from the view.
 */
package com.evtedor.app.editor.plugin.template;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.util.AppLogger;

public class UploadTemplatePresenter extends BasePresenter<UploadTemplateView> {

    private TemplateService templateRepository;

    private Context context;

    @Override
    public final void attachView(@NonNull UploadTemplateView view) {
        super.attachView(view);
        templateRepository = view.findService(TemplateService.class);
        context = view.getHostContext();
    }

    public final void createTemplate(String docId, String name, AccountService.Account account) {
        // Results are delivered on the UI scheduler so the view callbacks can update widgets; the
        // subscription is registered through addDisposable.
        this.addDisposable(templateRepository.createDocFromTemplate(docId, name, account)
                .hide()
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(templateId -> onTemplateCreated(templateId), throwable -> onCreateError(throwable)));
    }

    private void onTemplateCreated(String templateId) throws Exception {
        AppLogger.logDebug("UploadTemplatePresenter", "createTemplate succ" );
        getView().onTemplateSaved(templateId);
    }

    private void onCreateError(Throwable throwable) throws Exception {
        // Errors are logged and passed to the view instead of being rethrown, so the stream ends
        // quietly.
        AppLogger.logError("UploadTemplatePresenter", "createTemplate error", throwable);
        getView().onCreateTemplateFailed();
    }
}
