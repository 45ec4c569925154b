/*
 * Drives the account settings screen. Once attachView has fetched its services from the view, the
 * presenter re-renders the current account on every account change the service reports. It also
 * handles avatar picking, capture and upload, renaming, logout, promotion and update checks, and
 * student-certificate loading. Each network or permission call becomes an Rx subscription
 * registered through addDisposable, and results come back as calls on AccountCenterView.
 * attachView must run first because it fills every service field and accountApi; logout is a chain
 * in which syncBeforeLogout checks doc-meta sync, asks the RN bridge to push local changes, and
 * reaches doLogout through ForcePushSuccessConsumer when that push succeeds.
 */
package com.evtedor.setting.account.center;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.JSBody;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.NativeParam;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.a.ErrorConsumer;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.IntentUtils;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.setting.R;
import com.evtedor.setting.account.api.AccountApi;
import com.evtedor.setting.account.model.SetNameParams;
import com.evtedor.setting.account.model.SetPhotoBase64Params;
import com.evtedor.setting.account.model.SetPhotoBase64Response;
import com.evtedor.setting.account.model.StudentCertificateInfoResponse;
import com.evtedor.setting.avatar.AvatarUtil;
import com.ss.android.lark.mediarecorder.RecordConfig;
import com.ss.android.lark.mediarecorder.RecordLauncher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * Each method opens with a MossProxy guard: when the first call returns true, the same arguments
 * go to MossProxy.aD and the body below is skipped. In attachView and detachView some guards sit
 * in the middle and skip only their else branch, so the method carries on after them.
 */
public class AccountSettingPresenter extends BasePresenter<MvpView> {

    /**
     * Package-private and filled in attachView. It supplies the current account, observer
     * registration, refresh and logout.
     */
    AccountService accountService;

    /**
     * These service fields stay null until attachView reads them from the view through
     * findService. permissionHelper serves the storage prompt in choosePhoto2, and upgradeService
     * serves checkPromotion2 and checkAppUpdate2.
     */
    private PermissionManager permissionHelper;
    private DocMetaService docMetaService;
    private RNBridgeService rnBridgeService;
    private PermissionService upgradeService;
    private AppDependencies commonService;
    /**
     * Kept in a field so detachView can pass removeAccountObserver the same instance that
     * attachView registered.
     */
    private AccountService.AccountChangeObserver accountListener;
    /**
     * Host activity, set in the constructor and held for the presenter's lifetime. It is used as a
     * Context, as the source of string resources, and as the caller of startActivityForResult.
     */
    private FragmentActivity activity;
    /**
     * Obtained from commonService in attachView. It issues the photo, name and student-certificate
     * requests.
     */
    private AccountApi.AccountService2 accountApi;

    private boolean syncFlagA = false;
    private boolean syncFlagB = false;
    private boolean syncFlagC = false;
    private boolean syncFlagD = false;
    /**
     * True while a certificate request is in flight, so loadStudentCertificate does not start a
     * second one. It is cleared on both success and error.
     */
    private boolean certificateLoading = false;
    /**
     * Holds the latest showResult given to loadStudentCertificate and is read only when the
     * response arrives. A call made while a request is pending can therefore change whether that
     * pending result is shown.
     */
    private boolean showCertificateResult = false;

    /**
     * Only stores the activity. Every service field and accountApi remains null until attachView
     * runs.
     */
    public AccountSettingPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void attachView(@NonNull MvpView view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8611, new Class[]{MvpView.class}, void.class)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8611, new Class[]{MvpView.class}, void.class);
            return;
        }
        // The cast throws ClassCastException for any MvpView that is not an AccountCenterView.
        // Every later getView() cast in this class relies on the view having this type.
        AccountCenterView accountView = (AccountCenterView) view;
        if (MossProxy.iS(new Object[]{accountView}, this, mossHandle, false, 8590,
                new Class[]{AccountCenterView.class}, void.class)) {
            MossProxy.aD(new Object[]{accountView}, this, mossHandle, false, 8590,
                    new Class[]{AccountCenterView.class}, void.class);
            return;
        }
        // The base class is given the view first. The lookups below read it back through getView()
        // rather than through the local variable.
        super.attachView(accountView);
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8592, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8592, new Class[0], void.class);
        } else {
            rnBridgeService = ((AccountCenterView) getView()).findService(RNBridgeService.class);
            docMetaService = ((AccountCenterView) getView()).findService(DocMetaService.class);
            accountService = ((AccountCenterView) getView()).findService(AccountService.class);
            commonService = ((AccountCenterView) getView()).findService(AppDependencies.class);
            upgradeService = ((AccountCenterView) getView()).findService(PermissionService.class);
            permissionHelper = ((AccountCenterView) getView()).findService(PermissionManager.class);
        }
        // Depends on the lookup above having set commonService, so it must stay after that block.
        accountApi = commonService.getService(AccountApi.AccountService2.class);
        // The listener forwards each change to onAccountChanged, which ignores the account it is
        // given.
        accountListener = account -> onAccountChanged(account);
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8605, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8605, new Class[0], void.class);
        } else {
            // Registered last, once accountApi and the listener exist. From here on, each account
            // change re-renders the view until detachView removes this listener.
            accountService.addAccountObserver(accountListener);
        }
    }

    /**
     * Discards the account passed by the observer and calls showAccount, which reads
     * accountService.getCurrentAccount() again, so the view always shows the service's current
     * value.
     */
    private void onAccountChanged(AccountService.Account account) {
        if (MossProxy.iS(new Object[]{account}, this, mossHandle, false, 8622,
                new Class[]{AccountService.Account.class}, void.class)) {
            MossProxy.aD(new Object[]{account}, this, mossHandle, false, 8622,
                    new Class[]{AccountService.Account.class}, void.class);
            return;
        }
        showAccount();
    }

    @Override
    public final void detachView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8591, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8591, new Class[0], void.class);
            return;
        }
        super.detachView();
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8606, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8606, new Class[0], void.class);
        } else {
            // Removes the same listener object stored in accountListener, so account changes no
            // longer reach showAccount on this presenter once it is detached.
            accountService.removeAccountObserver(accountListener);
        }
    }

    public final void showAccount() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8593, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8593, new Class[0], void.class);
            return;
        }
        // Whatever getCurrentAccount returns goes straight to the view without any check. This
        // runs both on demand and from the account observer.
        AccountService.Account my = accountService.getCurrentAccount();
        ((AccountCenterView) getView()).showAccount(my);
    }

    public final void choosePhoto2() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8594, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8594, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "choosePhoto()...");
        // Asks for READ_EXTERNAL_STORAGE with the storage rationale string. The grant result
        // arrives in openGallery as a boolean.
        permissionHelper.requestPermissionSilently(activity, "android.permission.READ_EXTERNAL_STORAGE",
                activity.getString(R.string.MubuNative_Common_PermissionStorage),
                granted -> openGallery(granted));
    }

    private void openGallery(boolean granted) {
        if (MossProxy.iS(new Object[]{granted ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8621,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{granted ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8621,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        if (!granted) {
            ((AccountCenterView) getView()).showLoading();
            return;
        }
        if (MossProxy.iS(new Object[]{activity, 256}, null, IntentUtils.mossHandle, true, 5462,
                new Class[]{Activity.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{activity, 256}, null, IntentUtils.mossHandle, true, 5462,
                    new Class[]{Activity.class, int.class}, void.class);
            return;
        }
        // Prefer the gallery picker, fall back to a generic image chooser
        Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // ACTION_PICK on the external images URI is tried first and is used only when
        // resolveActivity finds a handler. In that case the method returns even if the launch
        // throws, so GET_CONTENT is not tried as a second chance.
        if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // Both picker intents use request code 256, so the result does not tell which
                // picker produced the image.
                activity.startActivityForResult(pickIntent, 256);
            } catch (ActivityNotFoundException e) {
                AppLogger.logException("openGallery ACTION_PICK startActivityForResult err", e);
            }
            return;
        }
        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.setType("image/*");
        contentIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png"});
        if (contentIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivityForResult(contentIntent, 256);
            } catch (ActivityNotFoundException e) {
                AppLogger.logException("openGallery ACTION_GET_CONTENT startActivityForResult", e);
            }
        }
    }

    public final void takePhoto2() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8595, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8595, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "takePhoto()...");
        // The recorder gets its thumbnail and output paths from FileUtil, both derived from the
        // activity. The builder's settings are fixed here and take no input from the caller.
        RecordConfig.Builder builder = RecordConfig.newBuilder();
        builder.setThumbnailPath(FileUtil.getThumbnailPath(activity))
                .setPath(FileUtil.getRecordFilePath(activity))
                .setBitrate(257)
                .setMirrored(true);
        Intent intent = RecordLauncher.Companion.createIntent(activity, builder.build());
        // 0x101 is 257, one above the gallery's 256, so the capture result and the picker result
        // arrive under different request codes.
        activity.startActivityForResult(intent, 0x101);
    }

    public final void uploadAvatar2(Uri uri) {
        if (MossProxy.iS(new Object[]{uri}, this, mossHandle, false, 8596, new Class[]{Uri.class}, void.class)) {
            MossProxy.aD(new Object[]{uri}, this, mossHandle, false, 8596, new Class[]{Uri.class}, void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "uploadAvatar()...");
        // getPathFromUri must return a non-null path, because new File(null) throws
        // NullPointerException before the isFile check is reached.
        String filePath = FileUtil.getPathFromUri(((AccountCenterView) getView()).getContext(), uri);
        File avatar = new File(filePath);
        // isFile is false for a missing path or a directory. In that case nothing is uploaded and
        // the view is asked to refreshAccount instead.
        if (avatar.isFile()) {
            ((AccountCenterView) getView()).hideLoading();
            // The chain reads and Base64-encodes the file, wraps the text in SetPhotoBase64Params,
            // calls setPhotoBase64, passes the reply through NetResponseTransformer and delivers
            // it on the UI scheduler. Because subscribeOn comes first, the encoding,
            // createPhotoParams and the uploadPhoto call all run on the compute scheduler. BUFFER
            // costs nothing here, since exactly one value is emitted.
            addDisposable(Flowable.create((FlowableEmitter<String> emitter) -> emitBase64(filePath, emitter),
                    BackpressureStrategy.BUFFER)
                    .subscribeOn(SchedulerProvider.getComputeScheduler())
                    .map(base64 -> createPhotoParams(base64))
                    .flatMap(params -> uploadPhoto(params))
                    .compose(new NetResponseTransformer())
                    .observeOn(SchedulerProvider.getUiScheduler())
                    .subscribe(presponseData -> onUploadSuccess(avatar, (SetPhotoBase64Response) presponseData),
                            new ToastErrorConsumer(((AccountCenterView) getView()).getContext()) {
                        public static IMoss mossHandle;

                        @Override
                        public final void onError(Throwable throwable) {
                            if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8630,
                                    new Class[]{Throwable.class}, void.class)) {
                                MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8630,
                                        new Class[]{Throwable.class}, void.class);
                                return;
                            }
                            // Whether the upload fails or succeeds, the local avatar file is
                            // handed to AvatarUtil.clearAvatar, so the file is treated the same
                            // way on both paths.
                            AppLogger.logInfo("AccountSettingPresenter", "uploadAvatar()... error", throwable);
                            ((AccountCenterView) getView()).showCertificateDialog();
                            AvatarUtil.clearAvatar(avatar);
                        }
                    }));
        } else {
            ((AccountCenterView) getView()).refreshAccount();
        }
    }

    private static void emitBase64(String filePath, FlowableEmitter<String> emitter) throws Exception {
        if (MossProxy.iS(new Object[]{filePath, emitter}, null, mossHandle, true, 8620,
                new Class[]{String.class, FlowableEmitter.class}, void.class)) {
            MossProxy.aD(new Object[]{filePath, emitter}, null, mossHandle, true, 8620,
                    new Class[]{String.class, FlowableEmitter.class}, void.class);
            return;
        }
        // The whole file is emitted as one Base64 string, followed by completion. If readAsBase64
        // throws, Flowable.create turns the exception into onError, which reaches the error
        // consumer in uploadAvatar2.
        emitter.onNext(FileUtil.readAsBase64(filePath));
        emitter.onComplete();
    }

    private static SetPhotoBase64Params createPhotoParams(String base64) throws Exception {
        if (MossProxy.iS(new Object[]{base64}, null, mossHandle, true, 8619, new Class[]{String.class},
                SetPhotoBase64Params.class)) {
            return (SetPhotoBase64Params) MossProxy.aD(new Object[]{base64}, null, mossHandle, true, 8619,
                    new Class[]{String.class}, SetPhotoBase64Params.class);
        }
        SetPhotoBase64Params params = new SetPhotoBase64Params();
        // The request carries only the Base64 data set here.
        params.setData(base64);
        return params;
    }

    private Flowable uploadPhoto(SetPhotoBase64Params params) throws Exception {
        if (MossProxy.iS(new Object[]{params}, this, mossHandle, false, 8618,
                new Class[]{SetPhotoBase64Params.class}, Flowable.class)) {
            return (Flowable) MossProxy.aD(new Object[]{params}, this, mossHandle, false, 8618,
                    new Class[]{SetPhotoBase64Params.class}, Flowable.class);
        }
        // Returns a raw, untyped Flowable. uploadAvatar2 composes NetResponseTransformer over it
        // and casts each item to SetPhotoBase64Response.
        return accountApi.setPhotoBase64(params);
    }

    private void onUploadSuccess(File avatar, SetPhotoBase64Response responseData) throws Exception {
        if (MossProxy.iS(new Object[]{avatar, responseData}, this, mossHandle, false, 8617,
                new Class[]{File.class, SetPhotoBase64Response.class}, void.class)) {
            MossProxy.aD(new Object[]{avatar, responseData}, this, mossHandle, false, 8617,
                    new Class[]{File.class, SetPhotoBase64Response.class}, void.class);
            return;
        }
        // The account is refreshed before the view is updated, and the file passed in is cleared
        // last.
        clearAccountState();
        ((AccountCenterView) getView()).showBindPhone();
        AvatarUtil.clearAvatar(avatar);
    }

    public final void rename(String name) {
        if (MossProxy.iS(new Object[]{name}, this, mossHandle, false, 8597, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{name}, this, mossHandle, false, 8597, new Class[]{String.class}, void.class);
            return;
        }
        // The name is sent exactly as given, with no trimming or empty check, so any validation
        // must happen before rename is called.
        SetNameParams setNameParams = new SetNameParams();
        setNameParams.setName(name);
        // There is no subscribeOn or observeOn in this chain, so both callbacks run on whatever
        // thread the setName Flowable emits on.
        addDisposable(accountApi.setName(setNameParams)
                .compose(new NetResponseTransformer())
                .subscribe(responseData -> onRenameSuccess((EmptyResponseData) responseData),
                        new ToastErrorConsumer(((AccountCenterView) getView()).getContext()) {
                            public static IMoss mossHandle;

                            @Override
                            public final void onError(Throwable throwable) {
                                if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8632,
                                        new Class[]{Throwable.class}, void.class)) {
                                    MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8632,
                                            new Class[]{Throwable.class}, void.class);
                                    return;
                                }
                                // A failed rename is only logged here; no view method is called.
                                AppLogger.logInfo("AccountSettingPresenter", "doRename()... error", throwable);
                            }
                        }));
    }

    private void onRenameSuccess(EmptyResponseData responseData) throws Exception {
        if (MossProxy.iS(new Object[]{responseData}, this, mossHandle, false, 8616,
                new Class[]{EmptyResponseData.class}, void.class)) {
            MossProxy.aD(new Object[]{responseData}, this, mossHandle, false, 8616,
                    new Class[]{EmptyResponseData.class}, void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "doRename()...success");
        // The account is refreshed first, then the view's onCertificateDismissed is called.
        clearAccountState();
        ((AccountCenterView) getView()).onCertificateDismissed();
    }

    public final void syncBeforeLogout() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8598, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8598, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "doSyncBeforeLogout()...");
        // The four sync flags are cleared before the check starts. Logout from this entry point
        // always asks logoutWithSync to push local changes.
        syncFlagA = false;
        syncFlagB = false;
        syncFlagC = false;
        syncFlagD = false;

        logoutWithSync(true);
    }

    final void logoutWithSync(boolean flagE) {
        if (MossProxy.iS(new Object[]{flagE ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8599,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flagE ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8599,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        // Only a true isDocMetaSynced together with flagE true starts forcePushLocalChange. A
        // false value, or flagE false, ends here without any view call, and an error hides the
        // logout dialog. Example: syncBeforeLogout calls this with true, sync reports true, the
        // push starts; if the push fails, the error consumer calls this again with false, so no
        // second push can begin.
        addDisposable(docMetaService.isDocMetaSynced().subscribe(new Consumer() {
            public static IMoss mossHandle;

            @Override
            public final void accept(Object o) throws Exception {
                if (MossProxy.iS(new Object[]{o}, this, mossHandle, false, 8634, new Class[]{Object.class},
                        void.class)) {
                    MossProxy.aD(new Object[]{o}, this, mossHandle, false, 8634, new Class[]{Object.class},
                            void.class);
                    return;
                }
                Boolean isDocMetaSynced = (Boolean) o;
                if (MossProxy.iS(new Object[]{isDocMetaSynced}, this, mossHandle, false, 8633,
                        new Class[]{Boolean.class}, void.class)) {
                    MossProxy.aD(new Object[]{isDocMetaSynced}, this, mossHandle, false, 8633,
                            new Class[]{Boolean.class}, void.class);
                    return;
                }
                if (isDocMetaSynced && flagE) {
                    forcePushLocalChange();
                }
            }
        }, new Consumer() {
            public static IMoss mossHandle;

            @Override
            public final void accept(Object o) throws Exception {
                if (MossProxy.iS(new Object[]{o}, this, mossHandle, false, 8636, new Class[]{Object.class},
                        void.class)) {
                    MossProxy.aD(new Object[]{o}, this, mossHandle, false, 8636, new Class[]{Object.class},
                            void.class);
                    return;
                }
                Throwable throwable = (Throwable) o;
                if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8635,
                        new Class[]{Throwable.class}, void.class)) {
                    MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8635,
                            new Class[]{Throwable.class}, void.class);
                    return;
                }
                // A failed sync check closes the logout dialog, and the logout request is never
                // made.
                hideLogoutDialog();
            }
        }));
    }

    private void forcePushLocalChange() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8601, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8601, new Class[0], void.class);
            return;
        }
        // Sends a forcePushLocalChange message with an empty NativeParam over the RN bridge and
        // expects a JSBody reply. Success moves on to doLogout, while failure re-enters
        // logoutWithSync with false and hides the dialog.
        addDisposable(rnBridgeService.requestMessage(new NativeMessage("forcePushLocalChange",
                new NativeParam()), JSBody.class)
                .subscribe(new ForcePushSuccessConsumer(this),
                        new PushLocalChangeErrorConsumer(this)));
    }

    /**
     * Package-private so PushLocalChangeErrorConsumer can call it.
     */
    void hideLogoutDialog() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8603, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8603, new Class[0], void.class);
            return;
        }
        ((AccountCenterView) getView()).hideDialog();
    }

    /**
     * Package-private; in this code it is reached only from ForcePushSuccessConsumer after a
     * successful push.
     */
    void doLogout() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8600, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8600, new Class[0], void.class);
            return;
        }
        // has_logged_in is written before the logout request starts, so it stays set even if the
        // logout then fails.
        new AppSettingsManager().putValue("has_logged_in", Boolean.TRUE);
        AppLogger.logWarning("AccountSettingPresenter", "doLogout()...");
        // Results arrive on the UI scheduler. onNext values are dropped, an error goes to
        // LogoutFailureConsumer, and only completion leads to onLogoutSuccess.
        addDisposable(accountService.logout()
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(
                        account -> ignore(account),
                        new LogoutFailureConsumer(this),
                        () -> onLogoutSuccess()
                ));
    }

    /**
     * Runs on completion only; a stream that ends in error never gets here.
     */
    private void onLogoutSuccess() throws Exception {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8615, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8615, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "doLogout()... success");
        ((AccountCenterView) getView()).showUnbindPhone();
    }

    /**
     * 对AccountService.logout()订阅的空实现
     */
    private static void ignore(Object ignore) throws Exception {
    }

    /**
     * Reloads the signed-in account from the server; the account observer then shows it.
     */
    public final void clearAccountState() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8607, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8607, new Class[0], void.class);
            return;
        }
        accountService.refreshAccount();
    }

    public final void checkPromotion2() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8608, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8608, new Class[0], void.class);
            return;
        }
        // Each call adds a fresh subscription to observePermissionGranted. A true value leads to
        // checkPermissionWithOptions(activity, true), and a false value does nothing.
        addDisposable(upgradeService.observePermissionGranted()
                .subscribe(isNeedPromotion -> onPromotionChecked((Boolean) isNeedPromotion),
                        new ErrorConsumer() {
                            public static IMoss mossHandle;

                            @Override
                            public final void onError(Throwable throwable) {
                                if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8643,
                                        new Class[]{Throwable.class}, void.class)) {
                                    MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8643,
                                            new Class[]{Throwable.class}, void.class);
                                    return;
                                }
                                // Failures are only logged here; unlike checkAppUpdate2, no toast
                                // is shown.
                                AppLogger.logInfo("AccountSettingPresenter", "checkPromotion()... error", throwable);
                            }
                        }));
    }

    private void onPromotionChecked(Boolean isNeedPromotion) throws Exception {
        if (MossProxy.iS(new Object[]{isNeedPromotion}, this, mossHandle, false, 8614, new Class[]{Boolean.class},
                void.class)) {
            MossProxy.aD(new Object[]{isNeedPromotion}, this, mossHandle, false, 8614, new Class[]{Boolean.class},
                    void.class);
            return;
        }
        if (isNeedPromotion) {
            AppLogger.logWarning("AccountSettingPresenter", "checkPromotion()... accept, isNeedPromotion = " + isNeedPromotion);
            upgradeService.checkPermissionWithOptions(activity, true);
        }
    }

    public final void checkAppUpdate2(boolean autoFlag) {
        if (MossProxy.iS(new Object[]{autoFlag ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8609,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{autoFlag ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8609,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        // With autoFlag true, requestPermission is called directly and no value is observed. With
        // false, the code subscribes to observePermissionChanged and lets onUpdateChecked choose
        // the follow-up call.
        if (autoFlag) {
            upgradeService.requestPermission(activity);
        } else {
            addDisposable(upgradeService.observePermissionChanged()
                    .subscribe(isNeedUpdate -> onUpdateChecked((Boolean) isNeedUpdate),
                            new ErrorConsumer() {
                                public static IMoss mossHandle;

                                @Override
                                public final void onError(Throwable throwable) {
                                    if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8644,
                                            new Class[]{Throwable.class}, void.class)) {
                                        MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8644,
                                                new Class[]{Throwable.class}, void.class);
                                        return;
                                    }
                                    AppLogger.logInfo("AccountSettingPresenter", "checkAppUpdate()... acceptError()", throwable);
                                    // The error is logged and the activity shows the
                                    // request-failed toast, built from the resource string.
                                    CustomToast.showErrorMessage(activity, activity.getText(R.string.MubuNative_Common_RequestFailedPleaseCheckNetOrTryLater));
                                }
                            }));
        }
    }

    private void onUpdateChecked(Boolean isNeedUpdate) throws Exception {
        if (MossProxy.iS(new Object[]{isNeedUpdate}, this, mossHandle, false, 8613, new Class[]{Boolean.class},
                void.class)) {
            MossProxy.aD(new Object[]{isNeedUpdate}, this, mossHandle, false, 8613, new Class[]{Boolean.class},
                    void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "checkAppUpdate()... accept, isNeedUpdate = " + isNeedUpdate);
        // true leads to requestPermissionWithOptions(activity, true) and false to
        // checkPermission(activity), so every value produces a call on upgradeService.
        if (isNeedUpdate) {
            upgradeService.requestPermissionWithOptions(activity, true);
        } else {
            upgradeService.checkPermission(activity);
        }
    }

    public final void loadStudentCertificate(boolean showResult) {
        if (MossProxy.iS(new Object[]{showResult ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8610,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{showResult ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8610,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        // This is written even when a request is already pending. Example:
        // loadStudentCertificate(true) starts a request; loadStudentCertificate(false) arrives
        // before the reply and only sets this to false; when the reply comes, no certificate
        // dialog opens, but the status text still reaches showError.
        showCertificateResult = showResult;
        // The guard prevents a duplicate request while one is in flight. A second call during that
        // time changes only showCertificateResult.
        if (!certificateLoading) {
            certificateLoading = true;
            addDisposable(accountApi.getStudentCertificate()
                    .compose(new NetResponseTransformer())
                    .subscribe(responseData -> onCertificateLoaded((StudentCertificateInfoResponse) responseData),
                            new ToastErrorConsumer(activity) {
                                public static IMoss mossHandle;

                                @Override
                                public final void onError(Throwable throwable) {
                                    if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8631,
                                            new Class[]{Throwable.class}, void.class)) {
                                        MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8631,
                                                new Class[]{Throwable.class}, void.class);
                                        return;
                                    }
                                    // Cleared before onRetry, so the next loadStudentCertificate
                                    // call is not blocked by the failed request.
                                    certificateLoading = false;
                                    ((AccountCenterView) getView()).onRetry();
                                    AppLogger.logInfo("AccountSettingPresenter", "getStudentCertificateInfo()... error", throwable);
                                }
                            }));
        }
    }

    private void onCertificateLoaded(StudentCertificateInfoResponse responseData) throws Exception {
        if (MossProxy.iS(new Object[]{responseData}, this, mossHandle, false, 8612,
                new Class[]{StudentCertificateInfoResponse.class}, void.class)) {
            MossProxy.aD(new Object[]{responseData}, this, mossHandle, false, 8612,
                    new Class[]{StudentCertificateInfoResponse.class}, void.class);
            return;
        }
        AppLogger.logWarning("AccountSettingPresenter", "getStudentCertificateInfo()...success");
        // Cleared before any view call, so an exception thrown by the view below cannot leave the
        // guard set.
        certificateLoading = false;
        if (showCertificateResult) {
            ((AccountCenterView) getView()).showStudentCertificate(responseData);
        }
        // The status string is computed even for a certified response and then discarded.
        // Certified gives the Certified resource string; any other status gives this string.
        // Either text goes to showError.
        String statusString = responseData.getStatusString(activity);
        String text = responseData.isCertificated() ? activity.getString(
                R.string.MubuNative_Setting_Certified) : statusString;
        ((AccountCenterView) getView()).showError(text);
    }

    /**
     * Package-private accessor, so LogoutFailureConsumer can reach the view.
     */
    AccountCenterView getAccountView() {
        return (AccountCenterView) getView();
    }

    /**
     * Static, so the static helpers emitBase64 and createPhotoParams can pass the same handle as
     * the instance methods do.
     */
    public static IMoss mossHandle;

    // Calls the superclass implementation selected by the hash of the method key
    private Object dispatchSuperCall(String methodName, Object[] args) {
        // Any hash not matched falls through to the final return null without calling the
        // superclass.
        switch (methodName.hashCode()) {
            case 722051035:
                super.attachView((MvpView) args[0]);
                return null;
            case -44574445:
                super.detachView();
                return null;

        }

        return null;
    }
}
