/*
 * Checks ProfileFragment with no server. The account service answers getCurrentAccount from a map,
 * and the fragment is hosted in a bare AppCompatActivity. The test then swaps the map entry for a
 * paid account and calls refreshAccountView, checking that the pro badge, expiry text and upgrade
 * label change.
 */
package com.evtedor.setting.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.setting.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Reads a TextView's text from the fragment's view; requireView throws if that view does not
     * exist yet.
     */
    private static String text(ProfileFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndItsLevelFreeUnlessPaid() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        AccountService.Account account = new AccountService.Account();
        account.id = 42;
        account.name = "Ann";
        // Kept mutable so the paid account can replace the free one later.
        Map<String, Object> answers = new HashMap<>();
        answers.put("getCurrentAccount", account);
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(),
                TestServices.plain(answers, AccountService.class),
                TestServices.plain(AppDependencies.class, ReportService.class),
                TestServices.plain(Map.of("isOverseas", true), InfoProvideService.class)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileFragment fragment = (ProfileFragment) ProfileFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        assertEquals("Ann", text(fragment, R.id.tv_username));
        assertEquals(host.getString(R.string.MubuNative_Setting_AccountId) + "42", text(fragment, R.id.tv_account_id));
        // A free account gets the upgrade-now label and no pro badge.
        assertEquals(host.getString(R.string.MubuNative_Editor_UpgradeNow), text(fragment, R.id.tv_upgrade));
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.tv_level_pro).getVisibility());

        AccountService.Account paid = account.copyAccount();
        paid.level = 1;
        // Written as 20301231 and shown as 2030/12/31, followed by a space and the expire string.
        paid.vipEndDate = "20301231";
        answers.put("getCurrentAccount", paid);
        // Called directly with no looper idle, so the views must update at once for the asserts
        // below.
        fragment.getPresenter().refreshAccountView();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.tv_level_pro).getVisibility());
        assertEquals("2030/12/31 " + host.getString(R.string.MubuNative_Setting_Expire), text(fragment, R.id.tv_due_date));
        assertEquals(host.getString(R.string.MubuNative_Common_ViewUpgradeOptions), text(fragment, R.id.tv_upgrade));
    }
}
