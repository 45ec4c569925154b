/*
 * Display side of the app update flow: a latest-version notice, an update prompt, a promotion
 * prompt and a download progress dialog. The progress method returns its controller to the caller.
 * AppUpdateViewImpl implements it and reports user choices back through AppUpdateActions.
 */
package com.evtedor.common_app_lib.serviceimpl.update.impl;

import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.widgets.progressdialog.ProgressDialogController;
import com.evtedor.app.widgets.progressdialog.ProgressDialogFragment;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckPromotionResponse;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckUpdateResponse;

import org.jetbrains.annotations.NotNull;

public interface AppUpdateView {

    void showLatestVersionDialog(@NotNull FragmentActivity activity);

    void showUpdateDialog(@NotNull FragmentActivity activity, CheckUpdateResponse updateResponse, boolean isCanIgnoreUpdate);

    void showPromotionDialog(@NotNull FragmentActivity activity, CheckPromotionResponse promotionResponse, boolean isMarketPromotion);

    ProgressDialogController showProgressDialog(FragmentActivity activity, CheckUpdateResponse checkUpdateResponse, ProgressDialogFragment.DismissListener dismissListener);

}
