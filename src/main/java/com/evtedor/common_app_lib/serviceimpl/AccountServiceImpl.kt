/*
 * Keeps the signed-in account as a single Realm User row, passing phone, token and encryptPassword
 * through AesCipherUtil on every write and read, and exposes it through blocking getters, Rx
 * streams and two observer lists. login decides whether a different user is replacing the stored
 * one, wiping file-meta, file-detail and template data if so. It then carries over or resets the
 * sync fields, rewrites the User row, sets the loggedIn flag and posts login status 2 to
 * observers. refreshAccount fetches the current user from the server, merges it into the stored
 * row through UpdateLoginUserTask, and tells account observers when profile fields differ. logout
 * cancels a running refresh, re-saves the row with its token overwritten, clears the flag and
 * posts status 1. init must run first: it sets the lateinit application and seeds loggedIn from
 * the stored token.
 */
package com.evtedor.common_app_lib.serviceimpl

import android.app.Application
import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.AccountService.Account
import com.evtedor.app.contract.AccountServiceBase
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filedetail.model.FileDetailRecord
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.database.filemeta.model.FileMetaRecord
import com.evtedor.app.database.filemeta.model.Folder
import com.evtedor.app.database.filemeta.model.Modification
import com.evtedor.app.database.filemeta.model.User
import com.evtedor.app.database.template.model.TemplateCategory
import com.evtedor.app.database.template.model.TemplateItem
import com.evtedor.app.database.template.model.TemplateRecord
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.util.AesCipherUtil
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The loggedIn flag is the state every entry point checks: refreshAccount refuses to start without
 * it, and UpdateLoginUserTask throws when it has been cleared.
 */
class AccountServiceImpl : AccountServiceBase() {


    /**
     * Handle of the refresh currently running, captured in refreshAccount's doOnSubscribe and
     * disposed by logout.
     */
    private var syncDisposable: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * Copy-on-write lists, so the main-thread loops that notify observers iterate a snapshot and
     * are not disturbed by observers being added or removed meanwhile.
     */
    private val accountObservers = CopyOnWriteArrayList<AccountService.AccountChangeObserver>()
    private val loginStatusObservers = CopyOnWriteArrayList<AccountService.LoginStatusChangeObserver?>()

    /**
     * True from the start of refreshAccount until the server answers, the refresh fails or it is
     * disposed; while true, further refresh calls return an empty Flowable.
     */
    private val isSyncing = AtomicBoolean(false)

    private val singleThreadExecutor = Executors.newSingleThreadExecutor()
    /**
     * Both refreshAccount's server request and logout's database work are subscribed on this
     * one-thread scheduler, so they start in the order they were queued.
     */
    private val scheduler = Schedulers.from(singleThreadExecutor)

    /**
     * Set only by init; getUserDataDir throws if called before init.
     */
    private lateinit var application: Application

    /**
     * 用户是否是登录状态
     */
    @Volatile
    private var loggedIn = AtomicBoolean(false)


    /**
     * A null application throws at the !! below. The getCurrentAccount call blocks on a database
     * read, and the user counts as logged in only when the stored account has a non-empty token.
     */
    override fun init(application: Application?) {
        AppLogger.logWarning(TAG, "init ")
        this.application = application!!
        val account = getCurrentAccount()
        loggedIn.set(!TextUtils.isEmpty(account?.token))
    }

    override fun getProvidedServices(): Array<Class<*>> {
        return arrayOf(AppDependencies::class.java, InfoProvideService::class.java)
    }

    override fun getToken(): String? {
        // Null when no account with a non-empty token is stored. Read on the caller's thread: a
        // request made on the database thread (its headers ask for the token) must not wait for it.
        val token = Realm.getDefaultInstance().use { findAccount(this, it) }?.token
        return if (TextUtils.isEmpty(token)) null else token
    }

    override fun getUserDataDir(): String? {
        val user = getCurrentAccount()
        // getCurrentAccount also returns null for a stored row whose token is empty, so a
        // logged-out user gets no data directory.
        if (user != null) {
            // A per-user directory path. For example, user id 42
            // gives <filesDir>/userData/42/. The directory is created on first call.
            val userHome =
                application.filesDir.absolutePath + File.separator + DATA_PATH + File.separator + user.id + File.separator
            // 默认创建用户相关文件存储跟目录
            val userDataHome = File(userHome)
            if (!userDataHome.exists()) {
                userDataHome.mkdirs()
            }
            return userDataHome.absolutePath
        }
        return null
    }

    /**
     * Reads only the in-memory flag; it never touches the database.
     */
    override fun isLogin(): Boolean {
        return loggedIn.get()
    }

    /**
     * 设置用户登录状态
     * @param isLogin true：已登录否则 false
     */
    private fun setLoggedIn(isLogin: Boolean) {
        loggedIn.set(isLogin)
    }

    /**
     * Unlike getCurrentAccount, this does not filter on the token, so after logout it can still
     * emit the stored profile row.
     */
    override fun fetchAccount(): Single<Account?> {
        return findUserFromDbAsync2().map(
            AccountExtractor
        )
    }


    /**
     * Blocks the calling thread until the default-Realm read completes, and returns null both when
     * no row exists and when the stored token is empty.
     */
    override fun getCurrentAccount(): Account? {
        val account = findUserFromDbAsync2().blockingGet()?.value
        if (account != null && !TextUtils.isEmpty(account.token)) {
            return account
        }
        return null
    }

    /**
     * Runs findAccount through DataBaseManager and hands back the RealmResult wrapper; callers
     * unwrap value themselves.
     */
    private fun findUserFromDbAsync2(): Single<DataBaseManager.RealmResult<Account>> {
        return DataBaseManager.runOnDefaultRealm { realm ->
            findAccount(this, realm)
        }
    }

    /**
     * Three database steps run in sequence. The first decides whether to wipe local data; for
     * example, stored id 7 with incoming id 9 clears everything, unless the stored user is
     * anonymous. The second rewrites the User row, and the third notifies observers. Any failure
     * ends the stream with an error, and the flag stays unchanged.
     */
    override fun login(account: Account): Flowable<Account> {
        AppLogger.logWarning(TAG, "userLoginFlowable ")
        return DataBaseManager.runOnDefaultRealm { realm ->
            val user = findAccount(this, realm)
            // 当前的用户和即将要登录的用户不是同一个 删除当前DB 用户创建新的
            !(user?.id == account.id
                || Account.isMubuAnonymUser(getService(
                InfoProvideService::class.java), user))
        }.flatMap { result ->
            if (result.value!!) {
                // 清除所有本地数据
                clearAllLocalData(this)
            } else {
                // 不做处理
                Single.just(false)
            }
        }.flatMap {
            // The stored account is read again here because the first step may have changed the
            // data. An anonymous user 7 replaced by user 9 is not wiped, but still reaches the
            // else branch below, so the sync state is reset.
            DataBaseManager.runOnDefaultRealm { realm ->
                val latestAccount = account
                val oldAccount = findAccount(this, realm)
                // 用户未变化 同步用户的同步数据到最新
                if (oldAccount?.id == latestAccount.id) {
                    AppLogger.logWarning(TAG, "user login is same")
                    if (oldAccount != null) {
                        latestAccount.masterVersion = oldAccount.masterVersion
                        latestAccount.lastSync = oldAccount.lastSync
                    }
                } else {
                    // 用户已发生变化 则需要重新从服务端同步数据
                    latestAccount.masterVersion = -1L
                    latestAccount.lastSync = 0L
                }
                // Deleting every User row before inserting keeps the table at one row, which
                // findAccount's findFirst depends on.
                val latestUser = toRealmUser(this, latestAccount)
                realm.executeTransaction {
                    realm.delete(User::class.java)
                    realm.copyToRealm(latestUser)
                }
                // The flag flips only after the transaction has committed, so isLogin never
                // reports true for an account that failed to save.
                setLoggedIn(true)
                latestAccount
            }
        }.map { result ->
                AppLogger.logWarning(TAG, "save account info success notify user login")
                // Status 2 marks a login. Observers run later on the main thread, and the value
                // returned is the caller's own account object, now carrying the sync fields chosen
                // above.
                notifyLoginStatus(this, result.value, 2)
                account
        }.toFlowable()
    }

    /**
     * Same behaviour as login, narrowed to a Single; singleOrError fails if login emits nothing.
     */
    override fun updateAccount(account: Account): Single<Account> {
        AppLogger.logWarning(TAG, "user login from RN page")
        return login(account).singleOrError()
    }

    /**
     * An observer already in the list is not added a second time.
     */
    override fun addAccountObserver(observer: AccountService.AccountChangeObserver) {
        if (!accountObservers.contains(observer)) {
            accountObservers.add(observer)
        }
    }

    override fun removeAccountObserver(observer: AccountService.AccountChangeObserver?) {
        accountObservers.remove(observer)
    }

    override fun addLoginStatusObserver(observer: AccountService.LoginStatusChangeObserver?) {
        if (!loginStatusObservers.contains(observer)) {
            loginStatusObservers.add(observer)
        }
    }

    override fun removeLoginStatusObserver(observer: AccountService.LoginStatusChangeObserver?) {
        loginStatusObservers.remove(observer)
    }

    /**
     * The refresh starts right away, before the caller subscribes to the result. cache() makes the
     * caller's subscription share that one server request and DB write, and emits the merged
     * account rather than the raw server response.
     */
    override fun refreshAccount(): Flowable<Any>? {
        AppLogger.logWarning(TAG, "call syncUserInfo is syncing = " + isSyncing.get())
        if (isSyncing.get() || !isLogin()) {
            return Flowable.empty()
        }
        AppLogger.logWarning(TAG, "syncUserInfo real start")
        isSyncing.set(true)
        // Server user → NetResponseTransformer → single value, requested on the private scheduler.
        // The flag is cleared as soon as a response arrives, so a new refresh may begin while this
        // one is still writing to the database.
        val start = getService(AppDependencies::class.java).getService(CurrentUserApi::class.java)
            .getCurrentUser().compose(NetResponseTransformer()).singleOrError().subscribeOn(scheduler).flatMap { account ->
                isSyncing.set(false)
                updateLoginUser(this, account)
            }
        // Switching to the UI scheduler means the observer callbacks in doOnSuccess run there.
        val sync = start.observeOn(SchedulerProvider.getUiScheduler()).doOnDispose {
            // Without this reset, disposing from logout would leave isSyncing true and
            // block every later sync.
            isSyncing.set(false)
            AppLogger.logWarning(TAG, "syncUserInfo dispose")
        }.doOnSuccess { pair ->
            if (pair.first) {
                val latestAccount = pair.second
                for (observer in accountObservers) {
                    observer.onChange(latestAccount.copyAccount())
                }
            }
            AppLogger.logWarning(TAG, "syncUserInfo success needNotifyUpdated = " + pair.first)
        }.doOnError { throwable ->
            isSyncing.set(false)
            AppLogger.logInfo(TAG, "syncUserInfo error ", throwable)
        }.doOnSubscribe { syncDisposable = it }.cache()
        // This subscription starts the work even if the caller never subscribes. The empty error
        // consumer keeps a failure from reaching RxJava's default error handler.
        sync.subscribe({ }, { })
        // Kept in disposables as well as syncDisposable, which logout disposes.
        disposables.add(syncDisposable!!)
        return sync.map<Any> { it.second }.toFlowable()
    }

    /**
     * All the steps run inside one transaction. logout is eager and cached like refreshAccount: it
     * runs whether or not the result is subscribed, and only logs failures.
     */
    override fun logout(): Flowable<Any> {
        val done = DataBaseManager.runOnDefaultRealm { realm ->
            realm.executeTransaction {
                // Disposing fires refreshAccount's doOnDispose, which clears isSyncing so later
                // refreshes can start.
                syncDisposable?.dispose()
                val user = findAccount(this, realm)
                if (user != null) {
                    // The profile row stays stored, which is why fetchAccount can still return it.
                    // saveRealmUser overwrites the token and replaces the stored row through
                    // copyToRealmOrUpdate.
                    saveRealmUser(this, realm, toRealmUser(this, user))
                }
                // Cleared before observers hear status 1, so they read a logged-out service.
                setLoggedIn(false)
                notifyLoginStatus(this, null, 1)
            }
            AppLogger.logWarning(TAG, "logout db op  finish")
            Any()
        }.subscribeOn(scheduler).map<Any> { it }.cache()
        done.subscribe({ }, { throwable ->
            AppLogger.logInfo(TAG, "logout error ", throwable)
        })
        return done.toFlowable()
    }



    companion object {
        private const val TAG = "AccountServiceImpl"
        private const val DATA_PATH = "userData"

        /**
         * Returns the first User row converted and decrypted into an Account, or null when the
         * table is empty.
         */
        private fun findAccount(
            accountServiceImpl: AccountServiceImpl,
            realm: Realm
        ): Account? {
            val realmUser = realm.where(User::class.java).findFirst()
            return if (realmUser == null) {
                null
            } else toAccount(
                accountServiceImpl,
                realmUser
            )
        }

        /**
         * Builds an unmanaged User from every Account field, encrypting phone, token and
         * encryptPassword. A field added here must also be added to toAccount, or it will be
         * written but never read back.
         */
        private fun toRealmUser(
            accountServiceImpl: AccountServiceImpl,
            account: Account
        ): User {
            val user = User()
            user.userId = account.id
            user.name = account.name
            user.photo = account.photo
            user.email = account.email
            user.level = account.level
            user.vipEndDate = account.vipEndDate
            user.phone = AesCipherUtil.encrypt(
                account.phone
            )
            user.qqId = account.qqId
            user.wxId = account.wxId
            user.qqName = account.qqName
            user.wxName = account.wxName
            user.isPassSecure = account.passSecure
            user.token = AesCipherUtil.encrypt(
                account.token
            )
            user.masterVersion = account.masterVersion
            user.lastSync = account.lastSync
            user.encryptPassword = AesCipherUtil.encrypt(
                account.encryptPassword
            )
            user.anonymUserFlag = account.anonymUserFlag
            user.createTime = account.createTime
            return user
        }

        /**
         * The exact reverse of toRealmUser, decrypting the same three fields; the two must stay in
         * step.
         */
        private fun toAccount(accountServiceImpl: AccountServiceImpl, realmUser: User): Account {
            val user = Account()
            user.id = realmUser.userId
            user.name = realmUser.name
            user.photo = realmUser.photo
            user.level = realmUser.level
            user.vipEndDate = realmUser.vipEndDate
            user.phone = AesCipherUtil.decrypt(
                realmUser.phone
            )
            user.email = realmUser.email
            user.qqId = realmUser.qqId
            user.wxId = realmUser.wxId
            user.qqName = realmUser.qqName
            user.wxName = realmUser.wxName
            user.passSecure = realmUser.isPassSecure
            user.token = AesCipherUtil.decrypt(
                realmUser.token
            )
            user.masterVersion = realmUser.masterVersion
            user.lastSync = realmUser.lastSync
            user.encryptPassword = AesCipherUtil.decrypt(
                realmUser.encryptPassword
            )
            user.anonymUserFlag = realmUser.anonymUserFlag
            user.createTime = realmUser.createTime
            return user
        }

        /**
         * Overwrites the token before the save, while the rest of the row keeps the user's
         * profile.
         */
        private fun saveRealmUser(accountServiceImpl: AccountServiceImpl, realm: Realm, user: User) {
            user.token = AesCipherUtil.encrypt("") // 清空登录信息
            realm.copyToRealmOrUpdate(user)
        }

        private fun getLoginStatusObservers(accountServiceImpl: AccountServiceImpl): CopyOnWriteArrayList<AccountService.LoginStatusChangeObserver?> {
            return accountServiceImpl.loginStatusObservers
        }

        /**
         * Status 1 is sent on logout and 2 on login. The post defers delivery to the main thread,
         * after the caller has already returned, and null entries are skipped.
         */
        private fun notifyLoginStatus(
            accountServiceImpl: AccountServiceImpl,
            account: Account?,
            status: Int
        ) {
            MainThread2.post {
                for (observer in getLoginStatusObservers(
                    accountServiceImpl
                )) {
                    observer?.onLoginStatusChange(account, status)
                }
            }
        }

        /**
         * The incoming account takes masterVersion, token and lastSync from the stored one, so a
         * refresh never replaces these three. With no stored row it only logs, and the incoming
         * values stand.
         */
        private fun copySyncFields(
            accountServiceImpl: AccountServiceImpl,
            oldAccount: Account?,
            newAccount: Account
        ) {
            if (oldAccount != null) {
                // 数据同步字段
                newAccount.masterVersion = oldAccount.masterVersion
                newAccount.token = oldAccount.token
                newAccount.lastSync = oldAccount.lastSync
            } else {
                AppLogger.logError(TAG, "Illegal State account is null")
            }
        }

        /**
         * Runs UpdateLoginUserTask on the default Realm and unwraps its (changed, account) pair; a
         * thrown task error surfaces as an error of this Single.
         */
        private fun updateLoginUser(
            accountServiceImpl: AccountServiceImpl,
            account: Account
        ): Single<Pair<Boolean, Account>> {
            return DataBaseManager.runOnDefaultRealm(
                UpdateLoginUserTask(
                    accountServiceImpl,
                    account
                )
            ).map(
                UserPairExtractor
            )
        }

        /**
         * Compares only profile fields: name, photo, level, vipEndDate, phone, email, passSecure
         * and encryptPassword. For example, an update that changes only wxName yields false, so
         * the row is rewritten but no account observer hears of it. A missing old account always
         * counts as changed.
         */
        private fun isAccountChanged(
            accountServiceImpl: AccountServiceImpl,
            oldAccount: Account?,
            newAccount: Account
        ): Boolean {
            return oldAccount == null || !TextUtils.equals(
                newAccount.name,
                oldAccount.name
            ) || !TextUtils.equals(
                newAccount.photo,
                oldAccount.photo
            ) || newAccount.level != oldAccount.level || !TextUtils.equals(
                newAccount.vipEndDate,
                oldAccount.vipEndDate
            ) || !TextUtils.equals(
                newAccount.phone,
                oldAccount.phone
            ) || !TextUtils.equals(
                newAccount.email,
                oldAccount.email
            ) || newAccount.passSecure != oldAccount.passSecure || !TextUtils.equals(
                newAccount.encryptPassword,
                oldAccount.encryptPassword
            )
        }

        /**
         * 清空本地数据
         * @return true 清空成功
         */
        private fun clearAllLocalData(accountServiceImpl: AccountServiceImpl): Single<Boolean> {
            // Clears the three databases through separate tasks, and zip waits for all of them.
            // The combined result is always true, while an error from any clear fails the Single
            // and, with it, login.
            return Single.zip(
                DataBaseManager.runOnDefaultRealm(
                    ClearFileMetaTask
                ).map(
                    ClearFileMetaMapper
                ), DataBaseManager.runOnFileDetailRealm(
                    ClearFileDetailTask
                ).map(
                    ClearFileDetailMapper
                ), DataBaseManager.runOnTemplateRealm(ClearTemplateTask)
                    .map(ClearTemplateMapper),
                ClearResultCombiner
            )
        }
    }

    /**
     * 清空 - 文档元数据
     */
    private object ClearFileMetaTask : DataBaseManager.RealmTask<Any> {
        /**
         * Deleting the four classes in one transaction means they are cleared together or not at
         * all.
         */
        override fun call(realm: Realm) {
            realm.executeTransaction {
                realm.delete(Folder::class.java)
                realm.delete(DocumentRecord::class.java)
                realm.delete(FileMetaRecord::class.java)
                realm.delete(Modification::class.java)
            }
        }
    }

    /**
     * Discards the task result and reports true; the same holds for the other two clear mappers.
     */
    private object ClearFileMetaMapper : Function<Any, Boolean> {
        override fun apply(t: Any): Boolean {
            return true
        }
    }

    /**
     * 清空 - 文档详情数据
     */
    private object ClearFileDetailTask : DataBaseManager.RealmTask<Any> {
        override fun call(realm: Realm) {
            realm.executeTransaction {
                realm.delete(FileDetailRecord::class.java)
            }
        }
    }

    private object ClearFileDetailMapper : Function<Any, Boolean> {
        override fun apply(t: Any): Boolean {
            return true
        }
    }

    /**
     * 清空 - 模板数据
     */
    private object ClearTemplateTask : DataBaseManager.RealmTask<Any> {
        override fun call(realm: Realm) {
            realm.executeTransaction {
                realm.delete(TemplateItem::class.java)
                realm.delete(TemplateCategory::class.java)
                realm.delete(TemplateRecord::class.java)
            }
        }
    }

    private object ClearTemplateMapper : Function<Any, Boolean> {
        override fun apply(t: Any): Boolean {
            return true
        }
    }

    /**
     * Ignores the three inputs; reaching this point means every clear completed.
     */
    private object ClearResultCombiner : Function3<Boolean, Boolean, Boolean, Boolean> {
        override fun apply(t: Boolean, u: Boolean, v: Boolean): Boolean {
            return true
        }
    }

    /**
     * Unchecked cast: the input must be the RealmResult produced by findUserFromDbAsync2.
     */
    private object AccountExtractor : Function<Any, Account?> {
        override fun apply(t: Any): Account? {
            return (t as DataBaseManager.RealmResult<Account>).value
        }
    }

    private object ResultValueExtractor : Function<Any, Any> {
        override fun apply(result: Any): Any {
            return (result as DataBaseManager.RealmResult<Any>).value!!
        }
    }

    /**
     * Throws if the task produced no value.
     */
    private object UserPairExtractor : Function<Any, Pair<Boolean, Account>> {
        override fun apply(result: Any): Pair<Boolean, Account> {
            return (result as DataBaseManager.RealmResult<Pair<Boolean, Account>>).value!!
        }
    }

    /**
     * Carries the server account into the Realm thread, where it is merged with the stored row and
     * written back.
     */
    private class UpdateLoginUserTask(
        private val service: AccountServiceImpl,
        private val account: Account
    ) : DataBaseManager.RealmTask<Any> {
        override fun call(realm: Realm): Any {
            return updateAccountInRealm(realm)
        }


        private fun updateAccountInRealm(realm: Realm): Pair<Boolean, Account> {
            // A refresh whose response arrives after logout fails here instead of writing an
            // account back; the error reaches refreshAccount's doOnError.
            if (!service.isLogin()) {
                throw IllegalStateException("user has logout")
            }
            val oldAccount = findAccount(service, realm)
            // The sync fields must be copied before the comparison and conversion, so that the
            // written row keeps the stored token and versions.
            copySyncFields(service, oldAccount, account)
            val isChanged = isAccountChanged(service, oldAccount, account)
            val realmUser = toRealmUser(service, account)
            AppLogger.logWarning(
                TAG,
                "updateLoginUserSingle write db account level: " + realmUser.level
            )
            // Deleting and inserting in one transaction keeps exactly one User row for
            // findAccount.
            realm.executeTransaction { realm.delete(User::class.java)
                realm.copyToRealm(realmUser) }
            return Pair(isChanged, account)
        }
    }
}
