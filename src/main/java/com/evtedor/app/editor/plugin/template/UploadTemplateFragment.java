/*
 * Collects a template name from the user and asks the presenter to save the current document as a
 * template. Once the activity is ready, it reads the document id from the activity-scoped
 * EditorViewModel and shows a name dialog prefilled with the document title. Confirming passes the
 * id, the name and the current account to the presenter, which calls back onTemplateSaved or
 * onCreateTemplateFailed. Dialog cancel, back press, success and failure all clear the view
 * model's seventh flag. UploadTemplatePlugin removes this fragment when the flag it observes goes
 * false.
 */
package com.evtedor.app.editor.plugin.template;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.EditorResources.EditorStringRes;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.facade.mvp.BaseMvpFragment;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.EnterNameDialog;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UploadTemplateFragment extends BaseMvpFragment<UploadTemplateView, UploadTemplatePresenter> implements
        UploadTemplateView {

    private EditorViewModel editorViewModel;

    /**
     * Assigned in onViewCreated and made visible only after a name is confirmed;
     * onTemplateNameConfirmed checks it for null before using it.
     */
    private LinearLayout contentView;

    private EnterNameDialog dialog;

    private ReportService statistics;

    /**
     * Captured once in onActivityCreated and reused for both the template request and the report
     * event.
     */
    private String documentId;

    /**
     * Holds the last confirmed name; it is stored before the view check, so it is kept even when
     * the request is skipped.
     */
    private String templateName;

    @Override
    @NonNull
    protected final UploadTemplatePresenter createPresenter() {
        return new UploadTemplatePresenter();
    }

    /**
     * Creates a new fragment instance; the plugin calls this only when no fragment with its tag is
     * attached.
     */
    @NotNull
    public static UploadTemplateFragment initPresenter() {
        return new UploadTemplateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(EditorResources.LayoutRes2.editor_upload_template_layout,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(EditorResources.Id.upload_template_content);
    }

    @Override
    @SuppressWarnings("checkstyle:magicnumber")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        statistics = findService(ReportService.class);
        // getActivity() must be non-null here, since the view model is scoped to the activity.
        editorViewModel = ViewModelProviders.of(getActivity()).get(EditorViewModel.class);
        documentId = editorViewModel.getDocumentInfo().getDocumentId();

        // Outside touches cannot cancel the dialog, so it closes only through its buttons, a
        // cancel event, or onDestroyView.
        dialog = new EnterNameDialog.Builder(getContext())
                .setText(editorViewModel.getDocumentInfo().getTitle())
                .setTitle(getString(EditorStringRes.MubuNative_Editor_NewTemplateTip))
                .disableOutsideTouchCancel()
                .setOnCancelListener(dialog -> onDialogCancelled(dialog))
                .setCancelButton(getString(EditorStringRes.MubuNative_Editor_Cancel), s -> onCancelClicked(s))
                .setSureButton(getString(EditorStringRes.MubuNative_Editor_Confirm), s -> onTemplateNameConfirmed(s))
                .show();
    }

    private static void onCancelClicked(final String str) {
    }

    private void onDialogCancelled(DialogInterface dialog) {
        // Clearing the flag ends the flow, and the plugin then removes this fragment.
        editorViewModel.setSeventhFlag(false);
    }

    private void onTemplateNameConfirmed(String templateName) {
        this.templateName = templateName;
        // Skips the request when the content view was never created or the host has no web view.
        if (contentView == null || editorViewModel.getPluginHost().getWebView() == null) {
            AppLogger.logInfo("UploadTemplateFragment", "view is destory");
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        // The presenter answers on the UI thread through onTemplateSaved or
        // onCreateTemplateFailed.
        getPresenter().createTemplate(documentId, this.templateName, findService(AccountService.class).getCurrentAccount());
    }

    @Override
    public void onDestroyView() {
        // Dismisses a still-open name dialog so that it does not stay on screen after this view is
        // torn down.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public final void onCreateTemplateFailed() {
        CustomToast.showErrorMessage(getContext(),
            getString(EditorStringRes.MubuNative_Editor_ExportFailed));
        dismissLoading();
    }

    @Override
    public final boolean consumeBackPress() {
        // Ends the flow by clearing the flag, and returns true to mark the back press as handled.
        dismissLoading();
        return true;
    }

    @Override
    public final Context getHostContext() {
        return getActivity();
    }

    @Override
    public final void onTemplateSaved(String templateId) {
        // Builds the report payload, for example document_id set to the current doc id and
        // template_id set to the id returned by the service.
        Map<String, String> params = new HashMap<>();
        params.put("document_id", documentId);
        params.put("template_id", templateId);
        statistics.reportEvent("client_click_menu_save_as_template", params);
        CustomToast.showMessage(getContext(),
                getString(EditorStringRes.MubuNative_List_TemplateLookTip));
        dismissLoading();
    }

    private void dismissLoading() {
        // Shared exit step for success, failure and back press; clearing the flag is what leads
        // the plugin to detach this fragment.
        editorViewModel.setSeventhFlag(false);
    }
}
