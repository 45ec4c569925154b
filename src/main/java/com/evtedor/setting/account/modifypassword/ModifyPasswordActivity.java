/*
 * Runs the password-change screen. It reads a page type from the launching intent and asks the
 * presenter for the account. When the account arrives, it has a factory build a strategy that sets
 * up the fields, supplies the title and success text, and handles submission. The confirm button's
 * state is set during setup, by network changes, after a successful submit and by hideLoading. The
 * strategy stays null until onGetAccount stores it, and the network callback checks for that
 * before restoring state 0.
 */
package com.evtedor.setting.account.modifypassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.setting.PageType;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationMvpActivity;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.EditTextExtensionsKt;
import com.evtedor.app.widgets.LoadingBtnLayout;
import com.evtedor.app.widgets.NoNetworkBanner;
import com.evtedor.setting.R;
import com.evtedor.setting.account.modifypassword.strategy.ModifyLoginPwdStrategy;
import com.evtedor.setting.account.modifypassword.strategy.PasswordPageStrategy;
import com.evtedor.setting.account.modifypassword.strategy.StrategyFactory;

@AppSkinService.Skinable
public class ModifyPasswordActivity extends BaseFragmentationMvpActivity<ModifyPasswordPresenter>
        implements View.OnClickListener, ModifyPasswordView {

    /**
     * Stored only when onGetAccount receives a non-null account, and then read by initStrategy to
     * choose the strategy flag.
     */
    private AccountService.Account    account;
    private ViewHolder                viewHolder;
    /**
     * Null until the account arrives.
     */
    private PasswordPageStrategy      passwordStrategy;
    /**
     * The default 2 is also the fallback when the launching intent carries no KEY_PAGE_TYPE extra.
     */
    @PageType
    private int                       pageType = 2;

    @NonNull
    @Override
    public ModifyPasswordPresenter createPresenter() {
        return new ModifyPasswordPresenter();
    }

    /**
     * The page type travels under "KEY_PAGE_TYPE", the key that initData reads back.
     */
    public static Intent createIntent(Context context, @PageType int pageType) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        intent.putExtra("KEY_PAGE_TYPE", pageType);
        return intent;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.setting_status_bar_color;
    }

    /**
     * The order matters. The layout must be set before initView, because ViewHolder's field
     * initializers call findViewById. bindListener and the network observer both use the
     * viewHolder that initView creates.
     */
    @Override
    public void postCreate(@Nullable Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_modify_password);
        initData();
        initView();
        bindListener();
        initRx();

    }

    private void initData() {
        if (getIntent() != null) {
            pageType = getIntent().getIntExtra("KEY_PAGE_TYPE", 2);
        }
    }

    private void initView() {
        viewHolder = new ViewHolder();
        viewHolder.titleBar.setTitlePadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        viewHolder.titleBar.setBgColor(R.color.setting_title_bar_bg_color);

        EditTextExtensionsKt.setupClearButtonWithAction(viewHolder.currentPasswordEdit);
        EditTextExtensionsKt.setupClearButtonWithAction(viewHolder.newPasswordEdit);
        EditTextExtensionsKt.setupClearButtonWithAction(viewHolder.confirmPasswordEdit);
        // State 2 is held until the account arrives and a strategy exists.
        viewHolder.setButtonState(2);

        // The answer comes back through onGetAccount.
        getPresenter().loadAccountInfo();
    }

    private void bindListener() {
        viewHolder.loadingButton.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void initRx() {
        // Every network state reported here goes to onNetworkStateChanged, which updates the
        // banner and the button.
        this.findService(ConnectionService.class)
            .observeNetworkState()
            .observe(this, this::onNetworkStateChanged);
    }

    @Override
    public void onGetAccount(AccountService.Account account) {
        // Without an account no strategy can be chosen, so the screen closes instead.
        if (account == null) {
            AppLogger.e("ModifyPasswordActivity", "onGetAccount()... account = null!");
            finish();
            return;
        }
        this.account = account;
        initStrategy();
        passwordStrategy.setupViews();
        viewHolder.titleBar.setTitle(passwordStrategy.getTitleRes());
        viewHolder.setButtonState(0);
    }

    /**
     * openDeadline depends on the page type. For type 2 it is true when the account has a
     * non-empty encryptPassword, and for type 1 it copies passSecure. Any other type leaves it
     * false. The factory also receives the view holder and presenter, so the strategy can drive
     * the fields and send requests.
     */
    private void initStrategy() {
        boolean openDeadline = false;
        if (this.pageType == 2) {
            openDeadline = !TextUtils.isEmpty(account.encryptPassword);
        } else if (pageType == 1) {
            openDeadline = account.passSecure;
        }
        StrategyFactory strategyFactory = new StrategyFactory(this, viewHolder, getPresenter());
        passwordStrategy = strategyFactory.createStrategy(pageType, openDeadline);
    }

    private void onNetworkStateChanged(ConnectionService.NetworkState networkState) {
        // A null state changes nothing. Connected sets button state 0 once the strategy exists
        // (else 2) and disconnected sets state 2, overriding whatever state was shown before.
        if (networkState != null) {
            if (networkState.isConnected()) {
                viewHolder.networkBanner.setVisibility(View.GONE);
                viewHolder.setButtonState(passwordStrategy != null ? 0 : 2);
            } else {
                viewHolder.networkBanner.setVisibility(View.VISIBLE);
                viewHolder.setButtonState(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.canClick()) {
            return;
        }
        if (v.getId() == R.id.loading_button_layout) {
            confirmAll();

        }
    }

    /**
     * The keyboard is hidden first. All three inputs are trimmed, so a field holding only spaces
     * reaches the strategy as an empty string. Checking and submitting the values is left to the
     * strategy.
     */
    private void confirmAll() {
        KeyboardUtils.hideKeyboard(this);
        String oldPassword = viewHolder.currentPasswordEdit.getText().toString().trim();
        String newPassword = viewHolder.newPasswordEdit.getText().toString().trim();
        String confirmPassword = viewHolder.confirmPasswordEdit.getText().toString().trim();
        passwordStrategy.submit(oldPassword, newPassword, confirmPassword);
    }

    @Override
    public void showSuccess() {
        // Every strategy except the login-password one fetches the account again here, before the
        // dialog is shown.
        if (!(passwordStrategy instanceof ModifyLoginPwdStrategy)) {
            findService(AccountService.class).refreshAccount();
        }
        viewHolder.setButtonState(0);
        String msg = getString(passwordStrategy.getSuccessMessageRes());
        new AlertDialog2.AlertDialogBuilder(this)
            .setTitle(getString(R.string.MubuNative_Setting_SettingSuccessfully))
            .setMessage(msg)
            .setCancelable(false)
            .setRightText(getString(R.string.MubuNative_Setting_Confirm))
            .setRightListener(this::getViewModel).create().show();
    }

    /**
     * Runs when the success dialog's confirm button is pressed. The login-password strategy has
     * the presenter check the login status, and every other strategy leaves the screen through
     * back navigation.
     */
    private void getViewModel() {
        if (passwordStrategy instanceof ModifyLoginPwdStrategy) {
            getPresenter().checkLoginStatus();
        } else {
            onBackPressed();
        }
    }

    /**
     * Returns the button to state 0, the same state a successful submit restores.
     */
    @Override
    public void hideLoading() {
        viewHolder.setButtonState(0);
    }

    /**
     * It is an inner class, so its field initializers call the activity's findViewById and must be
     * constructed after setContentView, or the views come back null.
     */
    public final class ViewHolder {
        public final CommonTitleBar      titleBar              = findViewById(R.id.common_title_bar);
        public final EditText            currentPasswordEdit   = findViewById(R.id.current_password_edit_text);
        public final EditText            newPasswordEdit       = findViewById(R.id.new_password_edit_text);
        public final EditText            confirmPasswordEdit   = findViewById(R.id.confirm_password_edit_text);
        public final NoNetworkBanner     networkBanner         = findViewById(R.id.no_network_banner);
        public final LoadingBtnLayout    loadingButton         = findViewById(R.id.loading_button_layout);
        public final TextView            forgetPwdText         = findViewById(R.id.mTvForgetPwd);

        ViewHolder() {}

        /**
         * States 0 and 2 both show the Confirm text and differ only in the status passed to the
         * button. State 1 shows the Upload text, and any other value changes nothing.
         */
        public final void setButtonState(int buttonState) {
            switch (buttonState) {
                case 0:
                    this.loadingButton.setStatus(0);
                    loadingButton.setText(getString(R.string.MubuNative_Setting_Confirm));
                    break;
                case 1:
                    loadingButton.setStatus(1);
                    loadingButton.setText(getString(R.string.MubuNative_Setting_Upload));

                    break;
                case 2:
                    loadingButton.setStatus(2);
                    loadingButton.setText(getString(R.string.MubuNative_Setting_Confirm));
                    break;
                default:
                    break;
            }
        }
    }
}
