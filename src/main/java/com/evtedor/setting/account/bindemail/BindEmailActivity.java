/*
 * Screen where the user binds an email by entering the address, an auth code, a password and its
 * confirmation. It checks these locally, then hands them to BindEmailPresenter, which reports back
 * through the BindEmailView callbacks below. postCreate binds the views, wires both clickable
 * views to onClick and observes the connection service, so that while offline sending a code and
 * the confirm button are disabled. The confirm button is set to status 1 while a bind request
 * runs, 2 while offline and 0 otherwise. Nearly every method first asks MossProxy.iS about its
 * numbered id; when that returns true, MossProxy.aD runs instead and the rest of the method is
 * skipped.
 */
package com.evtedor.setting.account.bindemail;

import android.content.Context;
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
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationMvpActivity;
import com.evtedor.app.facade.mvp.MvpPresenter;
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
public class BindEmailActivity extends BaseFragmentationMvpActivity implements View.OnClickListener, BindEmailView {
    /**
     * Static and shared by every instance. It is passed to each MossProxy call together with an id
     * from 8520 to 8536, one per method or per step inside createPresenter, postCreate and
     * onClick.
     */
    public static IMoss mossHandle;
    private EditText confirmPasswordEditText;
    private EditText emailEditText;
    private EditText authCodeEditText;
    private SendCodeTextView sendCodeView;
    private LoadingBtnLayout loadingButton;
    private EditText passwordEditText;
    private NoNetworkBanner noNetworkBanner;

    /**
     * Two ids are tried in turn, one declared as MvpPresenter and one as BindEmailPresenter,
     * before a new BindEmailPresenter is built. onClick casts the presenter from getPresenter() to
     * BindEmailPresenter, so a presenter of another type would fail that cast with
     * ClassCastException.
     */
    @Override
    @NonNull
    public final MvpPresenter createPresenter() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8532, new Class[0], MvpPresenter.class)) {
            return (MvpPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 8532, new Class[0], MvpPresenter.class);
        } else if (MossProxy.iS(new Object[0], this, mossHandle, false, 8520, new Class[0], BindEmailPresenter.class)) {
            return (BindEmailPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 8520, new Class[0], BindEmailPresenter.class);
        } else {
            return new BindEmailPresenter();
        }
    }

    @Override
    public final void postCreate(@Nullable Bundle bundle) {
        if (MossProxy.iS(new Object[]{bundle}, this, mossHandle, false, 8521, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bundle}, this, mossHandle, false, 8521, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The base postCreate runs before the layout is set, and setContentView has to come before
        // the findViewById calls below, which would otherwise return null.
        super.postCreate(bundle);
        setContentView(R.layout.setting_activity_bind_email);
        // Step 8522 binds the views into fields; step 8523, step 8524 and updateNetworkState all
        // use those fields, so this step has to stay first.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8522, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8522, new Class[0], Void.TYPE);
        } else {
            CommonTitleBar commonTitleBar = (CommonTitleBar) findViewById(R.id.common_title_bar);
            commonTitleBar.setTitlePadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
            commonTitleBar.setTitle(getString(R.string.MubuNative_Setting_BindEmail));
            commonTitleBar.setBgColor(R.color.setting_title_bar_bg_color);
            this.emailEditText = (EditText) findViewById(R.id.et_enter_mail);
            this.authCodeEditText = (EditText) findViewById(R.id.auth_code_edit_text);
            this.sendCodeView = (SendCodeTextView) findViewById(R.id.send_code_text_view);
            this.sendCodeView.setTexts(getString(R.string.MubuNative_Setting_SendAuthCode), getString(R.string.MubuNative_Setting_HasSent));
            this.passwordEditText = (EditText) findViewById(R.id.enter_password_edit_text);
            this.confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password_edit_text);
            this.noNetworkBanner = (NoNetworkBanner) findViewById(R.id.no_network_banner);
            this.loadingButton = (LoadingBtnLayout) findViewById(R.id.loading_button_layout);
            EditTextExtensionsKt.setupClearButtonWithAction(this.authCodeEditText);
            EditTextExtensionsKt.setupClearButtonWithAction(this.confirmPasswordEditText);
            EditTextExtensionsKt.setupClearButtonWithAction(this.emailEditText);
            EditTextExtensionsKt.setupClearButtonWithAction(this.passwordEditText);
        }
        // Only the send-code view and the confirm button get a listener; onClick tells them apart
        // by view id.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8523, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8523, new Class[0], Void.TYPE);
        } else {
            this.sendCodeView.setOnClickListener(this);
            this.loadingButton.setOnClickListener(this);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8524, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8524, new Class[0], Void.TYPE);
            return;
        }
        // The activity is passed as the owner of the observation, tying it to this screen, and
        // each state reported goes to updateNetworkState.
        final BindEmailActivity bindEmailActivity = this;
        findService(ConnectionService.class).observeNetworkState().observe(bindEmailActivity, state -> bindEmailActivity.updateNetworkState(state));
    }

    /**
     * A null state changes nothing. When connected, the banner is hidden (8 is View.GONE), the
     * confirm button goes to status 0 and sending is enabled. Otherwise the banner shows (0 is
     * View.VISIBLE), the button goes to status 2 and sending is disabled. Both branches reset the
     * label to Confirm, and any state change also overrides the status 1 that onClick sets while a
     * bind request is still running.
     */
    private void updateNetworkState(ConnectionService.NetworkState networkState) {
        if (MossProxy.iS(new Object[]{networkState}, this, mossHandle, false, 8533, new Class[]{ConnectionService.NetworkState.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{networkState}, this, mossHandle, false, 8533, new Class[]{ConnectionService.NetworkState.class}, Void.TYPE);
        } else if (networkState != null) {
            if (networkState.isConnected()) {
                this.noNetworkBanner.setVisibility(8);
                this.loadingButton.setStatus(0);
                this.loadingButton.setText(getString(R.string.MubuNative_Setting_Confirm));
                this.sendCodeView.setEnabled(true);
                return;
            }
            this.noNetworkBanner.setVisibility(0);
            this.loadingButton.setStatus(2);
            this.loadingButton.setText(getString(R.string.MubuNative_Setting_Confirm));
            this.sendCodeView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8525, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8525, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // ClickAgent.onClick is handed every click before ClickUtil.isAllowedClick decides whether
        // it is handled; a refused click does nothing else.
        ClickAgent.onClick(view);
        if (ClickUtil.isAllowedClick()) {
            if (view.getId() == R.id.send_code_text_view) {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 8526, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 8526, new Class[0], Void.TYPE);
                    return;
                }
                // The email is trimmed before checking, so surrounding spaces never reach the
                // presenter. Empty or invalid input only shows a toast; otherwise the view shows
                // the Sending text and the presenter is asked for a code. The countdown does not
                // start here but when the presenter calls startCountdown.
                String trim = this.emailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    CustomToast.showPlainMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterEmail));
                } else if (ValidateUtil.INSTANCE.isEmailInvalid(trim)) {
                    CustomToast.showPlainMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterCorrectEmail));
                } else {
                    this.sendCodeView.showSendingText(getString(R.string.MubuNative_Setting_Sending));
                    ((BindEmailPresenter) getPresenter()).sendAuthCode2(trim);
                }
            } else if (view.getId() == R.id.loading_button_layout) {
                // The keyboard is hidden before the 8527 check, so it happens even when that step
                // is replaced, and it is hidden again below once the input passes.
                KeyboardUtils.hideKeyboard(this);
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 8527, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 8527, new Class[0], Void.TYPE);
                    return;
                }
                String trim2 = this.emailEditText.getText().toString().trim();
                String trim3 = this.authCodeEditText.getText().toString().trim();
                String trim4 = this.passwordEditText.getText().toString().trim();
                String trim5 = this.confirmPasswordEditText.getText().toString().trim();
                // Checks run in this order and stop at the first failure: email empty, email
                // invalid, code empty, password empty, password under 6 characters, confirmation
                // empty, mismatch. Lengths count the trimmed text, so " abc12 " becomes "abc12", 5
                // characters, and is refused. Some failures use a plain toast and others an error
                // toast.
                if (TextUtils.isEmpty(trim2)) {
                    CustomToast.showPlainMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterEmail));
                } else if (ValidateUtil.INSTANCE.isEmailInvalid(trim2)) {
                    CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterCorrectEmail));
                } else if (TextUtils.isEmpty(trim3)) {
                    CustomToast.showPlainMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterAuthCode));
                } else if (TextUtils.isEmpty(trim4)) {
                    CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterPwd));
                } else if (trim4.length() < 6) {
                    CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterAtLeast6Pwd));
                } else if (TextUtils.isEmpty(trim5)) {
                    CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Setting_PleaseEnterConfirmPwd));
                } else if (!TextUtils.equals(trim4, trim5)) {
                    CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Setting_PleaseConfirmPwdIsTheSame));
                } else {
                    KeyboardUtils.hideKeyboard(this);
                    // Status 1 and the Upload label stay until the presenter calls showBindSuccess
                    // or onBindFailed, or until a network state change resets the button. Both the
                    // password and its confirmation are passed on.
                    this.loadingButton.setStatus(1);
                    this.loadingButton.setText(getString(R.string.MubuNative_Setting_Upload));
                    ((BindEmailPresenter) getPresenter()).doBindEmail2(trim2, trim3, trim4, trim5);
                }
            }
        }
    }

    /**
     * The button is reset first; the success dialog's confirm button then calls onBackPressed, so
     * the screen closes from that dialog.
     */
    @Override
    public final void showBindSuccess() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8528, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8528, new Class[0], Void.TYPE);
            return;
        }
        this.loadingButton.setStatus(0);
        this.loadingButton.setText(getString(R.string.MubuNative_Setting_Confirm));
        new AlertDialog2.AlertDialogBuilder(this).setTitle(getString(R.string.MubuNative_Setting_BindSuccess)).setMessage(getString(R.string.MubuNative_Setting_BindNewEmailSuccessfully)).setRightText(getString(R.string.MubuNative_Setting_Confirm)).setRightListener(this::onBackPressed).create().show();
    }

    /**
     * startCountdown and stopCountdown leave the timing to SendCodeTextView; the activity keeps no
     * countdown state of its own.
     */
    @Override
    public final void startCountdown() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8529, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8529, new Class[0], Void.TYPE);
            return;
        }
        this.sendCodeView.startCountDown();
    }

    @Override
    public final void stopCountdown() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8530, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8530, new Class[0], Void.TYPE);
            return;
        }
        this.sendCodeView.stopCountDown();
    }

    /**
     * Only the button is reset to status 0 and Confirm; no message is shown here and the entered
     * fields are kept.
     */
    @Override
    public final void onBindFailed() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8531, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8531, new Class[0], Void.TYPE);
            return;
        }
        this.loadingButton.setStatus(0);
        this.loadingButton.setText(getString(R.string.MubuNative_Setting_Confirm));
    }

    @Override
    public final int getStatusBarColor() {
        return R.color.setting_status_bar_color;
    }

    @Override
    public final Context getContext() {
        return this;
    }

    // Lets patched code reach super methods, selected by the hash of their name.
    private Object proxySuper96e6(String str, Object[] objArr) {
        // Each case calls one super method with its arguments unpacked from objArr. All of them
        // are void, so the result is always null, and a name with no case calls nothing and also
        // returns null.
        switch (str.hashCode()) {
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) objArr[0]);
                return null;
            case 227209333:
                super.onWindowFocusChanged(((Boolean) objArr[0]).booleanValue());
                return null;
            case 1920445957:
                super.postCreate((Bundle) objArr[0]);
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (MossProxy.iS(new Object[]{bundle}, this, mossHandle, false, 8534, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bundle}, this, mossHandle, false, 8534, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The start and end traces bracket super.onCreate, so whatever the base class does there
        // falls between them.
        ActivityAgent.onTrace("com.evtedor.setting.account.bindemail.BindEmailActivity", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.evtedor.setting.account.bindemail.BindEmailActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8535, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8535, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.setting.account.bindemail.BindEmailActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.setting.account.bindemail.BindEmailActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        // The flag travels in the argument array as byte 1 or 0.
        if (MossProxy.iS(new Object[]{z ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8536, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{z ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8536, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.setting.account.bindemail.BindEmailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(z);
    }
}
