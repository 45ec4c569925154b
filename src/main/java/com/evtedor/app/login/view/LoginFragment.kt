/*
 * Drives the sign-in form through numbered statuses. The arguments give the start status, and
 * setStatus shows the fields and main-button label for each one. The main button hands the typed
 * email, password and code to LoginPresenter.login, which answers through the LoginView methods
 * here. Google sign-in runs as an activity for result, and its answer goes to the presenter while
 * the progress view is up. Views are bound in onViewCreated, so every view method needs the view
 * to exist first.
 */
package com.evtedor.app.login.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.evtedor.app.contract.RouteService
import com.evtedor.app.facade.fragmentation.MvpSupportFragment
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.login.R
import com.evtedor.app.login.presenter.LoginPresenter
import com.evtedor.app.reset.view.ForgetPwdActivity
import com.evtedor.app.util.keyboard.KeyboardUtils
import com.evtedor.app.widgets.CustomToast
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * The sign-in form. Its status picks what it shows and what the main button does (LoginPresenter.login):
 * 0 the landing with "start without an account", 1 the landing with email sign-in, 2 email entry,
 * 3 email and password, 4 registration with an emailed code. In an anonymous account's bind screen it
 * registers the email onto that account.
 */
class LoginFragment : MvpSupportFragment<MvpView, LoginPresenter>(), LoginView {

    companion object factory {
        private const val ARG_STATUS = "init_status"
        private const val ARG_BIND = "bind_account"
        private const val REQUEST_GOOGLE_SIGN_IN = 9001

        /**
         * Status and bind flag go into arguments rather than fields, so a recreated fragment reads
         * them again in onCreate. From Java, JvmOverloads also gives newInstance(status), with the
         * bind flag false.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(status: Int, bindAccount: Boolean = false): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_STATUS, status)
                putBoolean(ARG_BIND, bindAccount)
            }
            return fragment
        }
    }

    /**
     * The current status, 0 to 4. onCreate loads it from the arguments, and every setStatus call
     * overwrites it.
     */
    private var loginStatus = 0
    private var bindAccount = false
    private var statusListener: LoginView.StatusListener? = null

    private lateinit var content: View
    private lateinit var progress: View
    private lateinit var emailEdit: EditText
    private lateinit var passwordEdit: EditText
    private lateinit var codeEdit: EditText
    private lateinit var codeRow: View
    private lateinit var sendCode: TextView
    private lateinit var forgotPassword: TextView
    private lateinit var mainButton: Button
    private lateinit var emailButton: Button
    private lateinit var googleButton: Button
    private lateinit var agreement: CheckBox
    private lateinit var agreementRow: View

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    /**
     * The listener is called once right away with the current status, so a listener set after the
     * views are built still learns the state.
     */
    fun setOnLoginStatusChangedListener(listener: LoginView.StatusListener) {
        statusListener = listener
        listener.onStatusChanged(loginStatus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to status 0 and no binding.
        loginStatus = arguments?.getInt(ARG_STATUS, 0) ?: 0
        bindAccount = arguments?.getBoolean(ARG_BIND, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.login_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = view.requireViewById(R.id.login_content)
        progress = view.requireViewById(R.id.login_progress)
        emailEdit = view.requireViewById(R.id.login_email)
        passwordEdit = view.requireViewById(R.id.login_password)
        codeEdit = view.requireViewById(R.id.login_code)
        codeRow = view.requireViewById(R.id.login_code_row)
        sendCode = view.requireViewById(R.id.login_send_code)
        forgotPassword = view.requireViewById(R.id.login_forgot_password)
        mainButton = view.requireViewById(R.id.login_main_button)
        emailButton = view.requireViewById(R.id.login_email_button)
        googleButton = view.requireViewById(R.id.login_google_button)
        agreement = view.requireViewById(R.id.login_agreement)
        agreementRow = view.requireViewById(R.id.login_agreement_row)
        view.requireViewById<View>(R.id.login_terms).setOnClickListener { openTerms(1) }
        view.requireViewById<View>(R.id.login_privacy).setOnClickListener { openTerms(2) }

        mainButton.setOnClickListener {
            // Email and code are trimmed, but the password goes as typed, so leading or trailing
            // spaces stay in it.
            presenter.login(emailEdit.text.toString().trim(), passwordEdit.text.toString(), codeEdit.text.toString().trim())
        }
        emailButton.setOnClickListener { setStatus(2) }
        sendCode.setOnClickListener { presenter.sendVerifyCode(emailEdit.text.toString().trim()) }
        forgotPassword.setOnClickListener { showForgotPassword() }
        googleButton.setOnClickListener { startGoogleSignIn() }
        // The start status is applied only after the views are bound, since setStatus touches
        // them. It also notifies the listener and hides the progress view.
        setStatus(loginStatus)
    }

    /** The terms pages (MubuTermsActivity): page type 1 the terms of service, 2 the privacy policy. */
    private fun openTerms(pageType: Int) {
        findService(RouteService::class.java).build("/splash/splash/MubuTermsActivity")
            .withInt("page_type", pageType)
            .navigate()
    }

    private fun startGoogleSignIn() {
        // requestEmail asks for the account's email to be included in the signed-in result.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        startActivityForResult(GoogleSignIn.getClient(requireActivity(), options).signInIntent, REQUEST_GOOGLE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result with this request code is passed on, cancels included;
        // getSignedInAccountFromIntent turns a cancel or failure into a failed task for the
        // presenter to handle.
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            showProgress()
            presenter.loginWithGoogle(GoogleSignIn.getSignedInAccountFromIntent(data), requireContext())
        }
    }

    override fun showProgress() {
        content.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    /**
     * Hides the progress view first, so the form is back when the server-error toast appears.
     */
    override fun showError() {
        hideProgress()
        CustomToast.showErrorMessage(requireContext(), getString(R.string.MubuNative_Exception_ServerException))
    }

    override fun setStatus(status: Int) {
        loginStatus = status
        // Statuses 0 and 1 are both landing views; they differ only in the email button and the
        // label. For example, status 3 shows email, password and the forgot-password link, hides
        // the code row, the Google button and the agreement row, and labels the button
        // login_login.
        val landing = status == 0 || status == 1
        emailEdit.visibility = if (landing) View.GONE else View.VISIBLE
        passwordEdit.visibility = if (status == 3 || status == 4) View.VISIBLE else View.GONE
        codeRow.visibility = if (status == 4) View.VISIBLE else View.GONE
        forgotPassword.visibility = if (status == 3) View.VISIBLE else View.GONE
        emailButton.visibility = if (status == 0) View.VISIBLE else View.GONE
        // When binding an anonymous account, Google sign-in is hidden and email is the only way
        // in.
        googleButton.visibility = if (landing && !bindAccount) View.VISIBLE else View.GONE
        agreementRow.visibility = if (landing) View.VISIBLE else View.GONE
        mainButton.setText(
            when (status) {
                // Any status other than 0 to 3 gets the register label, status 4 included.
                0 -> R.string.login_start
                1 -> R.string.login_with_email
                2 -> R.string.login_next
                3 -> R.string.login_login
                else -> R.string.login_register
            }
        )
        // Every status change ends a pending progress view, so callers need not hide it after
        // switching.
        hideProgress()
        statusListener?.onStatusChanged(status)
    }

    override fun getStatus(): Int = loginStatus

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(emailEdit)
    }

    override fun showKeyboard() {
        KeyboardUtils.showKeyboard(emailEdit)
    }

    override fun showToast(text: String) {
        CustomToast.showErrorMessage(requireContext(), text)
    }

    override fun showToastWithDuration(text: String, duration: Int) {
        Toast.makeText(requireContext(), text, duration).show()
    }

    override fun setLoading(loading: Boolean) {
        mainButton.isEnabled = !loading
    }

    override fun clearInput() {
        // Only the code field is emptied; email and password keep what was typed.
        codeEdit.setText("")
    }

    /**
     * Hides the keyboard before switching to the progress view, so the keyboard does not stay over
     * it.
     */
    override fun hideContent() {
        hideKeyboard()
        showProgress()
    }

    override fun onLoginSuccess() {
        val activity: Activity = requireActivity()
        if (bindAccount) {
            // The bind screen's back handling goes on to the main list or closes it.
            activity.onBackPressed()
            return
        }
        // A sign-up (status 4) made a new account: its personal-interests page comes first, and the splash
        // keeps opening it until it is submitted.
        findService(RouteService::class.java).build(if (loginStatus == 4) "/personal/activity" else "/main/activity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigate()
        activity.finish()
    }

    override fun showRegister() {
        setStatus(4)
    }

    override fun showForgotPassword() {
        // The trimmed email goes as the EMAIL extra, empty if nothing was typed.
        startActivity(Intent(requireContext(), ForgetPwdActivity::class.java).putExtra("EMAIL", emailEdit.text.toString().trim()))
    }

    override fun showPrivacy() {
        // Re-applies every visibility for the current status, so the agreement row shows again
        // only on the landing statuses.
        setStatus(loginStatus)
    }

    override fun showAgreement() {
        // Shows the agreement row whatever the status; the next setStatus hides it again unless
        // the status is a landing one.
        agreementRow.visibility = View.VISIBLE
    }

    override fun isAgreementChecked(): Boolean = agreement.isChecked

    override fun refreshView() {
        // Clears the password, then re-applies the current status, so field visibility and label
        // match loginStatus again and progress is hidden.
        passwordEdit.setText("")
        setStatus(loginStatus)
    }

    override fun showMessageWithType(message: String, type: Int) {
        hideProgress()
        // An empty message only hides the progress view; type is not read.
        if (message.isNotEmpty()) {
            CustomToast.showErrorMessage(requireContext(), message)
        }
    }
}
