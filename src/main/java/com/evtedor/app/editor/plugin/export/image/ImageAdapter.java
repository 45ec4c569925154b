/*
 * Adapter that previews exported image files in one of two layouts, chosen for the whole list by
 * setItemType. Layout 1 shows each file in a zoomable subsampling view. Layout 2 shows a
 * downsampled thumbnail with an order number and long-image markers. The host sets the screen
 * height, item type, export type and scale before rows are bound, because bindData reads them. For
 * layout 2, each bind starts a background bounds-only decode that updates the markers on the UI
 * thread, and the pending work is disposed when the adapter detaches.
 */
package com.evtedor.app.editor.plugin.export.image;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evtedor.app.editor.R;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.glide.PreviewBitmapTransform;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class ImageAdapter extends BaseItemAdapter<File, RecyclerView.ViewHolder> {
    /**
     * Height in pixels that an image must exceed to count as long. Until setScreenHeight is called
     * it is zero, so any decoded image is marked long.
     */
    private int screenHeight;
    /**
     * Single view type for every row (1 or 2), returned by getItemViewType for all positions, so
     * one list cannot mix the two layouts.
     */
    private int itemType;
    /**
     * Divisor for the initial zoom in layout 1; the default of 1 gives a starting scale of 1.
     */
    private float imageScale = 1f;
    /**
     * Only the outline and mind-map values set an image in layout 1; any other value leaves the
     * view without an image.
     */
    private String exportType;

    private CompositeDisposable disposables;
    private Fragment hostFragment;

    public ImageAdapter(Fragment fragment) {
        this.hostFragment = fragment;
        disposables = new CompositeDisposable();
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1: long image, 2: segmented images
        if (itemType == 1) {
            return new LongImageViewHolder(inflateItem(parent, R.layout.editor_item_export_long));
        } else if (itemType == 2) {
            return new SegmentedImageViewHolder(inflateItem(parent, R.layout.editor_item_export_segmented));
        }
        return null;
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, File file) {
        try {
            AppLogger.logWarning("ImageAdapter", "bindDataToItemView()");
            if (holder.getItemViewType() == 1) {
                LongImageViewHolder longImageViewHolder = (LongImageViewHolder) holder;
                ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
                // Example: imageScale 0.5 gives a starting scale of 2 and a maximum of 4, so the
                // user can always zoom two units beyond the start.
                float minScale = 1f / imageScale;
                longImageViewHolder.imageView.setMaxScale(minScale + 2);
                if (TextUtils.equals(exportType, "outline_long_image")
                        || TextUtils.equals(exportType, "outline_segmented_image")) {
                    // Outline exports open at the computed scale, centred on the image's origin
                    // point (0,0), with orientation 0.
                    longImageViewHolder.imageView.setImage(imageSource, new ImageViewState(minScale, new PointF(0, 0), 0));
                } else if (TextUtils.equals(exportType, "mind_map_image")) {
                    // Mind maps use the view's default fit and scale.
                    longImageViewHolder.imageView.setImage(imageSource);
                }
            } else if (holder.getItemViewType() == 2) {
                SegmentedImageViewHolder segmentedImageViewHolder = (SegmentedImageViewHolder) holder;
                // Shown to the user counting from 1.
                segmentedImageViewHolder.orderText.setText(String.valueOf(holder.getLayoutPosition() + 1));
                // Tags let the async result check that the holder was not recycled meanwhile
                segmentedImageViewHolder.longSign.setTag(holder.getLayoutPosition());
                segmentedImageViewHolder.imageShadow.setTag(holder.getLayoutPosition());
                // The check runs on the computing scheduler and delivers its result on the UI
                // thread. updateSignVisibility drops the result if the tags no longer match the
                // holder's position.
                Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> checkLongImage(file, emitter))
                        .subscribeOn(SchedulerProvider.computing())
                        .observeOn(SchedulerProvider.ui())
                        .subscribe(aBoolean -> updateSignVisibility(segmentedImageViewHolder, holder, aBoolean),
                                error -> logError(error));
                // Kept so that onDetachedFromRecyclerView can cancel any checks still pending.
                disposables.add(disposable);
                // Glide ties the load to the host fragment's lifecycle, downsamples with
                // CENTER_OUTSIDE, applies PreviewBitmapTransform and skips the animation.
                Glide.with(hostFragment).asBitmap().downsample(DownsampleStrategy.CENTER_OUTSIDE).load(file).dontAnimate()
                        .transform(new PreviewBitmapTransform())
                        .into(segmentedImageViewHolder.image);
            } else {
                AppLogger.logDebug("ImageAdapter", "bindDataToItemView unknown type");
            }
        } catch (Exception e) {
            // Failures while binding are reported instead of thrown, which leaves the row as it
            // was.
            AppLogger.reportException2("bindDataToItemView()...", e);
        }

    }

    // Decodes only the bounds to tell whether the image is taller than the screen
    private void checkLongImage(File file, ObservableEmitter<Boolean> emitter) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (!emitter.isDisposed()) {
            // Example: a 5000 px tall image with screenHeight 2000 emits true. If the file cannot
            // be decoded, outHeight is -1, which emits false. Nothing is emitted once the
            // subscription is disposed.
            emitter.onNext(options.outHeight > screenHeight);
            emitter.onComplete();
        }
    }

    private static void updateSignVisibility(SegmentedImageViewHolder segmentedImageViewHolder, RecyclerView.ViewHolder holder, Boolean aBoolean) throws Exception {
        // The tags hold the position at bind time. A mismatch means the holder was rebound for
        // another file, so the result is stale. INVISIBLE keeps the marker's space in the layout.
        if (segmentedImageViewHolder.longSign.getTag().equals(holder.getLayoutPosition())) {
            segmentedImageViewHolder.longSign.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
        }
        if (segmentedImageViewHolder.imageShadow.getTag().equals(holder.getLayoutPosition())) {
            segmentedImageViewHolder.imageShadow.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static void logError(Throwable error) throws Exception {
        AppLogger.logInfo("ImageAdapter", "bindDataToItemView()...", error);
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels outstanding long-image checks when the list goes away.
        disposables.dispose();
    }

    /**
     * Holder for layout 1; the subsampling view decodes large files in tiles, so tall exports can
     * be zoomed without loading the full bitmap.
     */
    private static final class LongImageViewHolder extends RecyclerView.ViewHolder {
        private SubsamplingScaleImageView imageView;

        private LongImageViewHolder(@NotNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_image);
        }
    }

    /**
     * Holder for layout 2: a thumbnail, a shadow and a sign that are shown only for images taller
     * than the screen, and the order label.
     */
    private static class SegmentedImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView imageShadow;
        private ImageView longSign;
        private TextView orderText;

        private SegmentedImageViewHolder(@NotNull View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            imageShadow = view.findViewById(R.id.iv_image_shadow);
            longSign = view.findViewById(R.id.iv_long_sign);
            orderText = view.findViewById(R.id.tv_order);
        }
    }
}
