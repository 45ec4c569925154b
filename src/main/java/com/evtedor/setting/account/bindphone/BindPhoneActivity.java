/*
 * Screen for binding a phone number, in one of two modes chosen from the loaded account. If the
 * account already has a phone, the field is filled and locked, and a code for that number is
 * checked through validateCurrentPhone2; onPhoneValidated then clears the form and switches to
 * binding a new number through doBindPhone2. Clicks check the input before handing it to
 * BindPhonePresenter, whose results come back through the BindPhoneView callbacks to drive the
 * code countdown and the submit button. Network changes toggle a banner and both buttons. Each
 * method first makes a MossProxy call with its own number and skips its body when that returns
 * true.
 */
package com.evtedor.setting.account.bindphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationMvpActivity;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.ValidateUtil;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.EditTextExtensionsKt;
import com.evtedor.app.widgets.LoadingBtnLayout;
import com.evtedor.app.widgets.NoNetworkBanner;
import com.evtedor.app.widgets.SendCodeTextView;
import com.evtedor.setting.R;

@AppSkinService.Skinable
public class BindPhoneActivity extends BaseFragmentationMvpActivity implements View.OnClickListener, BindPhoneView {
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private SendCodeTextView sendCodeView;
    private LoadingBtnLayout submitButton;
    /**
     * Null until showAccount; the bind branch of onClick reads its phone as the number being
     * replaced.
     */
    private AccountService.Account account;
    /**
     * True while the old phone is being verified; it is set in showAccount, cleared in
     * onPhoneValidated, and read by onClick to choose the presenter calls.
     */
    private boolean hasBoundPhone;
    private NoNetworkBanner noNetworkBanner;
    private CommonTitleBar titleBar;
    /**
     * Static handle passed with every MossProxy call of this class, including the static
     * newIntent.
     */
    public static IMoss mossHandle;

    // Lets the Moss proxy reach super implementations, selected by the hash of the method name.
    @SuppressWarnings("unused")
    private Object proxySuper20ce(String methodName, Object[] args) {
        switch(methodName.hashCode()) {
            case -198339831:
                super.onResume();
                return null;
            case 227209333:
                super.onWindowFocusChanged((Boolean)args[0]);
                return null;
            case 1920445957:
                super.postCreate((Bundle)args[0]);
                return null;
            case -151319751:
                super.onCreate((Bundle)args[0]);
                return null;
            case 2091925886:
                super.onActivityResult(((Number)args[0]).intValue(), ((Number)args[1]).intValue(), (Intent)args[2]);
                return null;
            default:
                return null;
        }
    }

    @NonNull
    @Override
    public final MvpPresenter createPresenter() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8566, new Class[0], MvpPresenter.class)) {
            return (MvpPresenter)MossProxy.aD(new Object[0], this, mossHandle, false, 8566, new Class[0], MvpPresenter.class);
        } else {
            // A second proxy check covers the construction itself; when it returns false a new
            // BindPhonePresenter is returned.
            return (BindPhonePresenter)(MossProxy.iS(new Object[0], this, mossHandle, false, 8548, new Class[0], BindPhonePresenter.class) ? (BindPhonePresenter)MossProxy.aD(new Object[0], this, mossHandle, false, 8548, new Class[0], BindPhonePresenter.class) : new BindPhonePresenter());
        }
    }

    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 8549, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 8549, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.postCreate(savedInstanceState);
            // The layout must be set before the findViewById calls below, which would otherwise
            // return null.
            this.setContentView(R.layout.setting_activity_bind_phone);
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 8552, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 8552, new Class[0], Void.TYPE);
            } else {
                this.titleBar = (CommonTitleBar)this.findViewById(R.id.common_title_bar);
                this.titleBar.setContentPadding(this.getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
                this.titleBar.setBgColor(R.color.setting_title_bar_bg_color);
                this.noNetworkBanner = (NoNetworkBanner)this.findViewById(R.id.no_network_banner);
                this.submitButton = (LoadingBtnLayout)this.findViewById(R.id.loading_button_layout);
                this.authCodeEdit = (EditText)this.findViewById(R.id.auth_code_edit_text);
                this.sendCodeView = (SendCodeTextView)this.findViewById(R.id.send_code_text_view);
                this.phoneEdit = (EditText)this.findViewById(R.id.et_enter_phone);
                this.sendCodeView.setTexts(this.getString(R.string.MubuNative_Setting_SendAuthCode), this.getString(R.string.MubuNative_Setting_HasSent));
                // The submit button starts in status 2 and is moved to 0 in showAccount once an
                // account arrives; loadUserAccount comes after every view lookup because
                // showAccount, the callback that takes the account, writes to these views.
                this.submitButton.setStatus(2);
                ((BindPhonePresenter)this.getPresenter()).loadUserAccount();
                EditTextExtensionsKt.setupClearButtonWithAction(this.authCodeEdit);
                EditTextExtensionsKt.setupClearButtonWithAction(this.phoneEdit);
            }

            if (MossProxy.iS(new Object[0], this, mossHandle, false, 8551, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 8551, new Class[0], Void.TYPE);
            } else {
                // Both buttons share this activity as listener, and onClick tells them apart by
                // view id.
                this.sendCodeView.setOnClickListener(this);
                this.submitButton.setOnClickListener(this);
            }

            if (MossProxy.iS(new Object[0], this, mossHandle, false, 8554, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 8554, new Class[0], Void.TYPE);
            } else {
                // Observed with this activity as owner; each new state goes to
                // onNetworkStateChanged.
                this.findService(ConnectionService.class).observeNetworkState().observe(this, (networkState) -> {
                    this.onNetworkStateChanged(networkState);
                });
            }
        }
    }

    public static Intent newIntent(Context context) {
        // Static, so the proxy calls get null as target and true as flag.
        return MossProxy.iS(new Object[]{context}, (Object)null, mossHandle, true, 8550, new Class[]{Context.class}, Intent.class) ? (Intent)MossProxy.aD(new Object[]{context}, (Object)null, mossHandle, true, 8550, new Class[]{Context.class}, Intent.class) : new Intent(context, BindPhoneActivity.class);
    }

    @Override
    public final void showAccount(AccountService.Account account) {
        if (MossProxy.iS(new Object[]{account}, this, mossHandle, false, 8553, new Class[]{AccountService.Account.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{account}, this, mossHandle, false, 8553, new Class[]{AccountService.Account.class}, Void.TYPE);
        } else if (account == null) {
            AppLogger.logWarning("BindPhoneActivity", "onGetAccount()... account = null!");
            this.finish();
        } else {
            this.account = account;
            this.submitButton.setStatus(0);
            // TextUtils.isEmpty counts both null and "" as no phone: a phone of "" gives bind
            // mode, and any non-empty phone gives verify mode.
            this.hasBoundPhone = !TextUtils.isEmpty(this.account.phone);
            if (this.hasBoundPhone) {
                this.titleBar.setTitle(R.string.MubuNative_Setting_CheckOldPhone);
                this.phoneEdit.setText(this.account.phone);
                // In verify mode the field holds the bound number and is locked, so the send and
                // submit branches use that number.
                this.phoneEdit.setEnabled(false);
                this.authCodeEdit.requestFocusFromTouch();
            } else {
                this.titleBar.setTitle(this.getString(R.string.MubuNative_Setting_BindPhone));
                this.phoneEdit.requestFocusFromTouch();
            }

        }
    }

    private void onNetworkStateChanged(ConnectionService.NetworkState networkState) {
        if (MossProxy.iS(new Object[]{networkState}, this, mossHandle, false, 8567, new Class[]{ConnectionService.NetworkState.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{networkState}, this, mossHandle, false, 8567, new Class[]{ConnectionService.NetworkState.class}, Void.TYPE);
        } else if (networkState != null) {
            if (networkState.isConnected()) {
                // 8 is View.GONE and 0 is View.VISIBLE; connected enables submit and send-code,
                // and disconnected disables both.
                this.noNetworkBanner.setVisibility(8);
                this.setSubmitStatus(0);
                this.sendCodeView.setEnabled(true);
            } else {
                this.noNetworkBanner.setVisibility(0);
                this.setSubmitStatus(2);
                this.sendCodeView.setEnabled(false);
            }

        }
    }

    @Override
    public void onClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8555, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8555, new Class[]{View.class}, Void.TYPE);
        } else {
            // The click reaches ClickAgent before the ClickUtil.isAllowedClick gate, so clicks
            // that the gate refuses are passed to it too.
            ClickAgent.onClick(view);
            if (ClickUtil.isAllowedClick()) {
                String phone;
                if (view.getId() == R.id.send_code_text_view) {
                    if (MossProxy.iS(new Object[0], this, mossHandle, false, 8556, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], this, mossHandle, false, 8556, new Class[0], Void.TYPE);
                        return;
                    }

                    // The phone is trimmed, then checked for empty and then by ValidateUtil for
                    // format, each failure stopping with a toast.
                    phone = this.phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        CustomToast.showPlainMessage(this, this.getString(R.string.MubuNative_Setting_PleaseEnterPhoneNum));
                        return;
                    }

                    if (ValidateUtil.INSTANCE.isPhoneInvalid(phone)) {
                        CustomToast.showPlainMessage(this, this.getString(R.string.MubuNative_Setting_PleaseEnterCorrectPhoneNum));
                        return;
                    }

                    // The sending label is shown before the request; onAuthCodeSent later starts
                    // the countdown and onAuthCodeError stops it.
                    this.sendCodeView.showSendingText(this.getString(R.string.MubuNative_Setting_Sending));
                    // The second argument is 0 while verifying the bound phone and 1 when binding
                    // a new one.
                    if (this.hasBoundPhone) {
                        ((BindPhonePresenter)this.getPresenter()).sendAuthCode3(phone, 0);
                    } else {
                        ((BindPhonePresenter)this.getPresenter()).sendAuthCode3(phone, 1);
                    }
                } else if (view.getId() == R.id.loading_button_layout) {
                    if (MossProxy.iS(new Object[0], this, mossHandle, false, 8557, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], this, mossHandle, false, 8557, new Class[0], Void.TYPE);
                        return;
                    }

                    // Checks run in order: empty phone, invalid phone, empty code; only the format
                    // failure uses an error toast, the others a plain one.
                    phone = this.phoneEdit.getText().toString().trim();
                    String authCode = this.authCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        CustomToast.showPlainMessage(this, this.getString(R.string.MubuNative_Setting_PleaseEnterPhoneNum));
                        return;
                    }

                    if (ValidateUtil.INSTANCE.isPhoneInvalid(phone)) {
                        CustomToast.showErrorMessage(this, this.getString(R.string.MubuNative_Setting_PleaseEnterCorrectPhoneNum));
                        return;
                    }

                    if (TextUtils.isEmpty(authCode)) {
                        CustomToast.showPlainMessage(this, this.getString(R.string.MubuNative_Setting_PleaseEnterAuthCode));
                        return;
                    }

                    KeyboardUtils.hideKeyboard(this);
                    // Status 1 shows the upload label until a presenter callback sets it back to
                    // 0.
                    this.setSubmitStatus(1);
                    // Verify mode checks the entered code against the bound phone; bind mode
                    // passes the old phone from the account, which may be empty, then the new
                    // phone and code.
                    if (this.hasBoundPhone) {
                        ((BindPhonePresenter)this.getPresenter()).validateCurrentPhone2(phone, authCode);
                    } else {
                        ((BindPhonePresenter)this.getPresenter()).doBindPhone2(this.account.phone, phone, authCode);
                    }
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MossProxy.iS(new Object[]{requestCode, resultCode, data}, this, mossHandle, false, 8558, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{requestCode, resultCode, data}, this, mossHandle, false, 8558, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else {
            // Only forwards to the super implementation.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBindPhoneSuccess() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8559, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8559, new Class[0], Void.TYPE);
        } else {
            // The button is restored before the dialog, whose confirm action runs onBackPressed
            // and leaves the screen.
            this.setSubmitStatus(0);
            (new AlertDialog2.AlertDialogBuilder(this))
                    .setTitle(this.getString(R.string.MubuNative_Setting_BindSuccess))
                    .setMessage(this.getString(R.string.MubuNative_Setting_BindNewPhoneSuccessfully))
                    .setRightText(this.getString(R.string.MubuNative_Setting_Confirm))
                    .setRightListener(this::onBackPressed)
                    .create().show();
        }
    }

    @Override
    public final void onAuthCodeSent() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8560, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8560, new Class[0], Void.TYPE);
        } else {
            // The countdown starts only once the presenter reports that the code was sent.
            this.sendCodeView.startCountDown();
        }
    }

    @Override
    public final void onAuthCodeError() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8561, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8561, new Class[0], Void.TYPE);
        } else {
            this.sendCodeView.stopCountDown();
        }
    }

    @Override
    public final void onBindPhoneError() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8562, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8562, new Class[0], Void.TYPE);
        } else {
            // Only the button is restored; the entered phone and code stay for another try.
            this.setSubmitStatus(0);
        }
    }

    @Override
    public final void onPhoneValidated() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8563, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8563, new Class[0], Void.TYPE);
        } else {
            // Switches from verify to bind mode: the countdown from the old phone is reset, both
            // fields are cleared, and the phone field is unlocked and focused.
            this.titleBar.setTitle(R.string.MubuNative_Setting_BindPhone);
            this.setSubmitStatus(0);
            this.sendCodeView.resetState();
            this.phoneEdit.setText("");
            this.authCodeEdit.setText("");
            this.phoneEdit.setEnabled(true);
            this.phoneEdit.requestFocusFromTouch();
            // From here onClick sends codes with 1 and submits through doBindPhone2, while account
            // keeps the old phone, which doBindPhone2 receives first.
            this.hasBoundPhone = false;
        }
    }

    @Override
    public final void onPhoneValidationError() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8564, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8564, new Class[0], Void.TYPE);
        } else {
            // Keeps verify mode and the entered values; only the button is restored.
            this.setSubmitStatus(0);
        }
    }

    // 0: enabled, 1: uploading, 2: disabled
    private void setSubmitStatus(int status) {
        if (MossProxy.iS(new Object[]{status}, this, mossHandle, false, 8565, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{status}, this, mossHandle, false, 8565, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Statuses 0 and 2 both show the confirm label and differ only in button status; any
            // other value changes nothing.
            switch(status) {
                case 0:
                    this.submitButton.setStatus(0);
                    this.submitButton.setText(this.getString(R.string.MubuNative_Setting_Confirm));
                    break;
                case 1:
                    this.submitButton.setStatus(1);
                    this.submitButton.setText(this.getString(R.string.MubuNative_Setting_Upload));
                    break;
                case 2:
                    this.submitButton.setStatus(2);
                    this.submitButton.setText(this.getString(R.string.MubuNative_Setting_Confirm));
            }

        }
    }

    @Override
    public final int getStatusBarColor() {
        // Resource id of the status bar color, returned without a proxy check.
        return R.color.setting_status_bar_color;
    }

    @Override
    public final Context getViewModel() {
        // The activity serves as its own context.
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 8568, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 8568, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            // Trace marks, true before and false after the super call, bracket onCreate under the
            // class name.
            ActivityAgent.onTrace("com.evtedor.setting.account.bindphone.BindPhoneActivity", "onCreate", true);
            super.onCreate(savedInstanceState);
            ActivityAgent.onTrace("com.evtedor.setting.account.bindphone.BindPhoneActivity", "onCreate", false);
        }
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8569, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8569, new Class[0], Void.TYPE);
        } else {
            // The same start and end marks bracket onResume.
            ActivityAgent.onTrace("com.evtedor.setting.account.bindphone.BindPhoneActivity", "onResume", true);
            super.onResume();
            ActivityAgent.onTrace("com.evtedor.setting.account.bindphone.BindPhoneActivity", "onResume", false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean goes to the proxy as a byte, 1 for true and 0 for false.
        if (MossProxy.iS(new Object[]{hasFocus ? (byte)1 : (byte)0}, this, mossHandle, false, 8570, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte)1 : (byte)0}, this, mossHandle, false, 8570, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.evtedor.setting.account.bindphone.BindPhoneActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }
}
