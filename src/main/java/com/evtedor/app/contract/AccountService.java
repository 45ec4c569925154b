/*
 * Defines the account service that other modules look up through the service framework. Reads come
 * in several forms: getToken and isLogin directly, getCurrentAccount blocking, and fetchAccount as
 * a Single. The defaults getAccount, findLoginAccount, getAccountObservable and observeAccount all
 * route to fetchAccount, as register and unregister route to the account-observer methods. Changes
 * go out two ways: account observers hear about changed account data after refreshAccount, and
 * login-status observers get the account with a status code. Account is the plain data object
 * passed through all of these.
 */
package com.evtedor.app.contract;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * The signed-in account: stored locally, logged in and out, refreshed from the server, and
 * observed by the parts of the app that change with it.
 */
@LocalService
public interface AccountService {

    /** The stored account's token, or null. */
    @Nullable
    String getToken();

    boolean isLogin();

    /** The signed-in account's own data directory (created on first call), or null. */
    @Nullable
    default String getUserDataDir() {
        // Returns null unless an implementation overrides it, so callers must handle null.
        return null;
    }

    /** The stored account, read off the caller's thread. */
    Single<Account> fetchAccount();

    /** The stored account when it holds a token, else null. Blocks until read. */
    @Nullable
    Account getCurrentAccount();

    /** Stores account as the signed-in one and emits it. */
    Flowable<Account> login(Account account);

    Single<Account> updateAccount(Account account);

    void addAccountObserver(AccountChangeObserver observer);

    void removeAccountObserver(@Nullable AccountChangeObserver observer);

    void addLoginStatusObserver(@Nullable LoginStatusChangeObserver observer);

    void removeLoginStatusObserver(@Nullable LoginStatusChangeObserver observer);

    /** Fetches the account from the server and tells the account observers when it changed. */
    @Nullable
    Flowable<Object> refreshAccount();

    /** Clears the stored token and tells the login-status observers; the result completes once it is done. */
    Flowable<Object> logout();

    // The same calls under the other names that callers use.

    default Single<Account> getAccount() {
        return fetchAccount();
    }

    default Single<Account> findLoginAccount() {
        return fetchAccount();
    }

    default Single<Account> getAccountObservable() {
        return fetchAccount();
    }

    default Single<Account> observeAccount() {
        return fetchAccount();
    }

    default void register(AccountChangeObserver observer) {
        addAccountObserver(observer);
    }

    default void unregister(@Nullable AccountChangeObserver observer) {
        removeAccountObserver(observer);
    }

    /**
     * Receives the new account after refreshAccount sees a change.
     */
    interface AccountChangeObserver {
        void onChange(Account account);
    }

    /** An AccountChangeObserver under the name the editor uses. */
    interface AccountListener extends AccountChangeObserver {
    }

    /**
     * loginStatus 1: logged out; 2: logged in.
     */
    interface LoginStatusChangeObserver {
        void onLoginStatusChange(@Nullable Account account, int loginStatus);
    }

    @Keep
    class Account {
        public long id;
        public String name;
        public String photo;
        /** Membership level; 0 for a free account. */
        public long level;
        public String vipEndDate;
        public String phone;
        public String email;
        public String qqId;
        public String wxId;
        public String qqName;
        public String wxName;
        public boolean passSecure;
        public String token;
        public long masterVersion;
        public long lastSync;
        public String encryptPassword;
        /** 1 for an anonymous account. */
        public long anonymUserFlag;
        public long createTime;
        /** 1 when the sign-in that answered this account created it. */
        public int newUserFlag;

        public boolean isVip() {
            // Any level above 0 counts as paid, so level 0 is the only free value.
            return level > 0;
        }

        /** A paid account with no end date. */
        public boolean isLifetimeVip() {
            // Both a null and an empty end date count as lifetime, but only for a paid level.
            return isVip() && (vipEndDate == null || vipEndDate.isEmpty());
        }

        public boolean isAnonymUser() {
            // Only exactly 1 means anonymous; 0 and every other value do not.
            return anonymUserFlag == 1L;
        }

        public Account copyAccount() {
            // Copies field by field, so the copy's String fields refer to the same strings as the
            // original.
            Account copy = new Account();
            copy.id = id;
            copy.name = name;
            copy.photo = photo;
            copy.level = level;
            copy.vipEndDate = vipEndDate;
            copy.phone = phone;
            copy.email = email;
            copy.qqId = qqId;
            copy.wxId = wxId;
            copy.qqName = qqName;
            copy.wxName = wxName;
            copy.passSecure = passSecure;
            copy.token = token;
            copy.masterVersion = masterVersion;
            copy.lastSync = lastSync;
            copy.encryptPassword = encryptPassword;
            copy.anonymUserFlag = anonymUserFlag;
            copy.createTime = createTime;
            return copy;
        }

        /** Whether account is an anonymous one. */
        public static boolean isMubuAnonymUser(@Nullable InfoProvideService infoProvideService, @Nullable Account account) {
            // A null account gives false; otherwise the result is the account's own isAnonymUser.
            return account != null && account.isAnonymUser();
        }
    }
}
