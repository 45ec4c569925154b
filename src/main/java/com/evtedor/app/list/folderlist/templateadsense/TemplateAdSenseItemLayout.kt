/*
 * Shows one template as a card. bindTemplate splits the template name into an optional large
 * leading symbol and the remaining small title. After layout, it sets the small title's top
 * padding from its line count. It then builds an image request that loads the template picture
 * into mIvTemplate, with a default drawable and a listener that only logs.
 */
package com.evtedor.app.list.folderlist.templateadsense

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.evtedor.app.contract.template.bean.TemplateBean
import com.evtedor.app.facade.image.UrlModel
import com.evtedor.app.facade.image.transform.ImageTransition
import com.evtedor.app.list.R
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.StringUtil
import kotlinx.android.synthetic.main.list_template_adsense_item.view.*

/**
 * 模板库单个模版item-广告位样式
 */
class TemplateAdSenseItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0): FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Inflates the item layout without a parent and adds it as the sole child, so the
        // synthetic view properties such as mSmallTitle resolve inside this FrameLayout.
        addView(inflate(context, R.layout.list_template_adsense_item, null))
    }

    fun bindTemplate(template: TemplateBean) {
        // An empty or null name shows only the untitled string in the small title; the large title
        // and mTvName are not touched in that case.
        if (TextUtils.isEmpty(template.name)) {
            mSmallTitle.text = mIvTemplate.resources.getText(R.string.MubuNative_List_Untitled)
        } else {
            var offset = 0
            // With offset 0 this resolves to index 0, so subLetter is the whole first code point
            // of the name, which keeps a surrogate pair such as an emoji intact instead of
            // splitting it.
            val offsetByCodePoints = template.name.offsetByCodePoints(offset, 0)
            val subLetter = StringUtil.codePointToString(template.name.codePointAt(offsetByCodePoints))
            // When the first character is a listed prefix, the text from toPrefixSymbol goes to
            // the large title, and the name cut by that text's length becomes both the small title
            // and mTvName; otherwise the large title is hidden and the full name fills both.
            if (StringUtil.LARGE_TITLE_PREFIXES.contains(subLetter)) {
                val post = StringUtil.toPrefixSymbol(subLetter)
                val bigTitle = post

                val smallTitle = template.name.substring(post.length)

                mLargeTitle.text = bigTitle
                mLargeTitle.visibility = View.VISIBLE
                mSmallTitle.text = smallTitle
                mTvName.text = template.name.substring(bigTitle.length)
            } else {
                mLargeTitle.visibility = View.GONE
                mSmallTitle.text = template.name
                mTvName.text = template.name

            }
        }

        // Sets the font size before layout so the first measurement wraps lines at the same size
        // the posted check applies.
        mSmallTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallTitle.resources.getDimension(
                R.dimen.space_kit_font_12))
        //  根据标题行数调整顶部间距
        mSmallTitle.post(object : Runnable {
            // Runs after the view has been laid out, when lineCount reflects the real wrapping;
            // read earlier, a TextView reports 0 lines.
            override fun run() {
                val lineCount = mSmallTitle.lineCount
                AppLogger.d("TemplateAdSenseItemLayout", "lineCount: $lineCount")
                val strPaint = mSmallTitle.paint
                strPaint.textSize = mSmallTitle.resources.getDimension(R.dimen.space_kit_font_12)
                // strWidth and measuredWidth are only logged; the branch below depends on
                // lineCount alone.
                val strWidth = strPaint.measureText(mSmallTitle.text.toString())
                AppLogger.d("TemplateAdSenseItemLayout", "lineCount $lineCount strWidth: $strWidth smallTitleWidth:${mSmallTitle.measuredWidth}")
                // Both branches set the same size and differ only in top padding, e.g. a title
                // wrapping to 2 lines gets 0 padding while a 1-line title gets space_kit_len_12 on
                // top.
                if (lineCount >= 2) {
                    mSmallTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallTitle.resources.getDimension(R.dimen.space_kit_font_12))
                    mSmallTitle.setPadding(0, 0, 0, 0)
                } else {
                    mSmallTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallTitle.resources.getDimension(R.dimen.space_kit_font_12))
                    mSmallTitle.setPadding(0, mSmallTitle.resources.getDimensionPixelOffset(R.dimen.space_kit_len_12), 0, 0)
                }
                // Shown only once its padding is settled.
                mSmallTitle.visibility = View.VISIBLE
            }
        })

        //  模板图片路径
        val path = (if (TextUtils.isEmpty(template.imgPath)) {
            ""
        } else {
            template.imgPath
        })!!
        // A null or empty imgPath has become an empty string above. The chain passes, in order,
        // RequestOptions with a DiskCacheStrategy, the model, a DownsampleStrategy, an
        // ImageTransition, an ImageLoadListener, list_ic_template_default, and finally
        // mIvTemplate.
        Glide.b(context)
            .d()
            .a(
                    RequestOptions()
                            .a(DiskCacheStrategy.a)
            )
            .a(
                    if (Patterns.WEB_URL.matcher(path).matches()) {
                        // A path matching Patterns.WEB_URL is wrapped in UrlModel; anything else,
                        // including the empty string, is parsed as a Uri.
                        UrlModel(path)
                    } else {
                        Uri.parse(path)
                    }
            )
            .a(
                    DownsampleStrategy.b

            )
            .a(ImageTransition())
            .b(ImageLoadListener())
            .a(R.drawable.list_ic_template_default)
            .a(mIvTemplate)
    }

    /**
     * 图片加载监听
     */
    class ImageLoadListener : RequestListener<Bitmap> {
        /**
         * Logs the GlideException, which may be null, at error level and returns false.
         */
        override fun a(
            e: GlideException?,
            model: Any,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            AppLogger.e("TemplateAdSenseItemLayout", "onLoadFailed err", e)
            return false
        }

        /**
         * Only logs the event and returns false; the bitmap is not used here.
         */
        override fun a(
            resource: Bitmap?,
            model: Any,
            target: Target<Bitmap>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            AppLogger.i("TemplateAdSenseItemLayout", "onResourceReady suc")
            return false
        }
    }
}
