/*
 * Handles the actions of a list item's "more" menu for one document or folder. The constructor
 * looks up the app services and registers a listener on the menu. Each menu callback reports an
 * analytics click and then either runs its action or, when the item is encrypted and the app is
 * locked, first asks for the password. Most actions end in an asynchronous DocMetaService call
 * whose Boolean result goes to showResult with a numeric action code, and the same codes route a
 * verified password back to the action it guards. All RxJava subscriptions share one
 * CompositeDisposable, which is cleared on account errors and on password or delete cancellation.
 */
package com.evtedor.app.list.more;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.docmeta.ChangeObserver;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.list.R;
import com.evtedor.app.list.backup.BackupListActivity;
import com.evtedor.app.list.beans.DocumentBean;
import com.evtedor.app.list.beans.FolderBean;
import com.evtedor.app.list.foldercover.FolderCoverFragment;
import com.evtedor.app.list.folderselect.view.FolderSelectorIntentKt;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.EnterNameDialog;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One controller is bound to one item and one menu. The item, its folder flag and the recycle-bin
 * flag are set at construction and never reassigned here, so a different item needs a new
 * controller.
 */
public class MoreMenuController {
    private FragmentActivity activity;
    private BaseListItemBean itemBean;
    private boolean isFolder;
    private MoreMenu moreMenu;
    /**
     * Holds every tracked subscription. clear() disposes all of them at once, so cancelling the
     * password prompt or the delete dialog also stops any other request still running through this
     * controller.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private InfoProvideService infoProvideService;
    private AccountService accountService;
    private ListService listService;
    private RNBridgeService rnBridgeService;
    private RouteService routeService;
    private DocMetaService docMetaService;
    /**
     * True when the menu is shown for an item in the recycle bin. It suppresses the move click
     * report, switches the folder picker to its recycle-bin variant and keeps the backup list from
     * opening.
     */
    private boolean isInRecycleBin;
    /**
     * Optional. deleteItem calls it before moving the item to the bin, and skips it when it is
     * null.
     */
    private MoreMenu.ActionCallback dismissCallback;
    /**
     * Used only after a permanent delete of a document, to remove that document's backups.
     */
    private final DocumentBackupService backupService;
    private ReportService analyticService;

    /**
     * Package-private. It resolves every service from ServiceLocator once and installs the menu
     * listener last, after all the fields that listener reads have been assigned.
     */
    MoreMenuController(FragmentActivity activity,
                       BaseListItemBean itemBean,
                       boolean isFolder,
                       MoreMenu moreMenu,
                       MoreMenu.ActionCallback dismissCallback,
                       boolean isInRecycleBin) {
        this.activity = activity;
        this.itemBean = itemBean;
        this.isFolder = isFolder;
        this.moreMenu = moreMenu;
        this.rnBridgeService = ServiceLocator.getService(RNBridgeService.class);
        this.docMetaService = ServiceLocator.getService(DocMetaService.class);
        this.listService = ServiceLocator.getService(ListService.class);
        this.accountService = ServiceLocator.getService(AccountService.class);
        this.infoProvideService = ServiceLocator.getService(InfoProvideService.class);
        this.routeService = ServiceLocator.getService(RouteService.class);
        this.backupService = ServiceLocator.getService(DocumentBackupService.class);
        this.analyticService = ServiceLocator.getService(ReportService.class);
        this.isInRecycleBin = isInRecycleBin;
        this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        this.dismissCallback = dismissCallback;
        // Most callbacks below use the same gate: when infoProvideService reports the app locked
        // and the item is encrypted, they open the password prompt with their action code instead
        // of acting, and onPasswordVerified later resumes that action.
        this.moreMenu.setMoreListener(new MoreMenu.MoreListener() {
            @Override
            public void onMultiselect() {
                AppLogger.logWarning("MoreMenuController", "multiSelect");
                // Hands the item to the list service with no password gate, unlike the other item
                // actions.
                listService.updateItem(itemBean);
                reportMoreClick("multi_select");
            }

            @Override
            public void onRename() {
                AppLogger.logDebug("MoreMenuController", "rename");
                reportMoreClick("rename");
                if (!infoProvideService.isUnlocked() && itemBean.getEncryptedBoolean()) {
                    showPasswordPrompt(1, null);
                } else {
                    showRenameDialog();
                }
            }

            @Override
            public void onMove() {
                AppLogger.logDebug("MoreMenuController", "move");
                // Moves made from the recycle bin are not reported as clicks, but they still pass
                // the same password gate and open the folder picker.
                if (!isInRecycleBin) {
                    reportMoreClick("move");
                }
                if (!infoProvideService.isUnlocked() && itemBean.getEncryptedBoolean()) {
                    showPasswordPrompt(2, null);
                } else {
                    openFolderSelect(itemBean);
                }
            }

            @Override
            public void onEncryptToggle(boolean isEncrypted) {
                // Anonymous accounts are stopped with a sign-up toast before any click is
                // reported.
                if (accountService.getCurrentAccount().isAnonymUser()) {
                    CustomToast.showPlainMessage(activity,
                            activity.getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst));
                    return;
                }
                reportMoreClick("encrypt");
                AppLogger.logDebug("MoreMenuController", "encrypt");
                // A false flag takes the password route with code 5, whose success sets the link
                // flag to false. A true flag first fetches the account to check that an encryption
                // password exists.
                if (!isEncrypted) {
                    showPasswordPrompt(5, null);
                } else {
                    io.reactivex.disposables.Disposable subscription = fetchAccount()
                            .subscribe(this::onEncryptAccount,
                                    this::onEncryptFailed);
                    compositeDisposable.add(subscription);
                }
            }

            private void onEncryptAccount(AccountService.Account account) throws Exception {
                // With no encryption password on the account, a dialog offers to open the password
                // setting page instead of setting the flag. TextUtils.isEmpty treats both null and
                // "" as missing.
                if (TextUtils.isEmpty(account.encryptPassword)) {
                    new AlertDialog2.AlertDialogBuilder(activity)
                            .setTitle(activity.getString(R.string.MubuNative_List_PleaseSetPwdFirst))
                            .setMessage(activity.getString(R.string.MubuNative_List_EncryptedFileFeature))
                            .setLeftText(activity.getString(R.string.MubuNative_List_Cancel))
                            .setRightText(activity.getString(R.string.MubuNative_List_SettingNow))
                            .setRightListener(this::openPasswordSetting)
                            .create()
                            .show();
                    return;
                }
                // Sets the item's link flag to true, and the result is shown with code 5.
                setStarred(true);
            }

            private void openPasswordSetting() {
                openModifyPassword();
            }

            private void onEncryptFailed(Throwable throwable) throws Exception {
                AppLogger.logInfo("MoreMenuController", throwable);
                compositeDisposable.clear();
            }

            @Override
            public void onQuickAccessToggle(boolean isQuickAccessed) {
                reportMoreClick("star");
                AppLogger.logDebug("MoreMenuController", "star");
                toggleStarred(isQuickAccessed);
            }

            @Override
            public void onDelete() {
                reportMoreClick("delete");
                AppLogger.logDebug("MoreMenuController", "delete");
                // The account is fetched first because the confirmation text depends on the
                // account level.
                io.reactivex.disposables.Disposable subscription = fetchAccount()
                        .subscribe(this::onDeleteAccount,
                                this::onDeleteFailed);
                compositeDisposable.add(subscription);
            }

            private void onDeleteAccount(AccountService.Account account) throws Exception {
                AppLogger.logWarning("MoreMenuController", "account level :" + account.level);
                String title = isFolder ? activity.getString(R.string.MubuNative_List_ConfirmDeleteThisFolder) :
                        activity.getString(R.string.MubuNative_List_ConfirmDeleteThisDoc);
                // A level above zero gets the single restore note. Zero or a negative level gets
                // the other two resource strings joined by a newline.
                String message = account.level > 0 ? activity.getString(R.string.MubuNative_List_CanRestoreFromRecycleBinAfterDelete) :
                        activity.getString(R.string.MubuNative_List_CanRestoreFromBinWithin7Day) + "\n" +
                                activity.getString(R.string.MubuNative_List_UpgradeToAdvanceVersionToKeepRecycleBin);

                AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setLeftText(activity.getString(R.string.MubuNative_List_Cancel))
                        .setRightText(activity.getString(R.string.MubuNative_List_Confirm))
                        .setLeftListener(this::confirmDeleteCancel)
                        .setRightListener(this::confirmDeleteOk)
                        .setCancelable(true)
                        .create();
                // The dialog is built before the password check so that code 7 can carry it into
                // onPasswordVerified, which shows it only when the password matches. Confirming
                // then runs deleteItem, and cancelling clears all tracked subscriptions.
                if (!infoProvideService.isUnlocked() && itemBean.getEncryptedBoolean()) {
                    showPasswordPrompt(7, dialog);
                } else {
                    dialog.show();
                }
            }

            private void confirmDeleteCancel() {
                compositeDisposable.clear();
            }

            private void confirmDeleteOk() {
                deleteItem();
            }

            private void onDeleteFailed(Throwable throwable) throws Exception {
                AppLogger.logInfo("MoreMenuController", throwable);
                compositeDisposable.clear();
            }

            @Override
            public void onDuplicate() {
                reportMoreClick("duplicate");
                AppLogger.logDebug("MoreMenuController", "copy");
                // Duplicating uses the static anonymous-user check together with
                // infoProvideService, not the account's own flag that the encrypt action uses.
                if (AccountService.Account.isMubuAnonymUser(infoProvideService, accountService.getCurrentAccount())) {
                    CustomToast.showPlainMessage(activity,
                            activity.getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst));
                    return;
                }
                if (!infoProvideService.isUnlocked() && itemBean.getEncryptedBoolean()) {
                    showPasswordPrompt(3, null);
                } else {
                    copyItem();
                }
            }

            @Override
            public void onShare() {
                reportMoreClick("share");
                AppLogger.logDebug("MoreMenuController", "share");
                if (!infoProvideService.isUnlocked() && itemBean.getEncryptedBoolean()) {
                    showPasswordPrompt(4, null);
                } else {
                    openShare();
                }
            }

            @Override
            public void onRestore() {
                // Restore has no password gate and no confirmation dialog, so it runs at once.
                reportMoreClick("recovery");
                AppLogger.logDebug("MoreMenuController", "restore");
                restoreItem();
            }

            @Override
            public void onCompletelyDelete() {
                reportMoreClick("permanent_delete");
                AppLogger.logDebug("MoreMenuController", "deleteForever");
                // Permanent delete asks for confirmation but has no password gate and no cancel
                // listener, so cancelling only closes the dialog.
                AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(activity);
                String title = isFolder ? activity.getString(R.string.MubuNative_List_ConfirmDeleteFolderCompletely) :
                        activity.getString(R.string.MubuNative_List_ConfirmDeleteDocCompletely);
                builder.setTitle(title)
                        .setMessage(activity.getString(R.string.MubuNative_List_CannotRestoreAfterDelete))
                        .setLeftText(activity.getString(R.string.MubuNative_List_Cancel))
                        .setRightText(activity.getString(R.string.MubuNative_List_Confirm))
                        .setRightListener(this::confirmCompletelyDelete)
                        .setCancelable(true)
                        .create()
                        .show();
            }

            private void confirmCompletelyDelete() {
                permanentlyDeleteItem();
            }

            @Override
            public void onTitleLongPress() {
                // A long press on the title reports no click. After the gate, openBackupList may
                // still do nothing if the item is not an eligible document.
                if (!infoProvideService.isUnlocked() && itemBean.getEncryptedBoolean()) {
                    showPasswordPrompt(10, null);
                } else {
                    openBackupList();
                }
            }

            @Override
            public void onChangeCover() {
                // No password gate here; showFolderCoverDialog itself checks that the item is a
                // folder.
                reportMoreClick("cover");
                showFolderCoverDialog();
            }
        });
    }

    /**
     * Restore results use code 8, whose success toast reports a restore to the root. An error is
     * shown as a plain failure.
     */
    private void onRestoredToRoot(Boolean row) throws Exception {
        showResult(8, row);
    }

    private void onRestoreToRootError(Throwable throwable) throws Exception {
        showResult(8, false);
    }

    /**
     * For documents, the backup delete runs whatever the value of row. Its subscription is not
     * added to compositeDisposable, so clearing does not cancel it, and its outcome is only
     * logged.
     */
    private void onPermanentDeleted(Boolean row) throws Exception {
        showResult(9, row);
        // 删除所有的历史版本
        if (!isFolder) {
            backupService.deleteDocumentBackup(itemBean.getId())
                    .subscribe(MoreMenuController::onBackupDeleted, MoreMenuController::onBackupDeleteError);
        }
    }

    private static void onBackupDeleted(Boolean aBoolean) throws Exception {
        AppLogger.logWarning("MoreMenuController", "deleteDocumentBackup success");
    }

    private static void onBackupDeleteError(Throwable throwable) throws Exception {
        AppLogger.logInfo("MoreMenuController", "deleteDocumentBackup err", throwable);
    }


    private void onPermanentDeleteError(Throwable throwable) throws Exception {
        showResult(9, false);
    }

    /**
     * The type string comes from isFolder. The result goes to onMoveDone or onMoveError with code
     * 1, which shows a toast only on failure.
     */
    private void renameItem(String name) {
        compositeDisposable.add(docMetaService.setDocMetaProperty(isFolder ? "folder" : "document", name, itemBean.getId())
                .subscribe(this::onMoveDone,
                        this::onMoveError));
    }

    private void onMoveDone(Boolean row) throws Exception {
        showResult(1, row);
    }

    private void onMoveError(Throwable throwable) throws Exception {
        showResult(1, false);
    }

    /**
     * The new title is built from a resource template with the item's name filled in as its "name"
     * argument. The analytics event is sent right after subscribing, whether or not the copy later
     * succeeds.
     */
    private void copyItem() {
        compositeDisposable.add(docMetaService.copyDocMeta(itemBean.getId(),
                AppNameHelper.getText(activity, R.string.MubuNative_List_DocCopy, "name", itemBean.getName()))
                .subscribe(this::onCopyDone,
                        this::onCopyError));

        Map<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put("source", "copy_from_myself");
        analyticService.reportEvent("create_new_objs", analyticsParams);
    }

    private void onCopyDone(Boolean row) throws Exception {
        showResult(3, row);
    }

    private void onCopyError(Throwable throwable) throws Exception {
        showResult(3, false);
    }

    /**
     * Both directions of the encrypt toggle use this method: true after the account check, and
     * false after password code 5. Results use code 5.
     */
    private void setStarred(boolean starred) {
        compositeDisposable.add(docMetaService.setDocMetaLinkFlag(isFolder ? "folder" : "document", itemBean.getId(), starred)
                .subscribe(this::onEncryptDone,
                        this::onEncryptError));
    }

    private void onEncryptDone(Boolean row) throws Exception {
        showResult(5, row);
    }

    private void onEncryptError(Throwable throwable) throws Exception {
        showResult(5, false);
    }

    /**
     * showResult gives code 6 no success toast, so the success hint comes from here. Its wording
     * follows the requested state, not the returned Boolean.
     */
    private void onQuickAccessChanged(boolean starred, Boolean success) throws Exception {
        showResult(6, success);
        if (success) {
            if (starred) {
                CustomToast.showMessage(activity, activity.getString(R.string.MubuNative_List_AddToQuickAccessHint));
            } else {
                CustomToast.showMessage(activity, activity.getString(R.string.MubuNative_List_RemoveFromQuickAccessHint));
            }
        }
    }

    private void onQuickAccessError(Throwable throwable) throws Exception {
        showResult(6, false);
    }

    /**
     * moveDocMetaToBin emits a ChangeObserver rather than a Boolean, so any emission counts as
     * success for code 7.
     */
    private void onDeleted(ChangeObserver changeObserver) throws Exception {
        showResult(7, true);
    }

    private void onDeleteError(Throwable throwable) throws Exception {
        showResult(7, false);
    }

    /**
     * Any cancel of the password prompt clears all tracked subscriptions, and the typed text is
     * ignored.
     */
    private void onPasswordCancelled(String password) {
        compositeDisposable.clear();
    }

    /**
     * The account is fetched again on every confirm, so the typed password is compared with the
     * account's current encryption password. The lambda carries the prompt's code and dialog
     * through.
     */
    private void verifyPasswordAndRun(int action, AlertDialog2 dialog, String password) {
        io.reactivex.disposables.Disposable subscription = fetchAccount()
                .subscribe(account -> onPasswordVerified(password, action, dialog, account),
                        this::onAccountError);
        compositeDisposable.add(subscription);
    }

    // action: 1 rename, 2 move, 3 copy, 4 share, 5 cancel encryption, 7 delete, 10 backup list
    private void onPasswordVerified(String password, int action, AlertDialog2 dialog, AccountService.Account account) throws Exception {
        // TextUtils.equals accepts null on either side. A mismatch only shows an error toast and
        // drops the action, with no new prompt. Codes not handled below do nothing even on a
        // match.
        boolean success = TextUtils.equals(account.encryptPassword, password);
        if (success) {
            if (action == 3) {
                copyItem();
            } else if (action == 5) {
                setStarred(false);
            } else if (action == 7) {
                // dialog is non-null only for code 7, which showPasswordPrompt receives from
                // onDeleteAccount.
                dialog.show();
            } else if (action == 4) {
                openShare();
            } else if (action == 10) {
                openBackupList();
            } else if (action == 1) {
                showRenameDialog();
            } else if (action == 2) {
                openFolderSelect(itemBean);
            }
        } else {
            CustomToast.showErrorMessage(activity, activity.getString(R.string.MubuNative_List_PwdIncorrect));
        }
    }

    private void onAccountError(Throwable throwable) throws Exception {
        AppLogger.logInfo("MoreMenuController", throwable);
        compositeDisposable.clear();
    }

    /**
     * Only the delete path passes a dialog; the other callers pass null. Touching outside cannot
     * cancel, so the user must choose cancel or confirm.
     */
    private void showPasswordPrompt(int action, AlertDialog2 dialog) {
        new EnterNameDialog.Builder(activity)
                .setTitle(activity.getString(R.string.MubuNative_List_PleaseCheckPwd))
                .setHint(activity.getString(R.string.MubuNative_List_PleaseEnterPwd))
                .setPasswordInput()
                .setCancelButton(activity.getString(R.string.MubuNative_List_Cancel), this::onPasswordCancelled)
                .setSureButton(activity.getString(R.string.MubuNative_List_Confirm), password ->
                        verifyPasswordAndRun(action, dialog, password))
                .setGravityCenter()
                .disableOutsideTouchCancel()
                .show();
    }

    /**
     * The field is prefilled with the current name. Confirm passes the entered text straight to
     * renameItem, and cancel has no listener.
     */
    private void showRenameDialog() {
        new EnterNameDialog.Builder(activity)
                .setTitle(isFolder ? activity.getString(R.string.MubuNative_List_RenameFolder) :
                        activity.getString(R.string.MubuNative_List_RenameDoc))
                .setText(itemBean.getName())
                .setHint(activity.getString(R.string.MubuNative_List_InputTitle))
                .setCancelButton(activity.getString(R.string.MubuNative_List_Cancel), null)
                .setSureButton(activity.getString(R.string.MubuNative_List_Confirm), this::renameItem)
                .setGravityCenter()
                .disableOutsideTouchCancel()
                .show();
    }

    /**
     * Results are delivered on the UI scheduler because every subscriber shows dialogs or toasts.
     */
    private Single<AccountService.Account> fetchAccount() {
        return accountService.fetchAccount()
                .observeOn(SchedulerProvider.getUiScheduler());
    }

    /**
     * The type stored in the map comes from the bean's class, not from isFolder. Both variants
     * pass "0", an empty string and false. The recycle-bin variant also passes true and the item's
     * creation time.
     */
    private void openFolderSelect(BaseListItemBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put(bean.getId(), bean instanceof DocumentBean ? "document" : "folder");
        Intent intent;
        if (!isInRecycleBin) {
            intent = FolderSelectorIntentKt.createIntent(activity, map, "0", "", false);
        } else {
            intent = FolderSelectorIntentKt.createIntent(activity, map, "0", "",
                    false, true, bean.getCreateTime());
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the modify-password page with page type 2. It is reached from the encrypt dialog when
     * the account has no encryption password.
     */
    private void openModifyPassword() {
        routeService.newPostCard("/setting/account/modifypassword/activity")
                .withInt("KEY_PAGE_TYPE", 2)
                .navigation();
    }

    /**
     * Only a document that is outside the recycle bin and not marked deleted opens the backup
     * list. Otherwise nothing happens and no message is shown.
     */
    private void openBackupList() {
        if (itemBean instanceof DocumentBean && !isInRecycleBin && !itemBean.getDeletedBoolean()) {
            Intent intent = new Intent(activity, BackupListActivity.class);
            intent.putExtra("id", itemBean.getId());
            activity.startActivity(intent);
        }
    }

    /**
     * The share-page event is reported with an empty parameter map. The page gets the item's id
     * and title and is told it was not opened from the editor.
     */
    private void openShare() {
        Map<String, String> analyticsParams = new HashMap<>();
        analyticService.reportEvent("client_share_page_show", analyticsParams);

        routeService.newPostCard("/share/share/activity")
                .withString("document_id", itemBean.getId())
                .withString("document_title", itemBean.getName())
                .withBoolean("is_from_editor", false)
                .withTransition(R.anim.widgets_activity_slide_in_up, R.anim.widgets_activity_slide_out_bottom)
                .navigation();
    }

    // action 3 is copy, 8 is restore; failures of any action show a generic error
    private void showResult(int action, boolean success) {
        // The same log line is written for successes and failures.
        AppLogger.logWarning("MoreMenuController", "success");
        if (success) {
            // Only codes 3 and 8 show a success toast here. Other codes rely on their caller, as
            // code 6 does in onQuickAccessChanged, or show nothing.
            if (action == 3) {
                CustomToast.showMessage(activity, activity.getString(R.string.MubuNative_List_CopySuccessfully));
            } else if (action == 8) {
                CustomToast.showMessage(activity, activity.getString(R.string.MubuNative_List_HasRestoreToRoot));
            }
        } else {
            CustomToast.showErrorMessage(activity, activity.getText(R.string.MubuNative_Exception_UnknownError));
        }
    }

    private void reportMoreClick(String targetName) {
        // A LinkedHashMap keeps target_name before component in the reported parameters.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("target_name", targetName);
        params.put("component", isFolder ? "folder" : "doc");
        analyticService.reportEvent("client_click_panel_entity_more", params);
    }


    /**
     * The callback passes both the requested state and the returned Boolean on to
     * onQuickAccessChanged.
     */
    private void toggleStarred(boolean isStarred) {
        compositeDisposable.add(docMetaService.setDocMetaQuickAccess(isFolder ? "folder" : "document", itemBean.getId(), isStarred)
                .subscribe(starred -> onQuickAccessChanged(isStarred, starred),
                        this::onQuickAccessError));
    }

    private void restoreItem() {
        compositeDisposable.add(docMetaService.restoreDocMetaFromBin(new DeleteOrRestoreOpInfo(isFolder ? "folder" : "document", itemBean.getId()))
                .subscribe(this::onRestoredToRoot,
                        this::onRestoreToRootError));
    }

    /**
     * The dismiss callback, when set, runs before the request starts, so it fires even if the move
     * to the bin later fails.
     */
    private void deleteItem() {

        if (dismissCallback != null) {
            dismissCallback.onAction();
        }

        compositeDisposable.add(docMetaService.moveDocMetaToBin(new DeleteOrRestoreOpInfo(isFolder ? "folder" : "document", itemBean.getId()))
                .subscribe(this::onDeleted,
                        this::onDeleteError));
    }

    private void permanentlyDeleteItem() {
        // Builds the same kind of info object as move and restore: the type from isFolder plus the
        // item id.
        compositeDisposable.add(docMetaService.deleteDocMetaCompletely(new DeleteOrRestoreOpInfo(isFolder ? "folder" : "document", itemBean.getId()))
                .subscribe(this::onPermanentDeleted,
                        this::onPermanentDeleteError));
    }

    private void showFolderCoverDialog() {
        // The cover picker gets a map from the folder id to its background image id as a string,
        // and is shown as a fragment tagged FolderCoverFragment. A non-folder item only logs an
        // error.
        if (itemBean instanceof FolderBean) {
            HashMap<String, String> map = new HashMap<>();
            map.put(itemBean.getId(), String.valueOf(((FolderBean) itemBean).getBgImgId()));
            FolderCoverFragment.Companion.newInstance(map, false)
                    .show(activity.getSupportFragmentManager(), "FolderCoverFragment");
        } else {
            AppLogger.logError("MoreMenuController", "showFolderCoverListDialog illegal argument， mItemBean is not instanceof FolderBean");
        }
    }
}
