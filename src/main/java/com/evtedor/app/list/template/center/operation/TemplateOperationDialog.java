/*
 * Shows a bottom sheet that offers rename and delete for one template. The template's name and id
 * travel in the fragment arguments from newInstance and are read back in onViewCreated.
 * onCreateDialog builds the sheet, and once it is shown, setupBottomSheet expands it in landscape
 * and dismisses the fragment when the sheet becomes hidden. onClick reports a tracking event,
 * opens a name-entry or confirmation dialog and closes the sheet at once; confirming either dialog
 * calls TemplateService and only logs the outcome. Most methods first call MossProxy.iS with their
 * own arguments, and when it returns true they hand back MossProxy.aD's result instead of running
 * their body.
 */
package com.evtedor.app.list.template.center.operation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.facade.dialogfragment.BaseMvpFragment;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.EnterNameDialog;

import java.util.HashMap;

/**
 * The presenter is a bare TemplateOperationPresenter, so the work is done here; the fragment
 * registers itself as the click listener for both option rows in onViewCreated.
 */
public class TemplateOperationDialog extends BaseMvpFragment<MvpPresenter> implements View.OnClickListener {
    /**
     * Static handle passed to every MossProxy call in this class; the anonymous bottom-sheet
     * callback declares its own separate field with the same name.
     */
    public static IMoss mossHandle;

    /**
     * Both are read from the arguments in onViewCreated: the name is the header text and the
     * rename prefill, and the id is the key for both service calls.
     */
    private String              templateName;
    private String              templateId;
    /**
     * Looked up at the end of onViewCreated, even when MossProxy took over the rest of that setup;
     * onClick needs it set before any tap.
     */
    private ReportService       tracker;

    @NonNull
    @Override
    public final MvpPresenter createPresenter() {
        // When MossProxy.iS returns true, MossProxy.aD supplies the presenter and no
        // TemplateOperationPresenter is built.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4040, new Class[0], MvpPresenter.class)) {
            return (MvpPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 4040, new Class[0], MvpPresenter.class);
        }
        // This check is inverted: when iS returns false, a new TemplateOperationPresenter is
        // created; otherwise aD's result is cast to that type.
        if (!MossProxy.iS(new Object[0], this, mossHandle, false, 4036, new Class[0], TemplateOperationPresenter.class)) {
            return new TemplateOperationPresenter();
        }
        return (TemplateOperationPresenter) MossProxy
                .aD(new Object[0], this, mossHandle, false, 4036, new Class[0], TemplateOperationPresenter.class);
    }

    /**
     * Build the fragment through this factory, not the constructor, because an arguments bundle
     * survives fragment re-creation, while fields set directly would be lost.
     */
    public static TemplateOperationDialog newInstance(String templateName, String templateId) {
        if (MossProxy.iS(new Object[]{templateName, templateId}, null, mossHandle, true, 4029, new Class[]{String.class, String.class}, TemplateOperationDialog.class)) {
            return (TemplateOperationDialog) MossProxy.aD(new Object[]{templateName, templateId}, null, mossHandle, true, 4029, new Class[]{String.class, String.class}, TemplateOperationDialog.class);
        }
        TemplateOperationDialog newFragment = new TemplateOperationDialog();
        Bundle args = new Bundle();
        // These keys must match the getString calls in onViewCreated.
        args.putString("template_name", templateName);
        args.putString("template_id", templateId);
        newFragment.setArguments(args);
        return newFragment;
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 4030, new Class[]{Bundle.class}, Dialog.class)) {
            return (Dialog) MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 4030, new Class[]{Bundle.class}, Dialog.class);
        }
        // A ListenerBottomSheetDialog with the list-template sheet style replaces the default
        // dialog, so the inflated layout appears as a bottom sheet.
        ListenerBottomSheetDialog listenerBottomSheet = new ListenerBottomSheetDialog(getContext(), ListResources.StyleResources.ListTemplateBottomSheetDialog);
        if (MossProxy.iS(new Object[]{listenerBottomSheet}, this, mossHandle, false, 4031, new Class[]{ListenerBottomSheetDialog.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{listenerBottomSheet}, this, mossHandle, false, 4031, new Class[]{ListenerBottomSheetDialog.class}, Void.TYPE);
        } else {
            // Setup waits for the show event because the design_bottom_sheet container is looked
            // up only once the dialog is shown and holds the fragment's content.
            listenerBottomSheet.setOnShowListener(dialog -> {
                setupBottomSheet(listenerBottomSheet, dialog);
            });
        }
        return listenerBottomSheet;
    }

    /**
     * Finds the Material sheet container, sets its opening state by orientation, and adds a state
     * callback that closes the fragment when the sheet is hidden.
     */
    private void setupBottomSheet(ListenerBottomSheetDialog listenerBottomSheet, DialogInterface dialog) {
        if (!MossProxy.iS(new Object[]{listenerBottomSheet, dialog}, this, mossHandle, false, 4045, new Class[]{ListenerBottomSheetDialog.class, DialogInterface.class}, Void.TYPE)) {
            FrameLayout bottomSheet = listenerBottomSheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // Without the container there is no behavior to configure, so the sheet keeps the
            // library defaults and only an info line is logged.
            if (bottomSheet == null) {
                AppLogger.logInfo("TemplateOperationFragment", "setBottomSheetCallback: illegal state， bottomSheet is null");
                return;
            }
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            if (behavior != null) {
                if (MossProxy.iS(new Object[]{behavior}, this, mossHandle, false, 4034, new Class[]{BottomSheetBehavior.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{behavior}, this, mossHandle, false, 4034, new Class[]{BottomSheetBehavior.class}, Void.TYPE);
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // The callback is added whether or not MossProxy handled the orientation step.
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    public static IMoss mossHandle;

                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (MossProxy.iS(new Object[]{bottomSheet, Integer.valueOf(newState)}, this, mossHandle, false, 4046, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{bottomSheet, Integer.valueOf(newState)}, this, mossHandle, false, 4046, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        // A hidden sheet leaves nothing on screen, so the fragment is dismissed as
                        // well; STATE_EXPANDED is only logged, and other states are ignored.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            AppLogger.logWarning("TemplateOperationFragment", "onStateChanged: BottomSheetBehavior.STATE_HIDDEN ");
                            TemplateOperationDialog.this.dismissDialog();
                        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            AppLogger.logWarning("TemplateOperationFragment", "onStateChanged: STATE_EXPANDED");
                        }
                    }

                    // Slide progress is not used; the method is here only because the callback
                    // type requires it.
                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            }
        } else {
            MossProxy.aD(new Object[]{listenerBottomSheet, dialog}, this, mossHandle, false, 4045, new Class[]{ListenerBottomSheetDialog.class, DialogInterface.class}, Void.TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 4032, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 4032, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Inflated without attaching to the container; the dialog takes this view as its content.
        return inflater.inflate(ListResources.LayoutIds.list_fragment_template_operation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossHandle, false, 4033, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossHandle, false, 4033, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        // The superclass setup runs before the arguments are read, and it also runs when MossProxy
        // takes over that step.
        super.onViewCreated(view, savedInstanceState);
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 4035, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 4035, new Class[]{View.class}, Void.TYPE);
        } else {
            // Without arguments, templateName and templateId keep their earlier values, which are
            // null on a fresh instance.
            if (getArguments() != null) {
                templateName = getArguments().getString("template_name");
                templateId = getArguments().getString("template_id");
            }
            ((TextView) view.findViewById(ListResources.id.mTemplateName)).setText(templateName);
            ((LinearLayout) view.findViewById(ListResources.id.mLlRename)).setOnClickListener(this);
            ((LinearLayout) view.findViewById(ListResources.id.mLlDelete)).setOnClickListener(this);
        }
        tracker = findService(ReportService.class);
    }

    /**
     * Calls the superclass onViewCreated, casting the arguments to View and Bundle, when the
     * method name's hashCode matches the single case; any other name does nothing and returns
     * null.
     */
    private Object proxySuperf553(String method, Object... args) {
        switch (method.hashCode()) {
            case -64839378:
                super.onViewCreated((View) args[0], (Bundle) args[1]);
                return null;
        }
        return null;
    }

    /**
     * Taps on the rename and delete rows land here; a view with any other id is only passed to
     * ClickAgent.
     */
    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossHandle, false, 4037, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, this, mossHandle, false, 4037, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Passed to ClickAgent before the id check, so taps that match neither row reach it as
        // well.
        ClickAgent.onClick(v);
        if (v.getId() == ListResources.id.mLlRename) {
            // The tracking event is sent with an empty parameter map before the rename dialog
            // opens.
            tracker.reportEvent("client_click_rename_template", new HashMap());
            //重命名事件
            new EnterNameDialog.Builder(getContext()).setText(templateName).setTitle(getString(ListResources.StringResources.MubuNative_List_RenameTemplate))
                    .setCancelButton(getString(ListResources.StringResources.MubuNative_List_Cancel), name -> onRenameCancelled(name))
                    .setSureButton(getString(ListResources.StringResources.MubuNative_List_Confirm), name -> renameTemplate(name)).show();
            // The sheet closes right after the rename dialog is shown; that dialog later calls
            // renameTemplate with the entered name on confirm, or onRenameCancelled on cancel.
            dismissDialog();
        } else if (v.getId() == ListResources.id.mLlDelete) {
            tracker.reportEvent("client_click_delete_template", new HashMap());
            //删除事件
            new AlertDialog2.AlertDialogBuilder(getContext()).setTitle(getString(ListResources.StringResources.MubuNative_List_DeleteTemplateTip))
                    .setLeftText(getString(ListResources.StringResources.MubuNative_List_Cancel)).setRightText(getString(ListResources.StringResources.MubuNative_List_Confirm))
                    .setLeftListener(() -> onDeleteCancelled()).setRightListener(() -> deleteTemplate()).create()
                    .show();
            // Same order as rename: the confirmation dialog stays up, and its confirm button calls
            // deleteTemplate after the sheet is gone.
            dismissDialog();
        }
    }

    /**
     * Sends templateId and the entered name to TemplateService; the Boolean result and any error
     * go to static callbacks that only log, so nothing on screen changes.
     */
    private void renameTemplate(String name) {
        if (MossProxy.iS(new Object[]{name}, this, mossHandle, false, 4038, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{name}, this, mossHandle, false, 4038, new Class[]{String.class}, Void.TYPE);
        } else {
            findService(TemplateService.class)
                    .renameTemplate(templateId, name)
                    .subscribe(r -> onRenameSuccess(r), r -> onRenameError(r));
        }
    }

    /**
     * Logs the Boolean result at debug level, whether it is true or false.
     */
    private static void onRenameSuccess(Boolean bool) throws Exception {
        if (MossProxy.iS(new Object[]{bool}, null, mossHandle, true, 4044, new Class[]{Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bool}, null, mossHandle, true, 4044, new Class[]{Boolean.class}, Void.TYPE);
        } else {
            AppLogger.logDebug("TemplateOperationFragment", "rename suc:" + bool);
        }
    }

    /**
     * Logs the throwable at error level; there is no retry and no message to the user.
     */
    private static void onRenameError(Throwable r) throws Exception {
        if (MossProxy.iS(new Object[]{r}, null, mossHandle, true, 4043, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{r}, null, mossHandle, true, 4043, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logError("TemplateOperationFragment", "rename err", r);
        }
    }

    /**
     * Deletes by templateId alone; the outcome goes to onDeleteSuccess or onDeleteError.
     */
    private void deleteTemplate() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4039, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4039, new Class[0], Void.TYPE);
        } else {
            findService(TemplateService.class)
                    .deleteTemplate(templateId)
                    .subscribe(r -> onDeleteSuccess(r), r -> onDeleteError(r));
        }
    }

    /**
     * Logs the delete result at debug level, whether true or false.
     */
    private static void onDeleteSuccess(Boolean bool) throws Exception {
        if (MossProxy.iS(new Object[]{bool}, null, mossHandle, true, 4042, new Class[]{Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bool}, null, mossHandle, true, 4042, new Class[]{Boolean.class}, Void.TYPE);
        } else {
            AppLogger.logDebug("TemplateOperationFragment", "delete suc:" + bool);
        }
    }

    /**
     * Logs the delete failure with its throwable; nothing is retried.
     */
    private static void onDeleteError(Throwable r) throws Exception {
        if (MossProxy.iS(new Object[]{r}, null, mossHandle, true, 4041, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{r}, null, mossHandle, true, 4041, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            AppLogger.logError("TemplateOperationFragment", "delete err", r);
        }
    }

    /**
     * Cancel handler for the rename dialog; the typed name is dropped and nothing else runs, since
     * the sheet was already dismissed in onClick.
     */
    private static void onRenameCancelled(String name) {

    }

    /**
     * Cancel handler for the delete confirmation; it does nothing, since the sheet was already
     * dismissed.
     */
    private static void onDeleteCancelled() {

    }
}
