// View accessors for layout widget_empty_view, in place of the retired kotlinx.android.synthetic plugin.
package kotlinx.android.synthetic.main.widget_empty_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evtedor.app.widgets.R

/**
 * Searches this view and its descendants through requireViewById and throws
 * IllegalArgumentException when the id is absent; the ids come from com.evtedor.app.widgets.R.
 */
val View.mIvEmptyIcon: ImageView get() = requireViewById(R.id.mIvEmptyIcon)
val View.mTvTipText: TextView get() = requireViewById(R.id.mTvTipText)
