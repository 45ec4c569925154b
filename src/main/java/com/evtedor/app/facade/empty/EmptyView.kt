/*
 * Shows one of three exclusive sections inside an inflated content layout: a loading spinner, a
 * no-data tip with an icon, or an optional initial view. Construction inflates the layout and
 * takes an EmptyConfig from EmptyStateHolder. setConfig can replace that config before
 * showNoContent, which is the only method that reads it. Each show method looks up its views by id
 * on every call and sets the visibility of all sections, so the methods can be called in any
 * order.
 */
package com.evtedor.app.facade.empty

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evtedor.app.facade.R
import com.evtedor.app.util.AppLogger

/**
 * 空状态页容器
 *
 */
class EmptyView : LinearLayout, EmptyStateController {

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * A view created in code has no attributes, so it uses facade_common_empty and inflates no
     * initial view. The value -1 marks the initial layout as absent.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val contentView: Int
        val initialLayoutId: Int
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyViewEx)
            contentView = typedArray.getResourceId(R.styleable.EmptyViewEx_content, R.layout.facade_common_empty)
            initialLayoutId = typedArray.getResourceId(R.styleable.EmptyViewEx_initialLayoutId, -1)
            typedArray.recycle()
        } else {
            //用代码new出来的EmptyView没有attrs，会走下面这条路
            contentView = R.layout.facade_common_empty
            initialLayoutId = -1
        }
        // Adds the content layout as children of this view. Every id looked up later must exist in
        // it, or the !! lookups throw.
        LayoutInflater.from(context).inflate(contentView, this)
        if (initialLayoutId != -1) {
            // Passing true attaches the initial layout inside mLlInitialViewContainer, which
            // showInitialView then reveals.
            LayoutInflater.from(context).inflate(initialLayoutId, findViewById<LinearLayout>(R.id.mLlInitialViewContainer)!!, true)
        }

        mConfig = EmptyStateHolder(context).stateProvider.invoke()
    }

    fun setConfig(config: EmptyConfig) {
        this.mConfig = config;
    }

    /**
     * Set in initAttributes, which every constructor calls, so it is ready before any show method
     * runs.
     */
    private lateinit var mConfig: EmptyConfig

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {

        // INVISIBLE keeps this view's space in the parent, unlike GONE. The spinner is also set to
        // GONE, and show() does not bring it back; only showLoading does.
        visibility = View.INVISIBLE
        val mPbLoading = findViewById<ProgressBar>(R.id.mPbLoading)!!
        mPbLoading.visibility = View.GONE
    }

    override fun showLoading() {
        AppLogger.d("EmptyView", "showLoading (line 57): ")
        val mLlInitialViewContainer = findViewById<LinearLayout>(R.id.mLlInitialViewContainer)!!
        mLlInitialViewContainer.visibility = View.GONE
        val mLlLoading = findViewById<LinearLayout>(R.id.mLlLoading)!!
        mLlLoading.visibility = View.VISIBLE
        val mPbLoading = findViewById<ProgressBar>(R.id.mPbLoading)!!
        mPbLoading.visibility = View.VISIBLE
        val mLlNoData = findViewById<LinearLayout>(R.id.mLlNoData)!!
        mLlNoData.visibility = View.GONE
    }

    override fun showNoContent() {

        AppLogger.d("EmptyView", "showNoContent (line 67): ")
        val mLlInitialViewContainer = findViewById<LinearLayout>(R.id.mLlInitialViewContainer)!!
        mLlInitialViewContainer.visibility = View.GONE

        val mLlLoading = findViewById<LinearLayout>(R.id.mLlLoading)!!
        mLlLoading.visibility = View.GONE

        val mPbLoading = findViewById<ProgressBar>(R.id.mPbLoading)!!
        mPbLoading.visibility = View.GONE

        val mLlNoData = findViewById<LinearLayout>(R.id.mLlNoData)!!
        mLlNoData.visibility = View.VISIBLE

        val mTvTipText = findViewById<TextView>(R.id.mTvTipText)!!
        // A missing key 1 gives null text, which leaves the TextView empty. The icon lookup below
        // instead requires key 1 and throws when it is absent.
        mTvTipText.text = mConfig.texts[1]

        val mIvEmptyIcon = findViewById<ImageView>(R.id.mIvEmptyIcon)!!
        mIvEmptyIcon.setImageResource(mConfig.icons[1]!!)

    }

    override fun showInitialView() {
        val mLlInitialViewContainer = findViewById<LinearLayout>(R.id.mLlInitialViewContainer)!!
        mLlInitialViewContainer.visibility = View.VISIBLE

        val mLlLoading = findViewById<LinearLayout>(R.id.mLlLoading)!!
        mLlLoading.visibility = View.GONE

        val mPbLoading = findViewById<ProgressBar>(R.id.mPbLoading)!!
        mPbLoading.visibility = View.GONE

        val mLlNoData = findViewById<LinearLayout>(R.id.mLlNoData)!!
        mLlNoData.visibility = View.GONE
    }
}
