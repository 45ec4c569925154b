/*
 * Displays group title rows and cover images in one RecyclerView, with titles spanning a full row
 * when the layout is a grid. setItems replaces the shared items list and rebinds everything, and
 * the span lookup, view-type choice, binding and click handling all read that list by position.
 * Each item becomes either a GroupViewHolder showing the group name or an ImageViewHolder that
 * loads the cover through Glide and shows a selection mask. Cover clicks go to the listener set
 * with setListener, if one was set.
 */
package com.evtedor.app.list.foldercover

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.evtedor.app.list.R
import com.evtedor.app.list.foldercover.beans.GroupBean
import com.evtedor.app.list.foldercover.beans.ImageBean
import com.evtedor.app.list.foldercover.beans.ListItem
import com.evtedor.app.list.helper.IndexValidator
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.glide.ImageUrl

class FolderCoverListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by setItems and never edited in place here, so every position lookup
     * below reads the list set last.
     */
    private var items: List<ListItem> = ArrayList()

    private var listener: OnImageClickListener? = null

    interface OnImageClickListener {
        fun onImageClick(position :Int, bean : ImageBean)
    }

    /**
     * The span lookup is installed only if the RecyclerView already has a GridLayoutManager when
     * this adapter is attached; other layout managers get no span handling.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // 标题项占满整行
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Reads items live, so it follows later setItems calls; with spanCount 3, a
                    // header takes 3 spans and each image 1, giving three covers per row.
                    return if (items[position].isHeader) {
                        layoutManager.spanCount
                    } else {
                        1
                    }
                }
            }
            // Drops span indices cached under any earlier lookup so rows are laid out with the new
            // sizes.
            layoutManager.spanSizeLookup.invalidateSpanIndexCache()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only GroupBean items get type 100; every other ListItem gets 101 and is later cast to
        // ImageBean, so the list must hold just these two kinds.
        return if (items[position] is GroupBean) 100 else 101
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 101) {
            ImageViewHolder(inflater, parent)
        } else {
            GroupViewHolder(inflater, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items[position]

        // The holder type decides the cast, which relies on getItemViewType pairing GroupBean with
        // GroupViewHolder.
        if (holder is GroupViewHolder) {
            holder.bind(item as GroupBean)
        } else if (holder is ImageViewHolder) {
            val imageItem = item as ImageBean
            val roundImgUrl = imageItem.roundImgUrl
            holder.bind(item)
        }
    }

    fun setItems(data: List<ListItem>) {
        items = data
        // Rebinds every row with no diffing, so item animations are not run.
        notifyDataSetChanged()
    }

    fun setListener(listener: OnImageClickListener) {
        this.listener = listener
    }

    inner class ImageViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_folder_cover, parent, false)) {

        /**
         * 封面View
         */
        private val coverView : ImageView = itemView.findViewById(R.id.mIvCover)!!

        /**
         * 选中蒙层
         */
        private val selectedMaskView : ImageView = itemView.findViewById(R.id.mIvSelectedMask)!!

        /**
         * 封面圆角
         */
        private val cornerRadius = itemView.resources.getDimensionPixelSize(R.dimen.ListFolderCoverItemCornerRadius)

        init {
            coverView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time and the item fetched again from items, so
                    // the click reports what sits there in the current list; positions
                    // IndexValidator rejects, or that hold a title, are ignored.
                    val itemPosition = adapterPosition
                    if (IndexValidator.isValidIndex(itemPosition) && items[itemPosition] is ImageBean) {
                        listener?.onImageClick(itemPosition, items[itemPosition] as ImageBean)
                    }
                }
            })
        }

        fun bind(imageBean: ImageBean) {
            if (imageBean.isSelected) {
                selectedMaskView.visibility = View.VISIBLE
            } else {
                selectedMaskView.visibility = View.INVISIBLE
            }

            val roundImgUrl = imageBean.roundImgUrl
            // Decodes a Bitmap, caches both source and transformed data on disk, shows the default
            // cover while loading and rounds corners by cornerRadius pixels; into(coverView)
            // replaces any earlier request on this recycled view.
            Glide.with(coverView.context)
                .asBitmap()
                .apply(RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                .load(ImageUrl(roundImgUrl ?: ""))
                .listener(
                    /**
                     * 封面图片加载监听
                     */
                    object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            AppLogger.logDebug("FolderCoverListAdapter", "onResourceReady: $roundImgUrl")
                            // Returning false lets Glide go on to set the bitmap on coverView;
                            // this listener only logs.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            AppLogger.logInfo("FolderCoverListAdapter", "Load failed $roundImgUrl", e)
                            // Returning false keeps Glide's own failure handling for coverView;
                            // logging adds no fallback.
                            return false
                        }
                    }
                )
                .placeholder(ContextCompat.getDrawable(itemView.context, R.drawable.list_ic_default_cover))
                .transform(
                    RoundedCorners(
                        cornerRadius
                    )
                )
                .into(coverView)
        }
    }

    inner class GroupViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_title, parent, false)) {

        private val titleView : TextView = itemView.findViewById(R.id.mTvTitle)!!

        fun bind(groupBean: GroupBean) {
            // Only the name is shown; the title row keeps no other state and takes no clicks.
            titleView.text = groupBean.groupName
        }
    }
}
