/*
 * Shows the update-related dialogs and turns button presses and dismissals into AppUpdateActions
 * calls. Each show method first offers the call to MossProxy. It then refuses to stack a second
 * copy of its dialog, using a per-dialog showing flag that the dialog's dismiss listener clears.
 * The update prompt is also held back while the download progress dialog is up. That progress
 * dialog is kept in a field, so a repeat request returns the same controller, while promotion
 * details open through H5PageJumpService.
 */
package com.evtedor.common_app_lib.serviceimpl.update.impl;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.progressdialog.ProgressDialogController;
import com.evtedor.app.widgets.progressdialog.ProgressDialogFragment;
import com.evtedor.common_app_lib.ResourceIds;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckPromotionResponse;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckUpdateResponse;

import org.jetbrains.annotations.NotNull;

public final class AppUpdateViewImpl implements AppUpdateView {
    /**
     * Hook instance read by the MossProxy checks in this class's own methods; the progress
     * dialog's button callback declares a separate one.
     */
    public static IMoss mossInstance;

    private H5PageJumpService h5PageJumpService;

    /**
     * Receives every user decision from the dialogs; it is set by the constructor and not
     * reassigned anywhere in this class.
     */
    private AppUpdateActions updateActions;

    /**
     * Each of these flags turns true right after its dialog's show() and returns to false only in
     * that dialog's dismiss listener, so a show request during that window is ignored.
     */
    private boolean latestVersionDialogShowing;
    private boolean updateDialogShowing;
    private boolean promotionDialogShowing;
    /**
     * Last progress dialog built by showProgressDialog; it is kept after the dialog closes, so
     * callers must check isShowing() rather than null to know whether a download dialog is up.
     */
    private ProgressDialogController progressDialog;

    /**
     * Package-private, so instances are created from within this package.
     */
    AppUpdateViewImpl(@NonNull AppUpdateActions updateActions, H5PageJumpService h5PageJumpService) {
        this.updateActions = updateActions;
        this.h5PageJumpService = h5PageJumpService;
    }

    @Override
    public final void showLatestVersionDialog(@NotNull FragmentActivity fragmentActivity) {
        // When MossProxy.iS reports a hook for this call, MossProxy.aD handles it with the same
        // arguments and the normal body is skipped; every method in this file opens with the same
        // pair.
        if (MossProxy.iS(new Object[]{fragmentActivity}, this, mossInstance, false, 7782, new Class[]{FragmentActivity.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{fragmentActivity}, this, mossInstance, false, 7782, new Class[]{FragmentActivity.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AppUpdateView", "onShowLatestVersionDialog()... isLatestVersionDialogShowing: "
                + latestVersionDialogShowing);
        if (latestVersionDialogShowing) {
            return;
        }
        // Touching outside does not close the notice; however it closes, the dismiss listener
        // clears the flag so a later check can show it again.
        new AlertDialog2.AlertDialogBuilder(fragmentActivity).setCanceledOnTouchOutside(false)
                .setTitle(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Service_IsLatest))
                .setMessage(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Service_YourAppIsLatestPleaseKeep))
                .setPositiveText(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Common_Confirm))
                .setOnDismissListener((dialog) -> onLatestVersionDialogDismiss(dialog))
                .build().show();
        latestVersionDialogShowing = true;
    }

    private void onLatestVersionDialogDismiss(DialogInterface dialog) {
        if (MossProxy.iS(new Object[]{dialog}, this, mossInstance, false, 7790, new Class[]{DialogInterface.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{dialog}, this, mossInstance, false, 7790, new Class[]{DialogInterface.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AppUpdateView", "LatestVersionDialog onDismiss");
        latestVersionDialogShowing = false;
    }

    @Override
    public final void showUpdateDialog(@NotNull FragmentActivity fragmentActivity, @NotNull CheckUpdateResponse checkUpdateResponse, boolean z) {
        if (MossProxy.iS(new Object[]{fragmentActivity, checkUpdateResponse, Byte.valueOf(z ? (byte) 1 : 0)}, this, mossInstance, false, 7783, new Class[]{FragmentActivity.class, CheckUpdateResponse.class, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{fragmentActivity, checkUpdateResponse, Byte.valueOf(z ? (byte) 1 : 0)}, this, mossInstance, false, 7783, new Class[]{FragmentActivity.class, CheckUpdateResponse.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AppUpdateView", "onShowUpdateDialog()... isUpdateDialogShowing: " + updateDialogShowing + ", isProgressDialogShowing: " + (this.progressDialog != null && this.progressDialog.isShowing()));
        if (updateDialogShowing) {
            return;
        }
        ProgressDialogController progressDialogController = this.progressDialog;
        // The prompt is skipped entirely while a download progress dialog is visible, so
        // onUpdateDialogShown is not reported either; a null controller means no progress dialog
        // has been built yet.
        if (progressDialogController == null || !progressDialogController.isShowing()) {
            // z (isCanIgnoreUpdate in the interface) is inverted into setCancelable: z true makes
            // the dialog non-cancelable, z false makes it cancelable. The message joins three
            // strings with no separator: the new-version text with its "version" placeholder
            // filled from tipVersionName, the upgrade recommendation, then whatsNew. getData() is
            // dereferenced several times, so a response without data throws here. No listener is
            // set for the negative button.
            new AlertDialog2.AlertDialogBuilder(fragmentActivity).setCancelable(!z).setCanceledOnTouchOutside(false).setTitle(checkUpdateResponse.getData().getTitle()).setMessage(AppNameHelper.getText(fragmentActivity, ResourceIds.StringIds.MubuNative_Service_DetectNewVersion, "version", checkUpdateResponse.getData().getTipVersionName()) + fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Service_RecommendUpgradeToLatest) + checkUpdateResponse.getData().getWhatsNew()).setNegativeText(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Service_RemindLater)).setPositiveText(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Service_UpdateNow)).setOnPositiveClickListener(() -> startUpdate(fragmentActivity, checkUpdateResponse)).setOnDismissListener((dialog) -> onUpdateDialogDismiss(dialog)).build().show();
            updateDialogShowing = true;
            // Reported only after a dialog was actually built, never on the early returns above.
            updateActions.onUpdateDialogShown();
        }
    }

    private void startUpdate(FragmentActivity fragmentActivity, CheckUpdateResponse checkUpdateResponse) {
        if (MossProxy.iS(new Object[]{fragmentActivity, checkUpdateResponse}, this, mossInstance, false, 7789, new Class[]{FragmentActivity.class, CheckUpdateResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{fragmentActivity, checkUpdateResponse}, this, mossInstance, false, 7789, new Class[]{FragmentActivity.class, CheckUpdateResponse.class}, Void.TYPE);
            return;
        }
        // Passes the download URL, tipVersionName as the version, and the MD5 from the response
        // data; downloading and checking are left to the AppUpdateActions implementation.
        updateActions.startUpdateInstall(fragmentActivity, checkUpdateResponse.getData().getDownloadUrl(), checkUpdateResponse.getData().getTipVersionName(), checkUpdateResponse.getData().getMd5());
    }

    private void onUpdateDialogDismiss(DialogInterface dialog) {
        if (MossProxy.iS(new Object[]{dialog}, this, mossInstance, false, 7788, new Class[]{DialogInterface.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{dialog}, this, mossInstance, false, 7788, new Class[]{DialogInterface.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AppUpdateView", "UpdateDialog onDismiss");
        // The action runs before the flag clears, so a showUpdateDialog call made from inside
        // onUpdateDismissed still sees the dialog as showing and is ignored.
        updateActions.onUpdateDismissed();
        updateDialogShowing = false;
    }

    @Override
    public final void showPromotionDialog(@NotNull FragmentActivity fragmentActivity, @NotNull CheckPromotionResponse checkPromotionResponse, boolean z) {
        if (MossProxy.iS(new Object[]{fragmentActivity, checkPromotionResponse, Byte.valueOf(z ? (byte) 1 : 0)}, this, mossInstance, false, 7784, new Class[]{FragmentActivity.class, CheckPromotionResponse.class, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{fragmentActivity, checkPromotionResponse, Byte.valueOf(z ? (byte) 1 : 0)}, this, mossInstance, false, 7784, new Class[]{FragmentActivity.class, CheckPromotionResponse.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AppUpdateView", "onShowPromotionDialog()... isPromotionDialogShowing: " + promotionDialogShowing);
        if (promotionDialogShowing) {
            return;
        }
        // Unlike the update prompt, no outside-touch setting is made here and the progress dialog
        // does not block it. The button label falls back to the common confirm text when
        // infoButton is null or empty, since TextUtils.isEmpty covers both.
        new AlertDialog2.AlertDialogBuilder(fragmentActivity).setCancelable(!z).setTitle(checkPromotionResponse.getInfoTitle()).setMessage(checkPromotionResponse.getInfoMessage()).setNegativeText(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Service_RemindLater)).setPositiveText(TextUtils.isEmpty(checkPromotionResponse.getInfoButton()) ? fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Common_Confirm) : checkPromotionResponse.getInfoButton()).setOnPositiveClickListener(() -> openPromotionDetail(checkPromotionResponse)).setOnDismissListener((dialog) -> onPromotionDialogDismiss(dialog)).build().show();
        promotionDialogShowing = true;
    }

    private void openPromotionDetail(CheckPromotionResponse checkPromotionResponse) {
        // Uses if/else instead of an early return, with the same effect as the other hooked
        // methods.
        if (MossProxy.iS(new Object[]{checkPromotionResponse}, this, mossInstance, false, 7787, new Class[]{CheckPromotionResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{checkPromotionResponse}, this, mossInstance, false, 7787, new Class[]{CheckPromotionResponse.class}, Void.TYPE);
        } else {
            // The detail URL is handed over with the flag argument set to true.
            this.h5PageJumpService.openUrlWithFlag(checkPromotionResponse.getInfoDetailUrl(), true);
        }
    }

    private void onPromotionDialogDismiss(DialogInterface dialog) {
        if (MossProxy.iS(new Object[]{dialog}, this, mossInstance, false, 7786, new Class[]{DialogInterface.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{dialog}, this, mossInstance, false, 7786, new Class[]{DialogInterface.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("AppUpdateView", "PromotionDialog onDismiss");
        // Same ordering as the update dialog: the action runs while promotionDialogShowing is
        // still true.
        updateActions.onPromotionDismissed();
        promotionDialogShowing = false;
    }

    @Override
    public final ProgressDialogController showProgressDialog(@NotNull FragmentActivity fragmentActivity, @NotNull CheckUpdateResponse checkUpdateResponse, ProgressDialogFragment.DismissListener dismissListener) {
        if (MossProxy.iS(new Object[]{fragmentActivity, checkUpdateResponse, dismissListener}, this, mossInstance, false, 7785, new Class[]{FragmentActivity.class, CheckUpdateResponse.class, ProgressDialogFragment.DismissListener.class}, ProgressDialogController.class)) {
            return (ProgressDialogController) MossProxy.aD(new Object[]{fragmentActivity, checkUpdateResponse, dismissListener}, this, mossInstance, false, 7785, new Class[]{FragmentActivity.class, CheckUpdateResponse.class, ProgressDialogFragment.DismissListener.class}, ProgressDialogController.class);
        }
        AppLogger.logWarning("AppUpdateView", "onShowProgressDialog()... isProgressDialogShowing: " + (this.progressDialog != null && this.progressDialog.isShowing()));
        ProgressDialogController progressDialogController = this.progressDialog;
        // Two calls in a row return the same visible controller instead of stacking a second
        // dialog.
        if (progressDialogController != null && progressDialogController.isShowing()) {
            return this.progressDialog;
        }
        // A new dialog is built whenever the stored one is null or no longer showing, and it
        // replaces the stored reference.
        this.progressDialog = new ProgressDialogFragment.ProgressDialogBuilder().setCancelText(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Common_CancelUpdate)).setBackgroundText(fragmentActivity.getString(ResourceIds.StringIds.MubuNative_Common_UpdateInBackground)).setButtonCallback(new ProgressDialogFragment.ButtonCallback() {
            // Separate hook instance for the anonymous callback; onCancel and onRetry consult this
            // field, not the outer class's.
            public static IMoss mossInstance;

            @Override 
            public final void onCancel() {
                if (MossProxy.iS(new Object[0], this, mossInstance, false, 7791, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossInstance, false, 7791, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logWarning("AppUpdateView", "cancel()...");
                // Cancel only forwards to cancelUpdate; nothing here closes the dialog.
                updateActions.cancelUpdate();
            }

            @Override 
            public final void onRetry() {
                if (MossProxy.iS(new Object[0], this, mossInstance, false, 7792, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossInstance, false, 7792, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logWarning("AppUpdateView", "retry()...");
                // Retry restarts the download with the URL and tipVersionName captured from the
                // response that opened this dialog; unlike startUpdateInstall, no MD5 is passed on
                // this path.
                updateActions.downloadUpdate(checkUpdateResponse.getData().getDownloadUrl(), checkUpdateResponse.getData().getTipVersionName());
            }
        }).setDismissListener(dismissListener).build();
        // Shown through the activity's support FragmentManager under the tag "ProgressDialog".
        this.progressDialog.showDialog(fragmentActivity.getSupportFragmentManager(), "ProgressDialog");
        return this.progressDialog;
    }
}
