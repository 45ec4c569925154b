/*
 * Copies the sign-in module's string, layout and view ids into named constant holders, one per R
 * category, so code can read them through these names. Every holder, like the outer class, has a
 * private constructor, so each is only a namespace.
 */
package com.evtedor.app.login;

/** The sign-in screens' resources under the names their code reads. */
public final class LoginResources {
    private LoginResources() {
    }

    /**
     * Message and label ids for the sign-in and password-reset forms. Each equals the R.string
     * field of the same name, so if a resource is renamed, this file fails to compile instead of
     * failing at run time.
     */
    public static final class StringResources {
        public static final int MubuNative_Login_PleaseEnterPwd = R.string.MubuNative_Login_PleaseEnterPwd;
        public static final int MubuNative_Setting_PwdShoudBe6To32Characters = R.string.MubuNative_Setting_PwdShoudBe6To32Characters;
        public static final int MubuNative_Login_PleaseEnterEmail = R.string.MubuNative_Login_PleaseEnterEmail;
        public static final int MubuNative_Login_PleaseEnterCorrectEmail = R.string.MubuNative_Login_PleaseEnterCorrectEmail;
        public static final int MubuNative_Login_PleaseEnterAuthCode = R.string.MubuNative_Login_PleaseEnterAuthCode;
        public static final int MubuNative_Login_CancelGoogleLogin = R.string.MubuNative_Login_CancelGoogleLogin;
        public static final int MubuNative_Login_InProgress = R.string.MubuNative_Login_InProgress;
        public static final int MubuNative_Login_GoogleLoginError = R.string.MubuNative_Login_GoogleLoginError;
        public static final int MubuNative_Login_HasSent = R.string.MubuNative_Login_HasSent;
        public static final int MubuNative_Login_ResetPwd = R.string.MubuNative_Login_ResetPwd;
        public static final int MubuNative_Login_ResetSuccess = R.string.MubuNative_Login_ResetSuccess;
        public static final int MubuNative_Login_Submit = R.string.MubuNative_Login_Submit;
        public static final int MubuNative_Login_Submitting = R.string.MubuNative_Login_Submitting;
        public static final int MubuNative_Login_PleaseConfirmPwdIsTheSame = R.string.MubuNative_Login_PleaseConfirmPwdIsTheSame;

        private StringResources() {
        }
    }

    /**
     * Layout ids copied from R.layout; a removed layout breaks the build here.
     */
    public static final class Layout {
        public static final int login_anonymous_activity = R.layout.login_anonymous_activity;
        public static final int login_activity_pwd_submit = R.layout.login_activity_pwd_submit;

        private Layout() {
        }
    }

    /**
     * A view id copied from R.id, under the same name.
     */
    public static final class Id {
        public static final int login_fragment_container = R.id.login_fragment_container;

        private Id() {
        }
    }
}
