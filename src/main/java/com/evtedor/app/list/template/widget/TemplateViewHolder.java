/*
 * Binds one template list item. The constructor looks up the child views and makes the title bold.
 * bind then fills the title, change icon, view and use counts and the cover and tag images, and
 * finally applies one of two sets of paddings, text sizes and child layout params chosen by
 * layoutType. Images load through Glide in loadImage, whose listener shows or hides the tag view.
 * Counts are shortened by formatCompactCount or formatWanCount, both built on formatScaledCount,
 * and compactCount picks between them for the holder's lifetime. Each method, and several steps
 * inside bind, first asks MossProxy about a patch for its own id; when one is reported, the call
 * goes through MossProxy.aD and the local code after it is skipped.
 */
package com.evtedor.app.list.template.widget;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.glide.ImageUrl;
import com.evtedor.app.util.glide.PreviewBitmapTransform;

/**
 * RecyclerView reuses one holder for many items, so bind sets each visibility it touches in both
 * directions rather than only showing views.
 */
public class TemplateViewHolder extends RecyclerView.ViewHolder {

    // Hot-patch slot: when a patch is installed for a method id, the patched code runs instead.
    public static IMoss moss;

    private TextView useCountView;
    private TextView viewCountView;

    private RoundedImageView viewIconView;

    private ImageView shadowView;
    private ImageView coverView;
    private TextView titleView;
    private ImageView tagView;
    private RelativeLayout descLayout;
    private RelativeLayout descContainer;

    private ImageView changeIconView;

    //封面是否使用第一张图
    private boolean useFirstImage;

    //样式类型
    private int layoutType;

    /**
     * When true, counts use formatCompactCount and the use label follows a space. When false,
     * counts use formatWanCount and the label is appended with no space.
     */
    private boolean compactCount;

    /**
     * compactCount is unboxed into the primitive field, so a null argument throws
     * NullPointerException. The views are found before the patch check, so a patched constructor
     * still has them assigned; only the bold styling below is skipped.
     */
    public TemplateViewHolder(@NonNull View itemView, boolean useFirstImage, int layoutType, Boolean compactCount) {
        super(itemView);
        this.useFirstImage = useFirstImage;
        this.layoutType = layoutType;
        this.compactCount = compactCount;
        titleView = itemView.findViewById(ListResources.id.smallTitle);
        coverView = itemView.findViewById(ListResources.id.ivTemplate);
        viewCountView = itemView.findViewById(ListResources.id.template_des_be_viewed_count);
        useCountView = itemView.findViewById(ListResources.id.template_use_count);
        changeIconView = itemView.findViewById(ListResources.id.ivTemplateChange);
        viewIconView = itemView.findViewById(ListResources.id.template_des_be_viewed_icon);
        tagView = itemView.findViewById(ListResources.id.ivTemplateTag);
        shadowView = itemView.findViewById(ListResources.id.template_des_shadow);
        descLayout = itemView.findViewById(ListResources.id.template_des);
        descContainer = itemView.findViewById(ListResources.id.template_des_container);

        if (MossProxy.iS(new Object[0], this, moss, false, 4300, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4300, new Class[0], void.class);
            return;
        }
        // Typeface.create keeps the title's current family and adds bold. When the view has no
        // typeface yet, the default bold face is used instead.
        Typeface typeface = titleView.getTypeface();
        if (typeface == null) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleView.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        }
    }


    @SuppressLint("CheckResult")
    public final void bind(TemplateItemEntity templateItemEntity) {
        if (MossProxy.iS(new Object[]{templateItemEntity}, this, moss, false, 4301, new Class[]{TemplateItemEntity.class}, void.class)) {
            MossProxy.aD(new Object[]{templateItemEntity}, this, moss, false, 4301, new Class[]{TemplateItemEntity.class}, void.class);
            return;
        }
        // A null or empty title falls back to the Untitled string resource.
        String title = templateItemEntity.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(coverView.getResources().getText(ListResources.ListStringResource.MubuNative_List_Untitled));
        }

        if (templateItemEntity.isChangeable()) {
            changeIconView.setVisibility(View.VISIBLE);
        } else {
            changeIconView.setVisibility(View.GONE);
        }

        // Templates of type 3 show no view and use counts
        if (templateItemEntity.getTemplateType() != 3L) {
            // The description row is shown here and hidden in the else branch, so a recycled
            // holder never keeps the previous item's state.
            descLayout.setVisibility(View.VISIBLE);
            long viewCount = templateItemEntity.getViewCount();
            // The view count has its own patch hook. Without one, 12345 views reads "12.3K" in
            // compact mode and "1.2W" otherwise.
            if (MossProxy.iS(new Object[]{viewCount}, this, moss, false, 4308, new Class[]{long.class}, String.class)) {
                viewCountView.setText((String) MossProxy.aD(new Object[]{viewCount}, this, moss, false, 4308, new Class[]{long.class}, String.class));
            } else {
                viewCountView.setText(compactCount ? formatCompactCount(viewCount) : formatWanCount(viewCount));
            }
            long useCount = templateItemEntity.getUseCount();
            // The use count has a separate hook. Compact mode gives, for example, "12.3K" plus a
            // space and the label; the other mode gives "1.2W" with the label appended directly.
            if (MossProxy.iS(new Object[]{useCount}, this, moss, false, 4307, new Class[]{long.class}, String.class)) {
                useCountView.setText((String) MossProxy.aD(new Object[]{useCount}, this, moss, false, 4307, new Class[]{long.class}, String.class));
            } else if (compactCount) {
                useCountView.setText(formatCompactCount(useCount) + " " + itemView.getResources().getString(ListResources.ListStringResource.MubuNative_List_Use));
            } else {
                useCountView.setText(formatWanCount(useCount) + itemView.getResources().getString(ListResources.ListStringResource.MubuNative_List_Use));
            }
        } else {
            descLayout.setVisibility(View.GONE);
        }
        // useFirstImage chooses the first image URL over the cover URL. Either way, an empty URL
        // shows the default template drawable.
        loadImage(coverView, this.useFirstImage ? templateItemEntity.getFirstImageUrl() : templateItemEntity.getCoverUrl(), ListResources.drawable.list_ic_template_default, false);
        // The tag image is requested only when a tag URL exists, and the listener then drives its
        // visibility. A tag view hidden with GONE by an earlier bind stays GONE until the new
        // image is ready.
        if (!TextUtils.isEmpty(templateItemEntity.getTagUrl())) {
            loadImage(tagView, templateItemEntity.getTagUrl(), ListResources.drawable.list_ic_template_default, true);
        } else {
            tagView.setVisibility(View.GONE);
        }
        shadowView.setBackgroundResource(ListResources.drawable.list_ic_template_item_shadow);

        // By this point text, visibility and images are already set, so a patch here replaces only
        // the size and padding tuning below.
        if (MossProxy.iS(new Object[0], this, moss, false, 4302, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4302, new Class[0], void.class);
            return;
        }
        // layoutType 0 takes the smaller dimension set; any other value falls through to the
        // larger set. The casts need viewIconView's parent to be a RelativeLayout, descContainer
        // and shadowView to sit in LinearLayouts and tagView in a FrameLayout; otherwise a
        // ClassCastException is thrown.
        if (layoutType == 0) {
            if (MossProxy.iS(new Object[0], this, moss, false, 4304, new Class[0], void.class)) {
                MossProxy.aD(new Object[0], this, moss, false, 4304, new Class[0], void.class);
                return;
            }
            Resources resources = itemView.getResources();
            // Padding order is left, top, right, bottom, and the bottom stays zero.
            coverView.setPadding(resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_10), resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_14), resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_12), 0);

            // The text size is read with getDimension and applied as raw pixels, so the resource's
            // density scaling is not applied a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ListResources.dimen.space_kit_font_14));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewIconView.getLayoutParams();
            layoutParams.width = resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_13);
            layoutParams.height = resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_13);
            viewIconView.setLayoutParams(layoutParams);
            viewCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ListResources.dimen.space_kit_font_11));
            useCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ListResources.dimen.space_kit_font_11));

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) descContainer.getLayoutParams();
            layoutParams2.height = resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_56);
            descContainer.setLayoutParams(layoutParams2);
            descContainer.setPadding(resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_10), 0, resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_10), 0);

            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams3.width = resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_40);
            layoutParams3.height = resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_40);
            tagView.setLayoutParams(layoutParams3);

            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) shadowView.getLayoutParams();
            layoutParams4.width = resources.getDimensionPixelOffset(ListResources.dimen.space_kit_len_136);
            shadowView.setLayoutParams(layoutParams4);
            // Returning here stops the larger set below from overwriting these values.
            return;
        }
        if (MossProxy.iS(new Object[0], this, moss, false, 4303, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4303, new Class[0], void.class);
            return;
        }
        // This branch sets the same views as above, each with larger resources. The view icon
        // params are handled through the ViewGroup base type, so this branch puts no demand on
        // that icon's parent type.
        Resources resources5 = itemView.getResources();
        coverView.setPadding(resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_8), resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_14), resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_10), 0);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources5.getDimension(ListResources.dimen.space_kit_font_16));
        ViewGroup.LayoutParams layoutParams5 = viewIconView.getLayoutParams();
        layoutParams5.width = resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_14);
        layoutParams5.height = resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_14);
        viewIconView.setLayoutParams(layoutParams5);
        viewCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources5.getDimension(ListResources.dimen.space_kit_font_12));
        useCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources5.getDimension(ListResources.dimen.space_kit_font_12));

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) descContainer.getLayoutParams();
        layoutParams6.height = resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_63);
        descContainer.setLayoutParams(layoutParams6);
        descContainer.setPadding(resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_12), 0, resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_12), 0);

        FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) tagView.getLayoutParams();
        layoutParams7.width = resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_50);
        layoutParams7.height = resources5.getDimensionPixelOffset(ListResources.dimen.space_kit_len_50);
        tagView.setLayoutParams(layoutParams7);

        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) shadowView.getLayoutParams();
        // -1 is MATCH_PARENT, so the shadow spans its parent instead of using the fixed width of
        // the layoutType 0 branch.
        layoutParams8.width = -1;
        shadowView.setLayoutParams(layoutParams8);
    }

    /**
     * Loads url into imageView as a Bitmap; isTagImage only decides whether the listener changes
     * the view's visibility. Strings that match Patterns.WEB_URL are wrapped in ImageUrl and
     * anything else is parsed as a Uri. Results are cached on disk for all strategies, downsampled
     * with CENTER_INSIDE and passed through PreviewBitmapTransform.
     */
    private void loadImage(final ImageView imageView, final String url, @DrawableRes int placeholderResId, final boolean isTagImage) {
        if (MossProxy.iS(new Object[]{imageView, url, placeholderResId, isTagImage ? (byte) 1 : (byte) 0}, this, moss, false, 4305,
                new Class[]{ImageView.class, String.class, int.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{imageView, url, placeholderResId, isTagImage ? (byte) 1 : (byte) 0}, this, moss, false, 4305,
                    new Class[]{ImageView.class, String.class, int.class, boolean.class}, void.class);
            return;
        }
        // An empty URL still goes through Glide with the placeholder drawable, so this request
        // replaces any earlier one on the recycled view and a late image cannot land on it.
        if (TextUtils.isEmpty(url)) {
            Glide.with(itemView.getContext()).asBitmap().load(ContextCompat.getDrawable(itemView.getContext(), placeholderResId)).into(imageView);
            return;
        }

        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(itemView.getContext()).asBitmap()
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .load(Patterns.WEB_URL.matcher(url).matches() ? (Object) new ImageUrl(url) : (Object) Uri.parse(url))
                .downsample(DownsampleStrategy.CENTER_INSIDE)).transform(new PreviewBitmapTransform())).listener(new RequestListener() {
            // The listener has its own static patch slot, separate from the holder's moss.
            public static IMoss moss;

            // Logs the URL with the error. A tag image goes INVISIBLE, which keeps its space in
            // the layout. Returning false leaves the failure to Glide's normal target handling.
            @Override
            public final boolean onLoadFailed(@Nullable GlideException error, Object model, Target target, boolean isFirstResource) {
                if (MossProxy.iS(new Object[]{error, model, target, isFirstResource ? (byte) 1 : (byte) 0}, this, moss, false, 4311,
                        new Class[]{GlideException.class, Object.class, Target.class, boolean.class}, boolean.class)) {
                    return (Boolean) MossProxy.aD(new Object[]{error, model, target, isFirstResource ? (byte) 1 : (byte) 0}, this, moss, false, 4311,
                            new Class[]{GlideException.class, Object.class, Target.class, boolean.class}, boolean.class);
                }
                AppLogger.logInfo("TemplatesViewHolder", "onLoadFailed err:" + url, error);
                if (isTagImage) {
                    imageView.setVisibility(View.INVISIBLE);
                }
                return false;
            }

            // Two patch hooks run here: one on the raw resource and one after the cast. The cast
            // holds because the request was built with asBitmap.
            @Override
            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (MossProxy.iS(new Object[]{resource, model, target, dataSource, isFirstResource ? (byte) 1 : (byte) 0}, this, moss, false, 4313,
                        new Class[]{Object.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class)) {
                    return (Boolean) MossProxy.aD(new Object[]{resource, model, target, dataSource, isFirstResource ? (byte) 1 : (byte) 0}, this, moss, false, 4313,
                            new Class[]{Object.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class);
                }
                Bitmap bitmap = (Bitmap) resource;
                if (MossProxy.iS(new Object[]{bitmap, model, target, dataSource, isFirstResource ? (byte) 1 : (byte) 0}, this, moss, false, 4312,
                        new Class[]{Bitmap.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class)) {
                    return (Boolean) MossProxy.aD(new Object[]{bitmap, model, target, dataSource, isFirstResource ? (byte) 1 : (byte) 0}, this, moss, false, 4312,
                            new Class[]{Bitmap.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class);
                }
                AppLogger.logWarning("TemplatesViewHolder", "onResourceReady suc");
                // Only the tag view is made visible again. Returning false lets Glide set the
                // bitmap on the view itself.
                if (isTagImage) {
                    imageView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        }).placeholder(ContextCompat.getDrawable(itemView.getContext(), placeholderResId))).into(imageView);
    }

    /**
     * Divides by unit and keeps one decimal, truncated rather than rounded. With unit 1000, 12345
     * gives 123 tenths, printed "12.3", and 12000 gives 120 tenths, printed "12". It never rounds
     * up, so 999999 gives "999.9", not "1000".
     */
    private static String formatScaledCount(long value, int unit) {
        if (MossProxy.iS(new Object[]{value, unit}, null, moss, true, 4306, new Class[]{long.class, int.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{value, unit}, null, moss, true, 4306, new Class[]{long.class, int.class}, String.class);
        }
        // one decimal place, truncated
        long scaled = (long) ((double) value / unit * 10.0);
        // A zero tenths digit is printed as a whole number, so no trailing ".0" appears.
        if (scaled % 10L == 0L) {
            return Long.toString(scaled / 10L);
        }
        return Double.toString(scaled / 10.0);
    }

    /**
     * Zero and negative counts print "0" and counts under 1000 print as they are. Counts under one
     * million are scaled by 1000 with 'K'; larger counts are scaled by one million with 'M', so
     * 1500000 gives "1.5M".
     */
    private String formatCompactCount(long count) {
        if (MossProxy.iS(new Object[]{count}, this, moss, false, 4309, new Class[]{long.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{count}, this, moss, false, 4309, new Class[]{long.class}, String.class);
        }
        if (count <= 0) {
            return "0";
        }
        if (count < ((long) 1000)) {
            return String.valueOf(count);
        }
        if (count < ((long) 1000000)) {
            return formatScaledCount(count, 1000) + 'K';
        }
        return formatScaledCount(count, 1000000) + 'M';
    }

    /**
     * Uses the same rule for zero and negatives. Counts below 10000 print plainly, and counts
     * below one million are scaled by 10000 with one truncated decimal, so 12345 gives "1.2W".
     */
    private String formatWanCount(long count) {
        if (MossProxy.iS(new Object[]{count}, this, moss, false, 4310, new Class[]{long.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{count}, this, moss, false, 4310, new Class[]{long.class}, String.class);
        }
        if (count <= 0) {
            return "0";
        }
        if (count < ((long) 10000)) {
            return String.valueOf(count);
        }
        if (count < ((long) 1000000)) {
            return formatScaledCount(count, 10000) + 'W';
        }
        // From one million up, integer division drops the decimal: 2567890 gives 256, then "256W".
        return (count / 10000) + "W";
    }
}
