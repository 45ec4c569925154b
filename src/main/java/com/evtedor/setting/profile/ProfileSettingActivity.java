/*
 * Hosts one settings page chosen by the KEY_PROFILE_PAGE extra of the starting intent, with a
 * matching title on the shared title bar. postCreate sets the layout, reads membership from
 * InfoProvideService and whether the current account is anonymous, then calls init, which needs
 * both flags to choose between the simple and full general-setting pages. init maps the page key
 * to a title and fragment class, creates the fragment reflectively and loads it as root into
 * fl_container unless one of that class is already found. The lifecycle overrides wrap their
 * superclass calls with ActivityAgent traces.
 */
package com.evtedor.setting.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity;
import com.evtedor.app.util.AppLogger;
import com.evtedor.fragmentation.ISupportFragment;
import com.evtedor.setting.R;
import com.evtedor.setting.settingpage.AppearanceSettingFragment;
import com.evtedor.setting.settingpage.DrillSettingFragment;
import com.evtedor.setting.settingpage.GeneralSettingFragment;
import com.evtedor.setting.settingpage.GeneralSettingSimpleFragment;
import com.evtedor.setting.settingpage.HelpSettingFragment;
import com.evtedor.setting.settingpage.message.PushMessageSettingFragment;

/**
 * 系统设置通用页面
 */
@AppSkinService.Skinable
public class ProfileSettingActivity extends BaseFragmentationActivity {
    public static IMoss mossHandle;

    /**
     * Both flags are false until postCreate sets them, which it does before init reads them.
     */
    private boolean isMemberUser;
    private boolean isAnonymousUser;
    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 8988, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 8988, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.postCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_profile_setting);

        // getCurrentAccount must not return null here, since isAnonymUser is called on it
        // directly.
        isMemberUser = findService(InfoProvideService.class).isMemberUser();
        AccountService.Account account = findService(AccountService.class).getCurrentAccount();
        isAnonymousUser = account.isAnonymUser();
        // init runs last because it reads both flags and uses the title bar and container from the
        // layout set above.
        init();
    }

    private void init() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8989, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8989, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // Without an intent there is no page key, so the activity logs the error and closes.
        if (intent == null) {
            AppLogger.logError("AppearanceSettingActivity", "intent is null");
            finish();
            return;
        }
        // A missing extra gives null; each comparison below calls equals on the literal, so null
        // falls through to the error branch.
        String page = intent.getStringExtra("KEY_PROFILE_PAGE");

        Class<? extends ISupportFragment> fragment = null;

        if ("generalSettingPage".equals(page)) {
            setTitleBar(getString(R.string.MubuNative_Setting_GeneralSetting));
            // Members and anonymous users both get GeneralSettingSimpleFragment; only a non-member
            // who is not anonymous gets GeneralSettingFragment. For example, isMemberUser false
            // and isAnonymousUser true yields the simple page.
            fragment = isMemberUser
                    ? GeneralSettingSimpleFragment.class
                    : (isAnonymousUser
                                ? GeneralSettingSimpleFragment.class
                                : GeneralSettingFragment.class);
        } else if ("pushMessageSettingPage".equals(page)) {
            setTitleBar(getString(R.string.MubuNative_Message_MessageSettings));
            fragment = PushMessageSettingFragment.class;
        } else if ("appearanceSettingPage".equals(page)) {
            setTitleBar(getString(R.string.MubuNative_Setting_AppearanceSetting));
            fragment = AppearanceSettingFragment.class;
        } else if ("enterTopicPage".equals(page)) {
            // Only membership matters here: members get the simple general settings under the
            // general-setting title, everyone else the drill setting page.
            if (isMemberUser) {
                setTitleBar(getString(R.string.MubuNative_Setting_GeneralSetting));
                fragment = GeneralSettingSimpleFragment.class;
            } else {
                setTitleBar(getString(R.string.MubuNative_Message_NodeDrillingType));
                fragment = DrillSettingFragment.class;
            }
        } else if ("helpManualPage".equals(page)) {
            setTitleBar(getString(R.string.MubuNative_Setting_HelpManual));
            fragment = HelpSettingFragment.class;
        } else {
            // An unknown key leaves fragment null and the title unset, so nothing is loaded and
            // the activity stays open with an empty container.
            AppLogger.logError("AppearanceSettingActivity", "page is not match");
        }
        // A fragment is created only when findFragment returns none for that class, so one already
        // present, such as one restored after recreation, is not loaded twice.
        if (fragment != null && findFragment(fragment) == null) {
            try {
                // newInstance needs a public no-argument constructor; any exception is logged at
                // info level and leaves the container empty.
                loadRootFragment(R.id.fl_container, fragment.newInstance());
            } catch (Exception e) {
                AppLogger.logInfo("AppearanceSettingActivity", e);
            }
        }
    }

    /**
     * Needs common_title_bar in the layout set in postCreate; it applies the left padding from
     * base_title_left_padding, the title text and the background colour.
     */
    private void setTitleBar(String title) {
        if (MossProxy.iS(new Object[]{title}, this, mossHandle, false, 8990, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{title}, this, mossHandle, false, 8990, new Class[]{String.class}, Void.TYPE);
            return;
        }
        CommonTitleBar titlebar = findViewById(R.id.common_title_bar);
        titlebar.setTitlePadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        titlebar.setTitle(title);
        titlebar.setBgColor(R.color.setting_title_bar_bg_color);
    }

    @Override
    public final int getStatusBarColor() {
        // Returns the colour resource id, not a resolved colour value.
        return R.color.setting_status_bar_color;
    }

    /**
     * Runs one superclass method, chosen by the hashCode of s, with arguments cast from os; an
     * unmatched hash does nothing and every path returns null.
     */
    private Object proxySuper5f9c(String s, Object[] os) {
        switch (s.hashCode()) {
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) os[0]);
                return null;
            case 227209333:
                super.onWindowFocusChanged((Boolean) os[0]);
                return null;
            case 1920445957:
                super.postCreate((Bundle) os[0]);
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (MossProxy.iS(new Object[]{bundle}, this, mossHandle, false, 8991, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bundle}, this, mossHandle, false, 8991, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The two traces bracket super.onCreate, so the recorded span covers the superclass work.
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileSettingActivity", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileSettingActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8992, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8992, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileSettingActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus is handed to MossProxy as a byte, 1 or 0, alongside a boolean parameter class.
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8993, new Class[]{boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8993, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // Unlike onCreate and onResume, only the starting trace is recorded here.
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
