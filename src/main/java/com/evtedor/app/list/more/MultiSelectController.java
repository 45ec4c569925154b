/*
 * Handles the actions of a document list's multi-select menu. The constructor attaches a
 * MultiSelectMenu listener whose move, cover and delete handlers first copy the current selection
 * from itemsLiveData into selectedItems through checkSelection, and every later helper reads that
 * field. Account data comes from fetchAccount on the UI scheduler; when encrypted items are
 * selected and the password is not yet verified, a password prompt comes first, and a match opens
 * the folder selector or shows the prepared delete dialog. All Rx subscriptions share one
 * CompositeDisposable that cancel and error paths clear.
 */
package com.evtedor.app.list.more;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.ChangeObserver;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.list.beans.DocumentBean;
import com.evtedor.app.list.beans.FolderBean;
import com.evtedor.app.list.foldercover.FolderCoverFragment;
import com.evtedor.app.list.folderselect.view.FolderSelectorIntentKt;
import com.evtedor.app.list.helper.ListAnalytics;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.EnterNameDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class MultiSelectController {
    /**
     * Read by every MossProxy check in the outer class; the anonymous listener declares its own
     * field of the same name.
     */
    public static IMoss changeQuickRedirect;

    private FragmentActivity activity;
    private ListService listService;
    private InfoProvideService infoProvideService;
    private AccountService accountService;
    private DocMetaService docMetaService;
    /**
     * One container for every account fetch and batch request. Any clear() call cancels all of
     * them at once, whichever action started them.
     */
    private CompositeDisposable disposables;
    private ReportService analyticService;

    private MutableLiveData<List<BaseListItemBean>> itemsLiveData;
    /**
     * Set only by checkSelection. It holds the list object taken from itemsLiveData at the last
     * menu click, and the private helpers iterate it without a null check.
     */
    private List<BaseListItemBean> selectedItems;

    private MultiSelectMenu menu;

    MultiSelectController(@NonNull FragmentActivity activity,
            @NonNull MutableLiveData<List<BaseListItemBean>> itemsLiveData,
            @NonNull MultiSelectMenu menu) {
        this.activity = activity;
        this.itemsLiveData = itemsLiveData;
        this.menu = menu;

        this.listService = ServiceLocator.getService(ListService.class);
        this.accountService = ServiceLocator.getService(AccountService.class);
        this.infoProvideService = ServiceLocator.getService(InfoProvideService.class);
        this.analyticService = ServiceLocator.getService(ReportService.class);
        this.docMetaService = ServiceLocator.getService(DocMetaService.class);
        this.disposables = new CompositeDisposable();
        // Services and the disposables container are set before this check, so they exist even
        // when it returns early and no menu listener gets attached.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3579, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3579, new Class[0], Void.TYPE);
            return;
        }

        // The listener's own methods pass the listener as the target and use the listener's
        // changeQuickRedirect, not the controller's.
        this.menu.setListener(new MultiSelectMenu.MultiSelectListener() {
            public static IMoss changeQuickRedirect;

            @Override
            public void onMoveClick() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3601, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3601, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logWarning("MultiSelectMenuController", "move");
                // checkSelection refreshes selectedItems and shows a toast when nothing is
                // selected. The move only goes ahead after it returns true.
                if (checkSelection()) {
                    // hasEncrypt becomes true at the first encrypted item and stays true; the loop
                    // still visits every item.
                    boolean hasEncrypt = false;
                    for (BaseListItemBean itemBean : selectedItems) {
                        if (!hasEncrypt && itemBean.getEncryptedBoolean()) {
                            hasEncrypt = true;
                        }
                    }
                    // The prompt is needed only when some item is encrypted and the password is
                    // not yet verified. Reason 1 makes a correct password open the selector
                    // afterwards.
                    if (infoProvideService.isPasswordVerified() || !hasEncrypt) {
                        openFolderSelect();
                    } else {
                        showPasswordDialog(1, null);
                    }
                    // The move event is sent as soon as the selector or the prompt is shown,
                    // whether or not the move is completed.
                    ListAnalytics.reportMoveMultipleItems(analyticService, "normal");
                }
            }

            @Override
            public void onChangeCoverClick() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3603, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3603, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logWarning("MultiSelectMenuController", "changeFolderCover");
                if (checkSelection()) {
                    showFolderCoverDialog();
                    ReportService reportService = analyticService;
                    // This check uses the ListAnalytics field and its own method number. A true
                    // result skips only the event, because the cover dialog has already been
                    // shown.
                    if (MossProxy.iS(new Object[]{reportService}, null, ListAnalytics.changeQuickRedirect, true, 4423, new Class[]{ReportService.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{reportService}, null, ListAnalytics.changeQuickRedirect, true, 4423, new Class[]{ReportService.class}, Void.TYPE);
                        return;
                    }
                    reportService.reportEvent("client_click_change_multiple_cover", new LinkedHashMap<>());
                }
            }

            @Override
            public void onDeleteClick() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3602, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3602, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logWarning("MultiSelectMenuController", "delete");
                if (checkSelection()) {
                    // checkSelection has just returned true, so the list is non-empty. The count
                    // selects the plural form and fills the placeholder, e.g. 3 items uses the
                    // form for 3 with the number 3.
                    int msgCount = Objects.requireNonNull(selectedItems).size();
                    String msg;
                    if (msgCount == 0) {
                        msg = activity.getResources().getQuantityString(ListResources.ListPluralsResource.MubuNative_List_ConfirmDeleteTheseItems, 1, msgCount);
                    } else {
                        msg = activity.getResources().getQuantityString(ListResources.ListPluralsResource.MubuNative_List_ConfirmDeleteTheseItems, msgCount, msgCount);
                    }
                    // The dialog text depends on the account level, so the dialog is built only
                    // after fetchAccount emits on the UI thread. On failure, onDeleteError logs
                    // the error and clears all pending subscriptions.
                    Disposable disposable = fetchAccount().subscribe((account) -> showDeleteDialog(msg, account), this::onDeleteError);
                    disposables.add(disposable);
                    ReportService reportService = analyticService;
                    // As with the cover event, a true check skips only the analytics event; the
                    // account request is already under way.
                    if (MossProxy.iS(new Object[]{reportService}, null, ListAnalytics.changeQuickRedirect, true, 4419, new Class[]{ReportService.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{reportService}, null, ListAnalytics.changeQuickRedirect, true, 4419, new Class[]{ReportService.class}, Void.TYPE);
                        return;
                    }
                    reportService.reportEvent("client_delete_multiple_item", new LinkedHashMap<>());
                }
            }

            private void showDeleteDialog(String msg, AccountService.Account account) throws Exception {
                if (MossProxy.iS(new Object[]{msg, account}, this, changeQuickRedirect, false, 3605, new Class[]{String.class, AccountService.Account.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{msg, account}, this, changeQuickRedirect, false, 3605, new Class[]{String.class, AccountService.Account.class}, Void.TYPE);
                    return;
                }
                AppLogger.logWarning("MultiSelectMenuController", "account level :" + account.level);
                String message;
                // A level above 0 gets the single restore-from-recycle-bin text. Level 0 or below
                // gets two other strings joined by a newline.
                if (account.level > 0) {
                    message = activity.getString(ListResources.ListStringResource.MubuNative_List_CanRestoreFromRecycleBinAfterDelete);
                } else {
                    message = activity.getString(ListResources.ListStringResource.MubuNative_List_CanRestoreFromBinWithin7Day)
                            + "\n"
                            + activity.getString(ListResources.ListStringResource.MubuNative_List_UpgradeToAdvanceVersionToKeepRecycleBin);
                }
                AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(activity)
                        .setTitle(msg)
                        .setContent(
                                message)
                        .setCancelText(activity.getString(ListResources.ListStringResource.MubuNative_List_Cancel))
                        .setConfirmText(activity.getString(ListResources.ListStringResource.MubuNative_List_Confirm))
                        .setOnCancelListener(this::cancelDelete)
                        .setOnConfirmListener(this::onConfirmDelete)
                        .setCancelable(true)
                        .build();
                // The dialog is built before this decision so it can be passed to
                // showPasswordDialog with reason 2 and shown only after a matching password.
                // Otherwise it is shown at once.
                boolean needResetPwd = !infoProvideService.isPasswordVerified() && containsEncryptedItem();
                if (needResetPwd) {
                    showPasswordDialog(2, dialog);
                } else {
                    dialog.show();
                }
            }

            private void cancelDelete() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3607, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3607, new Class[0], Void.TYPE);
                } else {
                    // Cancelling clears the whole shared container, which also drops any other
                    // request still running from this controller.
                    disposables.clear();
                }
            }

            private void onConfirmDelete() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3606, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3606, new Class[0], Void.TYPE);
                } else {
                    // deleteSelectedItems reads selectedItems as it was set by the last
                    // checkSelection, so a selection change after the click does not affect the
                    // request.
                    deleteSelectedItems();
                }
            }

            private void onDeleteError(Throwable error) throws Exception {
                if (MossProxy.iS(new Object[]{error}, this, changeQuickRedirect, false, 3604, new Class[]{Throwable.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{error}, this, changeQuickRedirect, false, 3604, new Class[]{Throwable.class}, Void.TYPE);
                } else {
                    AppLogger.logInfo("MultiSelectMenuController", error);
                    disposables.clear();
                }
            }
        });
    }

    /**
     * Each selected item must be a FolderBean, as the cast requires. Ids map to their cover id as
     * text; a repeated id keeps the last value. The map and true go to
     * FolderCoverFragment.newInstance.
     */
    private void showFolderCoverDialog() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3581, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3581, new Class[0], Void.TYPE);
            return;
        }
        HashMap<String, String> idsAndCovers = new HashMap<>();
        for (BaseListItemBean itemBean : selectedItems) {
            idsAndCovers.put(itemBean.getId(), String.valueOf(((FolderBean) itemBean).getBgImgId()));
        }
        FolderCoverFragment.Companion.newInstance(idsAndCovers, true)
                .show(activity.getSupportFragmentManager(), "FolderCoverFragment");
    }

    private boolean checkSelection() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3587, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3587, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The selection is copied on every click, so later helpers act on the items selected at
        // click time. Null and empty lists are treated alike.
        this.selectedItems = itemsLiveData.getValue();
        if (selectedItems == null || selectedItems.size() == 0) {
            CustomToast.showPlainMessage(activity, activity.getString(ListResources.ListStringResource.MubuNative_List_PleaseSelectFiles));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true at the first encrypted item, and false for an empty selection. It reads
     * selectedItems, so checkSelection must already have run.
     */
    private boolean containsEncryptedItem() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3580, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3580, new Class[0], Boolean.TYPE)).booleanValue();
        }
        for (BaseListItemBean itemBean : selectedItems) {
            if (itemBean.getEncryptedBoolean()) {
                return true;
            }
        }
        return false;
    }

    private void deleteSelectedItems() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3582, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3582, new Class[0], Void.TYPE);
            return;
        }
        // One op per selected item: FolderBean becomes folder and every other bean becomes
        // document. For example, one folder and two documents give three ops in selection order.
        List<DeleteOrRestoreOpInfo> ops = new ArrayList<>();
        for (BaseListItemBean item : selectedItems) {
            String id = item.getId();
            String type = "document";
            if (item instanceof FolderBean) {
                type = "folder";
            }
            ops.add(new DeleteOrRestoreOpInfo(type, id));
        }

        // The batch goes to docMetaService.batchRestoreDocMeta. A result goes to onDeleteSucceeded
        // and an error to onResolveDeleteError. The subscription is added to disposables so that a
        // later clear cancels it.
        Disposable d = docMetaService.batchRestoreDocMeta(ops)
                .subscribe(this::onDeleteSucceeded, this::onResolveDeleteError);

        disposables.add(d);
    }

    private void onDeleteSucceeded(ChangeObserver changeObserver) throws Exception {
        if (MossProxy.iS(new Object[]{changeObserver}, this, changeQuickRedirect, false, 3593, new Class[]{ChangeObserver.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{changeObserver}, this, changeQuickRedirect, false, 3593, new Class[]{ChangeObserver.class}, Void.TYPE);
        } else {
            // The ChangeObserver from the batch call is passed on so the list service can be told
            // what changed.
            doOperationResult(true, changeObserver);
        }
    }

    private void onResolveDeleteError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, this, changeQuickRedirect, false, 3592, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, this, changeQuickRedirect, false, 3592, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        AppLogger.logInfo("MultiSelectMenuController", "resolveDelete error", error);
        // No observer is available on failure, so null is passed; doOperationResult does not read
        // it on this path.
        doOperationResult(false, null);
    }

    /**
     * On success, listService.notifyDocMetaChanged receives the observer and the delete-success
     * text. On failure only an unknown-error toast is shown, and the list is not told about any
     * change.
     */
    private void doOperationResult(boolean isSuccess, ChangeObserver changeObserver) {
        if (MossProxy.iS(new Object[]{new Integer(2), isSuccess ? (byte) 1 : (byte) 0, changeObserver}, this, changeQuickRedirect, false, 3583, new Class[]{Integer.TYPE, Boolean.TYPE, ChangeObserver.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Integer(2), isSuccess ? (byte) 1 : (byte) 0, changeObserver}, this, changeQuickRedirect, false, 3583, new Class[]{Integer.TYPE, Boolean.TYPE, ChangeObserver.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("MultiSelectMenuController", "doOperationResult isSuccess = " + isSuccess);
        if (isSuccess) {
            listService.notifyDocMetaChanged(changeObserver, (activity.getString(ListResources.ListStringResource.MubuNative_List_DeleteSuccessfully)));
        } else {
            CustomToast.showErrorMessage(activity, activity.getText(ListResources.ListStringResource.MubuNative_Exception_UnknownError));
        }
    }

    // reason 1: open the folder selector, 2: show the given delete dialog once the password matches
    private void showPasswordDialog(int reason, AlertDialog2 dialog) {
        if (MossProxy.iS(new Object[]{reason, dialog}, this, changeQuickRedirect, false, 3584, new Class[]{Integer.TYPE, AlertDialog2.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{reason, dialog}, this, changeQuickRedirect, false, 3584, new Class[]{Integer.TYPE, AlertDialog2.class}, Void.TYPE);
            return;
        }
        // The prompt uses password input, is centred, and does not close on an outside touch.
        // Cancel clears all subscriptions through disposeRequests. Sure passes the typed text to
        // verifyPassword with the same reason and dialog.
        new EnterNameDialog.Builder(activity)
                .setTitle(activity.getString(
                        ListResources.ListStringResource.MubuNative_List_PleaseCheckPwd))
                .setHint(activity.getString(
                        ListResources.ListStringResource.MubuNative_List_PleaseEnterPwd))
                .setPasswordInput()
                .setCancelButton(activity.getString(ListResources.ListStringResource.MubuNative_List_Cancel),
                        this::disposeRequests)
                .setSureButton(
                        activity.getString(ListResources.ListStringResource.MubuNative_List_Confirm),
                        (password) -> {
                                verifyPassword(reason, dialog, password);
                        })
                .setGravityCenter()
                .disableOutsideTouchCancel()
                .show();
    }

    /**
     * The string argument only matches the cancel callback's shape and is ignored; the method only
     * clears the shared container.
     */
    private void disposeRequests(String password) {
        if (MossProxy.iS(new Object[]{password}, this, changeQuickRedirect, false, 3591, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{password}, this, changeQuickRedirect, false, 3591, new Class[]{String.class}, Void.TYPE);
        } else {
            disposables.clear();
        }
    }

    /**
     * The stored password comes with the account, so every press of Sure fetches the account again
     * and compares on the UI thread. Fetch errors go to onAccountError.
     */
    private void verifyPassword(int reason, AlertDialog2 dialog, String password) {
        if (MossProxy.iS(new Object[]{reason, dialog, password}, this, changeQuickRedirect, false, 3588, new Class[]{Integer.TYPE, AlertDialog2.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{reason, dialog, password}, this, changeQuickRedirect, false, 3588, new Class[]{Integer.TYPE, AlertDialog2.class, String.class}, Void.TYPE);
            return;
        }
        Disposable d = fetchAccount().subscribe((account) ->
                        comparePassword(password, reason, dialog, account),
                this::onAccountError);
        disposables.add(d);
    }

    private void comparePassword(String password, int reason, AlertDialog2 dialog, AccountService.Account account) throws Exception {
        if (MossProxy.iS(new Object[]{password, reason, dialog, account}, this, changeQuickRedirect, false, 3590, new Class[]{String.class, Integer.TYPE, AlertDialog2.class, AccountService.Account.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{password, reason, dialog, account}, this, changeQuickRedirect, false, 3590, new Class[]{String.class, Integer.TYPE, AlertDialog2.class, AccountService.Account.class}, Void.TYPE);
            return;
        }
        // TextUtils.equals treats two nulls as equal and otherwise compares the typed text with
        // account.encryptPassword as plain strings. On a match, a reason other than 1 or 2 does
        // nothing; a mismatch only shows a toast.
        if (TextUtils.equals(account.encryptPassword, password)) {
            if (reason == 2) {
                dialog.show();
            } else if (reason == 1) {
                openFolderSelect();
            }
        } else {
            CustomToast.showErrorMessage(activity, activity.getString(ListResources.ListStringResource.MubuNative_List_PwdIncorrect));
        }
    }

    private void onAccountError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, this, changeQuickRedirect, false, 3589, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{error}, this, changeQuickRedirect, false, 3589, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        // The error is logged and every subscription in the container is cleared, not just the one
        // that failed.
        AppLogger.logInfo("MultiSelectMenuController", error);
        disposables.clear();
    }

    private Single<AccountService.Account> fetchAccount() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3585, new Class[0], Single.class)) {
            return (Single) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3585, new Class[0], Single.class);
        }
        // Emissions are moved to the UI scheduler because every subscriber here shows dialogs or
        // toasts.
        return accountService.fetchAccount()
                .observeOn(SchedulerProvider.getUiScheduler());
    }

    private void openFolderSelect() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3586, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3586, new Class[0], Void.TYPE);
            return;
        }
        // Ids map to document for DocumentBean and folder otherwise. A bean of neither type is
        // therefore sent as folder here, while deleteSelectedItems types it as document.
        HashMap<String, String> idsAndTypes = new HashMap<>();
        for (BaseListItemBean itemBean : selectedItems) {
            idsAndTypes.put(itemBean.getId(), itemBean instanceof DocumentBean ? "document" : "folder");
        }
        // "0", "" and true are passed to createIntent as given. The result comes back to the
        // activity under request code 256, which this class does not handle itself.
        Intent intent = FolderSelectorIntentKt.createIntent(activity, idsAndTypes, "0", "", true);
        activity.startActivityForResult(intent, 256);
    }
}
