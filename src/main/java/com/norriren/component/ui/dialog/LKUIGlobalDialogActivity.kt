/*
 * Hosts a dialog in a blank, title-less activity with a translucent status bar. On create it takes
 * the builder from the shared holder, points it at this activity, shows it and records the result;
 * on destroy it clears that record.
 */
package com.norriren.component.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

internal class LKUIGlobalDialogActivity : AppCompatActivity() {
    private var presenter: LKUIDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(View(this))
        val builder = holder.get()?.getBuilder()
        // A cleared holder means there is no dialog to show, so the activity closes at once.
        if (builder == null) {
            finish()
            return
        }
        builder.context = this
        val presenter = builder.show2()
        holder.get()?.let {
            it.setContext(this)
            it.setPresenter(presenter)
            it.setAttached(true)
        }

        presenter.setActivity(this)
        this.presenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
        holder.get()?.let {
            it.setContext(null)
            it.setPresenter(null)
            it.setAttached(false)
        }
    }


    companion object {
        /**
         * This reference is weak, so a holder not kept elsewhere can be collected, and onCreate
         * then finishes.
         */
        var holder: WeakReference<GlobalDialogHolder?> = WeakReference(null)
    }
}
