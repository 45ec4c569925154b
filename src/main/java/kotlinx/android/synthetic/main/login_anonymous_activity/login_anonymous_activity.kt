// View accessors for layout login_anonymous_activity, in place of the retired kotlinx.android.synthetic plugin.
package kotlinx.android.synthetic.main.login_anonymous_activity

import android.app.Activity
import android.widget.TextView
import com.evtedor.app.login.R

/**
 * Throws IllegalArgumentException if the activity's current layout lacks the id, so read it only
 * after the content view is set.
 */
val Activity.mCloseBtn: TextView get() = requireViewById(R.id.mCloseBtn)
val Activity.mAnonymousLoginTitleTv: TextView get() = requireViewById(R.id.mAnonymousLoginTitleTv)
val Activity.mAnonymousLoginHintTv: TextView get() = requireViewById(R.id.mAnonymousLoginHintTv)
