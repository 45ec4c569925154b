// View accessors for layout login_activity_pwd_submit, in place of the retired kotlinx.android.synthetic plugin.
package kotlinx.android.synthetic.main.login_activity_pwd_submit

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.login.R

/**
 * Resolves the id through com.evtedor.app.login.R and throws IllegalArgumentException rather than
 * returning null when the activity's layout has no such view.
 */
val Activity.mCommonTitleBar: CommonTitleBar get() = requireViewById(R.id.mCommonTitleBar)
/**
 * Every read repeats the lookup; nothing is cached.
 */
val Activity.mEtPwd: EditText get() = requireViewById(R.id.mEtPwd)
val Activity.mEtPwdConfirm: EditText get() = requireViewById(R.id.mEtPwdConfirm)
val Activity.mBtnSubmitPwd: Button get() = requireViewById(R.id.mBtnSubmitPwd)
