/*
 * Builds the profile page shown to anonymous users: a create-account button plus entries for the
 * help manual, trash and general settings. The lifecycle drives it: onCreate builds the event
 * tracker, onCreateView inflates the layout, and onViewCreated runs initViews and then
 * bindClickListeners, which needs the views initViews stored. Every tap reaches onClick, which
 * routes by view id to the login route, the help page or the inherited trash and general-setting
 * openers. Most methods start with a MossProxy.iS check; when it is true, the result of
 * MossProxy.aD is used and the rest of the body is skipped.
 */
package com.evtedor.setting.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.fragmentation.ISupportFragment;
import com.evtedor.setting.R;
import com.evtedor.setting.account.model.GetAdvertisementResponse;
import com.evtedor.setting.tracking.SettingEventTracker;

/**
 *
 * 匿名用户"个人"页面
 */
public class AnonymousProfileFragment extends BaseProfileFragment implements View.OnClickListener {
    /**
     * Handle passed to every MossProxy call in this class; being static, one value serves all
     * instances and the static factory.
     */
    public static IMoss mossHandle;

    /**
     * Set by initViews and read by bindClickListeners, so it is null until onViewCreated has run.
     */
    private Button createAccountButton;

    /**
     * Static, so the MossProxy calls get null for the instance and true for the flag, where
     * instance methods pass this and false.
     */
    public static ISupportFragment newInstance() {
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 8876, new Class[0], ISupportFragment.class)) {
            return (ISupportFragment) MossProxy.aD(new Object[0], null, mossHandle, true, 8876, new Class[0], ISupportFragment.class);
        }
        // Returns a new fragment with no arguments.
        return new AnonymousProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 8878, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 8878, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The tracker is built before the view exists, so it is ready before any tap can reach
        // openTipsForUse.
        tracker = new SettingEventTracker(findService(ReportService.class));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 8879,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 8879,
                    new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.setting_fragment_profile_anonymous, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossHandle, false, 8880, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossHandle, false, 8880, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first; bindClickListeners would otherwise dereference still-null
        // fields.
        initViews(view);
        bindClickListeners();
    }

    @Override
    public final void initViews(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8881, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8881, new Class[]{View.class}, Void.TYPE);
            return;
        }
        createAccountButton = view.findViewById(R.id.btn_create_account);
        // These three layouts are not declared in this class; each id must exist in
        // setting_fragment_profile_anonymous, or findViewById returns null and bindClickListeners
        // throws.
        helpManualLayout = view.findViewById(R.id.ll_help_manual);
        trashLayout = view.findViewById(R.id.ll_trash);
        generalSettingLayout = view.findViewById(R.id.ll_general_setting);
    }

    @Override
    public final void bindClickListeners() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8882, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8882, new Class[0], Void.TYPE);
            return;
        }
        // All four views share this fragment as listener, so onClick tells them apart by id.
        createAccountButton.setOnClickListener(this);
        helpManualLayout.setOnClickListener(this);
        trashLayout.setOnClickListener(this);
        generalSettingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8883, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8883, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // ClickAgent is told of every tap, including one the ClickUtil check below then rejects.
        ClickAgent.onClick(view);
        // A tap that isAllowedClick rejects opens nothing; an id not listed below also does
        // nothing.
        if (ClickUtil.isAllowedClick()) {
            if (view.getId() == R.id.btn_create_account) {
                openLoginPage();
            } else if (view.getId() == R.id.ll_help_manual) {
                openTipsForUse();
            } else if (view.getId() == R.id.ll_trash) {
                openTrash();
            } else if (view.getId() == R.id.ll_general_setting) {
                openGeneralSetting();
            }
        }
    }

    @Override
    @NonNull
    public final ProfilePresenter createPresenter() {
        // Two checks run in turn, declared with MvpPresenter and then ProfilePresenter as return
        // type; a true first check has its result cast to ProfilePresenter.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8886, new Class[0], MvpPresenter.class)) {
            return (ProfilePresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 8886, new Class[0], MvpPresenter.class);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8877, new Class[0], ProfilePresenter.class)) {
            return (ProfilePresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 8877, new Class[0], ProfilePresenter.class);
        }
        // Reached only when both checks are false.
        return new ProfilePresenter();
    }

    /**
     * Does nothing, since this page has no views for account data.
     */
    @Override
    public final void showAccount(AccountService.Account account) {
    }

    /**
     * Does nothing with the advertisement response, so it can never change this page.
     */
    @Override
    public final void showAdvertisement(GetAdvertisementResponse advertisement) {
        // 匿名用户没有广告条
    }

    /**
     * Both loading callbacks are empty, so this page shows no progress state.
     */
    @Override
    public final void showLoading() {

    }

    @Override
    public final void hideLoading() {

    }

    private void openLoginPage() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8885, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8885, new Class[0], Void.TYPE);
            return;
        }
        // Routes to the login path with init_status set to 1 and the FLAG_ACTIVITY_NEW_TASK flag,
        // then navigates.
        findService(RouteService.class).newPostCard("/login/activity")
            .withInt("init_status", 1)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigate();
    }

    @Override
    public final void openTipsForUse() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8884, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8884, new Class[0], Void.TYPE);
            return;
        }
        // The click is recorded before navigating, so it is tracked even if the route call throws.
        tracker.trackProfileClick("tips_for_use");

        // ProfileSettingActivity reads this same key and maps helpManualPage to its help page.
        findService(RouteService.class).newPostCard("/setting/profilesetting/activity")
                .withString("KEY_PROFILE_PAGE", "helpManualPage")
                .navigate();
    }

    /**
     * Calls the superclass onCreate or onViewCreated, chosen by the hashCode of s, casting entries
     * of os to the parameter types; any other hash does nothing, and every path returns null.
     */
    private Object proxySupere0c7(String s, Object[] os) {
        int hashCode = s.hashCode();
        if (hashCode != -151319751) {
            if (hashCode != -64839378) {
                return null;
            }
            super.onViewCreated((View) os[0], (Bundle) os[1]);
            return null;
        }
        super.onCreate((Bundle) os[0]);
        return null;
    }
}
