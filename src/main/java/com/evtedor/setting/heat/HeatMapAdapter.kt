/*
 * Feeds heat map cells into a horizontal RecyclerView grid and pulses one focused point.
 * attachToRecyclerView must run first, because it fixes the mode, the layout manager and the
 * context that setData passes to HeatMapHelper to build the cells. Outside mode 0, each cell's
 * type picks either a label holder or a point holder. In mode 2, a tapped point or today's point
 * becomes currentHolder, and its two wave views animate until another holder replaces it.
 */
package com.evtedor.setting.heat

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.setting.R
import com.evtedor.setting.account.model.UserUseStatusResponse

class HeatMapAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<HeatMapCell> = ArrayList()
    /**
     * Captured from the attached RecyclerView; it stays null if setData runs before
     * attachToRecyclerView, and is passed to HeatMapHelper as is.
     */
    private var context: Context? = null
    private var itemClickListener: OnItemClickListener? = null
    /**
     * 0 selects a 7-row grid with point holders only; 1 and 2 use 8 rows, type-based holders and
     * limited cell builds; only 2 enables clicks and today focus.
     */
    private var mode = 0
    /**
     * The one holder whose wave animation is meant to run; the reference is kept even after
     * resetCurrentHolder stops it.
     */
    private var currentHolder: HeatPointHolder? = null

    fun setItemClickListener(itemOnClickListener: OnItemClickListener) {
        itemClickListener = itemOnClickListener
    }

    fun attachToRecyclerView(view: RecyclerView, mode: Int) {
        // Re-attaching to the same RecyclerView does nothing, so calling this again with a
        // different mode changes neither the layout nor the mode.
        if (view.adapter !== this) {
            context = view.context
            this.mode = mode
            if (this.mode === 0) {
                // With HORIZONTAL orientation the span count is the number of rows, so cells fill
                // a column of 7 from top to bottom before moving right.
                view.layoutManager = GridLayoutManager(view.context, 7, GridLayoutManager.HORIZONTAL, false)
            } else {
                view.layoutManager = GridLayoutManager(view.context, 8, GridLayoutManager.HORIZONTAL, false)
            }
            view.adapter = this
        }
    }

    fun setData(response: UserUseStatusResponse) {
        // The whole list is replaced and notifyDataSetChanged rebinds every holder; mode 1 and the
        // other modes differ only in the two numbers passed to the limited builder.
        items =  when (mode) {
            0 -> {
                HeatMapHelper.buildHeatMapCells(context, response)
            }
            1 -> {
                HeatMapHelper.buildHeatMapCellsLimited(context, response, 8, 10)
            }
            else -> {
                HeatMapHelper.buildHeatMapCellsLimited(context, response, 10, 12)
            }
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Mode 0 always uses the small point layout, since getItemViewType returns the default
        // type there.
        return if (mode === 0) {
            HeatPointHolder(LayoutInflater.from(parent.context).inflate(R.layout.setting_heat_map_item_layout,
                    parent, false))
        } else when (viewType) {
            // Type 1 and type 2 cells show text labels with separate layouts; any other type,
            // including 0, gets a point holder.
            1 -> {
                HeatLabelHolder(LayoutInflater.from(parent.context).inflate(R.layout.setting_heat_map_item_layout_large_week,
                        parent, false))
            }
            2 -> {
                HeatLabelHolder(LayoutInflater.from(parent.context).inflate(R.layout.setting_heat_map_item_layout_large_mouth,
                        parent, false))
            }
            else -> {
                HeatPointHolder(LayoutInflater.from(parent.context).inflate(R.layout.setting_heat_map_item_layout_large,
                        parent, false))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mode === 0) {
            super.getItemViewType(position)
        } else {
            // The cell type doubles as the view type, so it must match the cases in
            // onCreateViewHolder.
            items[position].type
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeatPointHolder) {
            holder.bind(items[position])
        } else if (holder is HeatLabelHolder) {
            holder.bind(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 设置当前focus到的holder（将被特别展示）
     */
    fun setCurrentHolder(holder: HeatPointHolder) {
        // Stopping the previous holder first keeps at most one pulse visible; if the same holder
        // is passed again, startAnimation cancels and restarts its own animators.
        currentHolder?.stopAnimation()
        holder.startAnimation()
        currentHolder = holder
    }

    /**
     * 取消当前focus到的holder，展示一个普通的holder
     */
    fun resetCurrentHolder() {
        // Only stops the pulse; currentHolder is not cleared, so the next setCurrentHolder stops
        // it once more, which just resets its views again.
        currentHolder?.stopAnimation()
    }
    inner class HeatPointHolder constructor(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * Required in every point layout; the wave and pre views are optional, and the animation
         * code skips any that are missing.
         */
        private val pointView: View = itemView.findViewById(R.id.heat_point)!!
        private var waveOneView: View? = itemView.findViewById(R.id.heat_point_wave_one)
        private var waveTwoView: View? = itemView.findViewById(R.id.heat_point_wave_two)
        private val prePointView: View? = itemView.findViewById(R.id.heat_point_pre)

        private var waveOneAnimator: ValueAnimator? = null
        private var waveTwoAnimator: ValueAnimator? = null
        /**
         * The cell last bound, read by the click listener and compared on rebind.
         */
        private var point: HeatMapCell? = null

        init {
            itemView.setOnClickListener {
                // Clicks act only in mode 2 and only on type 0 cells, which are the ones that show
                // a point.
                if (mode === 2) {
                    if (point != null && point!!.type == 0) {
                        itemClickListener?.onItemClick(point)
                        setCurrentHolder(this)
                    }
                }
            }
        }
        fun bind(bean: HeatMapCell) {
            // A recycled holder that is current but now shows another cell stops pulsing, so the
            // focus does not move to an unrelated cell.
            if (currentHolder === this && point !== bean) {
                stopAnimation()
            }
            point = bean
            if (point!!.type == 0) {
                pointView.visibility = View.VISIBLE
                // Levels outside 0 to 3 fall back to the level 0 drawable.
                val res = when (point!!.level) {
                    0 -> {
                        R.drawable.setting_heat_point_level_0
                    }
                    1 -> {
                        R.drawable.setting_heat_point_level_1
                    }
                    2 -> {
                        R.drawable.setting_heat_point_level_2
                    }
                    3 -> {
                        R.drawable.setting_heat_point_level_3
                    }
                    else -> {
                        R.drawable.setting_heat_point_level_0
                    }
                }
                pointView.setBackgroundResource(res)

                // mode == 2 且这个item是今天时，无需点击即将其作为currentHolder并展示动画
                if (mode === 2 && bean.isToday) {
                    setCurrentHolder(this@HeatPointHolder)
                }
            } else {
                // The item still takes its grid slot; only its point is hidden.
                pointView.visibility = View.GONE
            }
        }

        fun startAnimation() {
            // Animators are created once per holder and then reused; cancel stops a running pulse
            // before it is restarted.
            if (waveOneAnimator == null) {
                waveOneAnimator = ValueAnimator()
            } else {
                waveOneAnimator!!.cancel()
            }
            if (waveTwoAnimator == null) {
                waveTwoAnimator = ValueAnimator()
            } else {
                waveTwoAnimator!!.cancel()
            }

            waveOneView?.let {
                startPulse(waveOneAnimator!!, it, false)
                it.visibility = View.VISIBLE
            }
            waveTwoView?.let {
                startPulse(waveTwoAnimator!!, it, true)
                it.visibility = View.VISIBLE
            }
            prePointView?.visibility = View.VISIBLE
        }

        private fun startPulse(animator: ValueAnimator, view: View, isLeft: Boolean) {
            // Three keyframes per 2000 ms cycle, alpha 0.9, 0.4, 0 and scale 1, 1.2, 1.5, so each
            // wave grows while fading out and then restarts from full size.
            val alpha = PropertyValuesHolder.ofFloat("alpha", 0.9f, 0.4f, 0f)
            val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.5f)
            val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.5f)
            animator.setDuration(2000).setValues(alpha, scaleX, scaleY)
            animator.addUpdateListener(HeatPointPulseListener(view))
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.RESTART
            // Wave two starts 1000 ms late, half a cycle, so when it begins wave one is about
            // midway (near alpha 0.4, scale 1.2) and the two rings alternate.
            if (isLeft) {
                animator.startDelay = 1000
            }
            animator.start()
        }

        fun stopAnimation() {
            waveOneAnimator?.cancel()
            waveTwoAnimator?.cancel()
            // Resetting alpha and scale undoes the last animated frame, so a reused holder does
            // not keep a grown or faded wave when it is shown again.
            waveOneView?.let {
                it.alpha = 1f
                it.scaleX = 1f
                it.scaleY = 1f
            }
            waveTwoView?.let {
                it.alpha = 1f
                it.scaleX = 1f
                it.scaleY = 1f
            }
            waveOneView?.visibility = View.GONE
            waveTwoView?.visibility = View.GONE
            prePointView?.visibility = View.GONE
        }

        inner class HeatPointPulseListener constructor(private val view: View)
            : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // These names must match those given to PropertyValuesHolder in startPulse; an
                // unknown name yields null and the Float cast fails.
                val alpha = animation.getAnimatedValue("alpha") as Float
                val scaleX = animation.getAnimatedValue("scaleX") as Float
                val scaleY = animation.getAnimatedValue("scaleY") as Float
                view.alpha = alpha
                view.scaleX = scaleX
                view.scaleY = scaleY
            }
        }
    }

    inner class HeatLabelHolder constructor(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        /**
         * Label layouts reuse the heat_point id, which there must be a TextView or this cast
         * throws.
         */
        private val label = itemView.findViewById<View>(R.id.heat_point) as TextView
        fun bind(bean: HeatMapCell) {
            label.visibility = View.VISIBLE
            label.text = bean.label
        }
    }

    /**
     * Called only from mode 2 clicks on type 0 cells, so the cell passed is never null despite the
     * nullable type.
     */
    interface OnItemClickListener {
        fun onItemClick(bean: HeatMapCell?)
    }
}
