/*
 * Defines the app-information contract as a @LocalService. It covers app identity, build and
 * version numbers, channel, device and webview details, locale flags, account state and feature
 * switches. initApplication and attachApplication hand the Application in, and the getters report
 * what the implementation derives from it. The default methods at the end keep no state. Each one
 * forwards to a single abstract getter, so an implementation supplies only the abstract set and
 * every alias returns exactly what its target returns.
 */
package com.evtedor.app.contract;

import android.app.Application;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * What the app tells about itself, its build, its channel and the device: one contract for every
 * caller. Several names read the same value; those stay as defaults over the one that holds it.
 */
@LocalService
public interface InfoProvideService {

    void initApplication(Application application);

    void attachApplication(Application application);

    String getAppName();

    long getBuildNumber();

    String getAppKey();

    String getAppId();

    String getPackageName();

    int getVersionCode();

    String getVersionName();

    long getUpdateVersionCode();

    String getClientVersion();

    boolean isDebug();

    boolean isReleaseBuild();

    int getEnvironmentType();

    String getDeviceId();

    String getInstallId();

    String getUserId();

    String getSessionId();

    String getToken();

    String getRegion();

    String getServerUrl();

    String getLanguage();

    boolean isEnglish();

    boolean isOverseas();

    String getChannel();

    String getChannelId();

    String getChannelSuffix();

    String getAbSdkVersion();

    String getPlatform();

    String getDevicePlatform();

    String getOsName();

    String getSystemName();

    String getDevice();

    String getSystemModel();

    int getWebViewType();

    String getWebViewVersion();

    /** 0 for the primary product, anything else for the other edition. */
    int getProductType();

    int getProductionType();

    /** Marks an int that is one of the app's environment types. */
    @interface Production {
    }

    int getAppVariant();

    boolean isStandardEdition();

    boolean isWhiteLabel();

    boolean isH5Mode();

    boolean isAnonymous();

    boolean isLoggedIn();

    boolean isMemberUser();

    boolean isRemove();

    boolean isUnlocked();

    boolean isPasswordVerified();

    boolean isPasswordDisabled();

    boolean isHostReplaceEnabled();

    boolean isFeedbackEnabled();

    boolean isHolderFlagEnabled();

    boolean shouldShowDivider();

    boolean shouldSkipNotifyGuide();

    // The same values under the other names that callers read them by.

    default String getAppChannel() {
        // getAppChannel and getChannelName both end in getChannel, so a change to getChannel
        // changes all three names at once.
        return getChannel();
    }

    default String getAppChannelId() {
        return getChannelId();
    }

    default String getChannelName() {
        return getChannel();
    }

    default String getDeviceName() {
        return getDevice();
    }

    default String getDeviceModel() {
        // getDeviceModel reads getSystemModel, while getDeviceName reads getDevice, so the two
        // device aliases can differ.
        return getSystemModel();
    }

    default int getCurrentVersion() {
        // Returns the int version code, not getUpdateVersionCode's long or getVersionName's text.
        return getVersionCode();
    }

    default String getAid() {
        // Returns getAppId, not getAppKey, even though both identify the app.
        return getAppId();
    }

    default boolean provideHolderInfo() {
        // Computes nothing of its own and only forwards to isHolderFlagEnabled.
        return isHolderFlagEnabled();
    }

    /** Whether the user is a paying member. */
    default boolean m() {
        // Forwards unchanged, so it can never disagree with isMemberUser.
        return isMemberUser();
    }
}
