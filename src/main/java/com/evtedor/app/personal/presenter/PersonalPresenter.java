/*
 * Sends selected tag ids to DocMetaService and reports the outcome to the attached PersonalView.
 * submitTags wraps the ids in DocTags, subscribes, and registers the subscription through
 * addDisposable. A result with a non-empty id shows that id and the name; an empty id or an error
 * clears the view.
 */
package com.evtedor.app.personal.presenter;

import android.text.TextUtils;

import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.bean.DocTags;
import com.evtedor.app.contract.docmeta.model.DocumentBase;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.personal.view.PersonalView;
import com.evtedor.app.util.AppLogger;

public class PersonalPresenter extends BasePresenter<PersonalView> {

    private DocMetaService docMetaService;

    public PersonalPresenter(DocMetaService docMetaService) {
        this.docMetaService = docMetaService;
    }

    public final void submitTags(int[] tags) {
        DocTags docTags = new DocTags(tags);
        // The entity's id is passed as the first argument of showPersonalInfo and its name as the
        // second.
        addDisposable(docMetaService.fetchDocMetaByTags(docTags).subscribe(this::onSubmitSuccess,
                this::onSubmitError));
    }

    private void onSubmitSuccess(DocumentBase entity) throws Exception {
        AppLogger.w("PersonalPresenter", "submitPersonal()... accept");
        // TextUtils.isEmpty treats a null id and an empty id alike, so both lead to
        // clearPersonalInfo.
        if (!TextUtils.isEmpty(entity.getId())) {
            getView().showPersonalInfo(entity.getId(), entity.getName());
        } else {
            getView().clearPersonalInfo();
        }
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        AppLogger.i("PersonalPresenter", "submitPersonal()... error", throwable);
        getView().clearPersonalInfo();
    }
}
