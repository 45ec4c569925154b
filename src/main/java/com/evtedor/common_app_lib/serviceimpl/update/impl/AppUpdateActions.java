/*
 * Callbacks through which the update dialogs report display and dismissal, and the user's choice
 * to install, retry or cancel a download.
 */
package com.evtedor.common_app_lib.serviceimpl.update.impl;

import androidx.fragment.app.FragmentActivity;

public interface AppUpdateActions {

    void onUpdateDismissed();

    void onPromotionDismissed();

    void startUpdateInstall(FragmentActivity activity, String downloadUrl, String version, String md5);

    void downloadUpdate(String downloadUrl, String version);

    void cancelUpdate();

    void onUpdateDialogShown();

}
