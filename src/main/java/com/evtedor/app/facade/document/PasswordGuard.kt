/*
 * Gates access to a folder behind the account password and reports the outcome as an RxJava
 * Single<Boolean>, where true means access is allowed. checkFolderLock reads the password and the
 * disabled flag from the ServiceContainer. When the Single is subscribed, it either allows at
 * once, prompts at once, or walks the folder's ancestors in the default Realm and prompts only
 * when an encrypted ancestor is found. promptPassword shows the dialog and resolves that same
 * emitter from its confirm or cancel callbacks. Every method and callback first passes its
 * arguments and an id to MossProxy with one of the IMoss fields; when MossProxy.iS returns true,
 * the paired MossProxy.aD call replaces the rest of that body.
 */
package com.evtedor.app.facade.document

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import com.bytedance.ee.bear.service.ServiceContainer
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.facade.R
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.EnterNameDialog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.realm.Realm

object PasswordGuard {

    // Moss patch hooks, checked on entry of the methods and callbacks below
    @JvmField
    var moss: IMoss? = null

    /**
     * Each field below is read by exactly one anonymous callback, passed with that callback as
     * receiver: subscribeMoss by the Single's subscribe, lockResultMoss by the result Consumer,
     * folderQueryMoss by the Realm task, resultValueMoss by the map Function, cancelMoss by the
     * dialog's cancel listener and confirmMoss by its confirm button; moss serves the static
     * methods with a null receiver.
     */
    @JvmField
    var subscribeMoss: IMoss? = null

    @JvmField
    var lockResultMoss: IMoss? = null

    @JvmField
    var folderQueryMoss: IMoss? = null

    @JvmField
    var resultValueMoss: IMoss? = null

    @JvmField
    var cancelMoss: IMoss? = null

    @JvmField
    var confirmMoss: IMoss? = null

    /**
     * Resolves emitter from the user's choice: true when the typed text equals password, and false
     * on a mismatch or when the dialog is cancelled. TextUtils.equals treats two nulls as equal
     * and a single null as different. checkFolderLock calls this either directly from subscribe or
     * from its result Consumer.
     */
    @JvmStatic
    fun promptPassword(activity: Activity, password: String?, emitter: SingleEmitter<Boolean>) {
        // Two hook ids are checked in turn, and the first one that passes takes over, so the
        // dialog is never shown in that case.
        if (MossProxy.iS(arrayOf<Any?>(activity, password, emitter), null, moss, true, 2183, arrayOf<Class<*>>(Activity::class.java, String::class.java, SingleEmitter::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(activity, password, emitter), null, moss, true, 2183, arrayOf<Class<*>>(Activity::class.java, String::class.java, SingleEmitter::class.java), Void.TYPE)
            return
        }
        if (MossProxy.iS(arrayOf<Any?>(activity, password, emitter), null, moss, true, 2182, arrayOf<Class<*>>(Activity::class.java, String::class.java, SingleEmitter::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(activity, password, emitter), null, moss, true, 2182, arrayOf<Class<*>>(Activity::class.java, String::class.java, SingleEmitter::class.java), Void.TYPE)
            return
        }
        // Outside touches cannot dismiss the dialog, so the emitter is resolved only by the
        // confirm button or by a cancel that reaches the OnCancelListener.
        EnterNameDialog.Builder(activity)
                .setTitle(activity.getString(R.string.MubuNative_List_PleaseCheckPwd))
                .setHint(activity.getString(R.string.MubuNative_List_PleaseEnterPwd))
                .setPasswordInput()
                .setGravityCenter()
                .disableOutsideTouchCancel()
                .setCancelButton(activity.getString(R.string.MubuNative_Common_Cancel), object : EnterNameDialog.InputCallback {
                    // Emits nothing here; a false result for a cancelled prompt comes only through
                    // the OnCancelListener below.
                    override fun onClick(str: String?) {
                        return
                    }
                })
                .setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface?) {
                        if (MossProxy.iS(arrayOf<Any?>(dialog), this, cancelMoss, false, 2194, arrayOf<Class<*>>(DialogInterface::class.java), Void.TYPE)) {
                            MossProxy.aD(arrayOf<Any?>(dialog), this, cancelMoss, false, 2194, arrayOf<Class<*>>(DialogInterface::class.java), Void.TYPE)
                        } else {
                            // A cancelled dialog counts as a failed check, so subscribers receive
                            // false.
                            emitter.onSuccess(false)
                        }
                    }

                })
                .setSureButton(activity.getString(R.string.MubuNative_Common_Confirm), object : EnterNameDialog.InputCallback {
                    override fun onClick(str: String?) {
                        if (MossProxy.iS(arrayOf<Any?>(str), this, confirmMoss, false, 2195, arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
                            MossProxy.aD(arrayOf<Any?>(str), this, confirmMoss, false, 2195, arrayOf<Class<*>>(String::class.java), Void.TYPE)
                            return
                        }
                        // For example, password "abc" with typed "abc" emits true, while typed
                        // "ab" emits false and shows the incorrect-password toast. A Single keeps
                        // only its first value, so a later confirm on the same dialog changes
                        // nothing.
                        if (TextUtils.equals(password, str)) {
                            emitter.onSuccess(true)
                        } else {
                            emitter.onSuccess(false)
                            CustomToast.showMessage(activity,
                                    activity.getString(R.string.MubuNative_List_PwdIncorrect))
                        }
                    }

                })
                .show()
    }

    /**
     * Always includes the Realm ancestor lookup by passing isCheckRealm = true.
     */
    @JvmStatic
    fun checkFolderLock(activity: Activity, forceCheck: Boolean, parentFolderId: String, serviceContext: ServiceContainer): Single<Boolean> {
        // Booleans are handed to MossProxy as the bytes 1 or 0, next to the declared parameter
        // classes.
        if (MossProxy.iS(arrayOf<Any?>(activity, (if (forceCheck) 1 else 0).toByte(), parentFolderId, serviceContext), null, moss, true, 2178, arrayOf<Class<*>>(Activity::class.java, Boolean::class.java, String::class.java, ServiceContainer::class.java), Single::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(activity, (if (forceCheck) 1 else 0).toByte(), parentFolderId, serviceContext), null, moss, true, 2178, arrayOf<Class<*>>(Activity::class.java, Boolean::class.java, String::class.java, ServiceContainer::class.java), Single::class.java) as Single<Boolean>
        }
        return checkFolderLock(activity, forceCheck, parentFolderId, serviceContext, true)
    }

    /**
     * Returns a cold Single, so the lookup and any dialog start only when it is subscribed. A
     * disabled password allows access ahead of everything else; after that, forceCheck always
     * prompts without a lookup, and isCheckRealm false allows without a lookup.
     */
    @JvmStatic
    fun checkFolderLock(activity: Activity, forceCheck: Boolean, parentFolderId: String, serviceContext: ServiceContainer, isCheckRealm: Boolean): Single<Boolean> {
        if (MossProxy.iS(arrayOf<Any?>(activity, (if (forceCheck) 1 else 0).toByte(), parentFolderId, serviceContext, (if (isCheckRealm) 1 else 0).toByte()), null, moss, true, 2179, arrayOf<Class<*>>(Activity::class.java, Boolean::class.java, String::class.java, ServiceContainer::class.java, Boolean::class.java), Single::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(activity, (if (forceCheck) 1 else 0).toByte(), parentFolderId, serviceContext, (if (isCheckRealm) 1 else 0).toByte()), null, moss, true, 2179, arrayOf<Class<*>>(Activity::class.java, Boolean::class.java, String::class.java, ServiceContainer::class.java, Boolean::class.java), Single::class.java) as Single<Boolean>
        }
        // The password and the disabled flag are read when this method is called, not at
        // subscription, so an already built Single keeps these values. Without a current account
        // the password is null.
        val password = serviceContext.getService(AccountService::class.java).getCurrentAccount()?.encryptPassword
        val isPasswordDisabled = serviceContext.getService(InfoProvideService::class.java)
                .isPasswordDisabled()
        return Single.create(object : SingleOnSubscribe<Boolean> {
            override fun subscribe(emitter: SingleEmitter<Boolean>) {
                if (MossProxy.iS(arrayOf<Any?>(emitter), this, subscribeMoss, false, 2186, arrayOf<Class<*>>(SingleEmitter::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(emitter), this, subscribeMoss, false, 2186, arrayOf<Class<*>>(SingleEmitter::class.java), Void.TYPE)
                } else if (MossProxy.iS(arrayOf<Any?>(emitter), this, subscribeMoss, false, 2187, arrayOf<Class<*>>(SingleEmitter::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(emitter), this, subscribeMoss, false, 2187, arrayOf<Class<*>>(SingleEmitter::class.java), Void.TYPE)
                } else {
                    // The order decides the outcome. For example, disabled=false, forceCheck=false
                    // and isCheckRealm=false emit true without touching Realm, while disabled=true
                    // emits true even with forceCheck=true.
                    if (isPasswordDisabled) {
                        emitter.onSuccess(true)
                        return
                    }
                    if (forceCheck) {
                        PasswordGuard.promptPassword(activity, password, emitter)
                        return
                    }
                    if (!isCheckRealm) {
                        emitter.onSuccess(true)
                        return
                    }
                    // The given folder id is where the ancestor walk starts.
                    val dataRealm = parentFolderId
                    val encryptedSingle: Single<Boolean>
                    if (MossProxy.iS(arrayOf<Any?>(dataRealm), null, moss, true, 2184, arrayOf<Class<*>>(String::class.java), Single::class.java)) {
                        encryptedSingle = MossProxy.aD(arrayOf<Any?>(dataRealm), null, moss, true, 2184, arrayOf<Class<*>>(String::class.java), Single::class.java) as Single<Boolean>
                    } else if (MossProxy.iS(arrayOf<Any?>(dataRealm), null, moss, true, 2180, arrayOf<Class<*>>(String::class.java), Single::class.java)) {
                        encryptedSingle = MossProxy.aD(arrayOf<Any?>(dataRealm), null, moss, true, 2180, arrayOf<Class<*>>(String::class.java), Single::class.java) as Single<Boolean>
                    } else {
                        // Runs the walk on the compute scheduler and observes on
                        // SchedulerProvider's UI scheduler, where the map and the Consumer that
                        // may show the dialog then run.
                        encryptedSingle = DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<Boolean> {
                            override fun call(realm: Realm): Boolean? {
                                if (MossProxy.iS(arrayOf<Any?>(realm), this, folderQueryMoss, false, 2190, arrayOf<Class<*>>(Realm::class.java), Any::class.java)) {
                                    return MossProxy.aD(arrayOf<Any?>(realm), this, folderQueryMoss, false, 2190, arrayOf<Class<*>>(Realm::class.java), Any::class.java) as Boolean?
                                }
                                if (MossProxy.iS(arrayOf<Any?>(realm), this, folderQueryMoss, false, 2191, arrayOf<Class<*>>(Realm::class.java), Boolean::class.java)) {
                                    return MossProxy.aD(arrayOf<Any?>(realm), this, folderQueryMoss, false, 2191, arrayOf<Class<*>>(Realm::class.java), Boolean::class.java) as Boolean
                                }
                                var folderId = dataRealm
                                if (MossProxy.iS(arrayOf<Any?>(realm, folderId), null, moss, true, 2185, arrayOf<Class<*>>(Realm::class.java, String::class.java), Boolean::class.java)) {
                                    return MossProxy.aD(arrayOf<Any?>(realm, folderId), null, moss, true, 2185, arrayOf<Class<*>>(Realm::class.java, String::class.java), Boolean::class.java) as Boolean
                                }
                                // Walk up the folder chain until an encrypted folder or the root ("0") is found
                                while (true) {
                                    if (MossProxy.iS(arrayOf<Any?>(realm, folderId), null, moss, true, 2181, arrayOf<Class<*>>(Realm::class.java, String::class.java), Boolean::class.java)) {
                                        return MossProxy.aD(arrayOf<Any?>(realm, folderId), null, moss, true, 2181, arrayOf<Class<*>>(Realm::class.java, String::class.java), Boolean::class.java) as Boolean
                                    }
                                    // Example: starting at "c", whose folderId is "b", with "b"
                                    // marked encrypted, returns true after two queries. If no
                                    // ancestor is encrypted, the walk ends at "0" with false.
                                    if (TextUtils.equals(folderId, "0")) {
                                        return false
                                    }
                                    val folder = realm.where(Folder::class.java).equalTo("id", folderId).findFirst()
                                    // An id with no Folder row also ends the walk with false, so
                                    // such a folder counts as unlocked.
                                    if (folder == null) {
                                        return false
                                    }
                                    // Only the value 1 counts as encrypted; any other value moves
                                    // on to the id stored in this folder's folderId.
                                    if (folder.encrypted == 1L) {
                                        return true
                                    }
                                    folderId = folder.folderId
                                }
                            }
                        }).subscribeOn(SchedulerProvider.getComputeScheduler()).observeOn(SchedulerProvider.getUiScheduler()).map(object : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {
                            // Extracts the Boolean that the RealmTask produced from the
                            // RealmResult wrapper.
                            override fun apply(realmResult: DataBaseManager.RealmResult<Boolean>): Boolean? {
                                if (MossProxy.iS(arrayOf<Any?>(realmResult), this, resultValueMoss, false, 2192, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
                                    return MossProxy.aD(arrayOf<Any?>(realmResult), this, resultValueMoss, false, 2192, arrayOf<Class<*>>(Any::class.java), Any::class.java) as Boolean?
                                }
                                if (MossProxy.iS(arrayOf<Any?>(realmResult), this, resultValueMoss, false, 2193, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), Boolean::class.javaObjectType)) {
                                    return MossProxy.aD(arrayOf<Any?>(realmResult), this, resultValueMoss, false, 2193, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), Boolean::class.javaObjectType) as Boolean?
                                }
                                return realmResult.value as Boolean?
                            }
                        })
                    }
                    // Subscribed inside subscribe, so the outer Single settles only after the
                    // lookup result arrives.
                    encryptedSingle.subscribe(object : Consumer<Boolean> {
                        override fun accept(t: Boolean?) {
                            if (MossProxy.iS(arrayOf<Any?>(t), this, lockResultMoss, false, 2188, arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
                                MossProxy.aD(arrayOf<Any?>(t), this, lockResultMoss, false, 2188, arrayOf<Class<*>>(Any::class.java), Void.TYPE)
                                return
                            }
                            // The lookup result must be non-null, because the !! operator throws
                            // on null.
                            val isLocked = t!!
                            if (MossProxy.iS(arrayOf<Any?>((if (isLocked) 1 else 0).toByte()), this, lockResultMoss, false, 2189, arrayOf<Class<*>>(Boolean::class.java), Void.TYPE)) {
                                MossProxy.aD(arrayOf<Any?>((if (isLocked) 1 else 0).toByte()), this, lockResultMoss, false, 2189, arrayOf<Class<*>>(Boolean::class.java), Void.TYPE)
                                return
                            }
                            // A locked folder leaves the answer to the dialog, which resolves this
                            // same emitter; an unlocked one is allowed at once.
                            if (isLocked) {
                                PasswordGuard.promptPassword(activity, password, emitter)
                                return
                            }
                            emitter.onSuccess(true)
                        }
                    })
                }
            }
        })
    }
}
