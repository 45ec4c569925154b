/*
 * Shows template entries in a two-column grid: an entry with an empty second name becomes a
 * full-width title row, every other entry a one-column card. updateItems computes a DiffUtil
 * result on a background scheduler, then on the UI scheduler swaps the backing list and dispatches
 * the changes. Options steer how holders are built, and clicks go to an optional
 * TemplateItemListener.
 */
package com.evtedor.app.list.template;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.list.template.util.TemplateDiffCallback;
import com.evtedor.app.list.template.widget.TemplateViewHolder;
import com.evtedor.app.util.AppLogger;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<TemplateItemEntity> items = new ArrayList<>();
    private TemplateItemListener listener;
    /**
     * Holds the pending diff subscription; clearing it cancels a diff whose result has not been
     * applied yet.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private Options options;

    public TemplatesAdapter(Options options) {
        this.options = options;
    }

    /**
     * May stay null; clicks are then ignored and long clicks are left unconsumed.
     */
    public final void setListener(TemplateItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Title rows span both columns.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return TextUtils.isEmpty(getItem(position).getName2()) ? 2 : 1;
                }
            });
            // The cached span indices were computed with the previous lookup, so they are dropped
            // to avoid stale column positions.
            gridLayoutManager.getSpanSizeLookup().invalidateSpanIndexCache();
        }
    }

    public final void updateItems(List<TemplateItemEntity> items) {
        // Clearing first cancels any earlier diff still running, so only the newest list can be
        // applied; calling this twice quickly drops the first result.
        disposables.clear();
        // The old list is copied because applyDiff clears and refills this.items, which would
        // otherwise change under the diff running on another thread.
        DiffUtil.Callback callback = new TemplateDiffCallback(new ArrayList<>(this.items), items);
        final io.reactivex.disposables.Disposable disposable = Single.fromCallable(() -> DiffUtil.calculateDiff(callback))
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(result -> applyDiff(items, result),
                        TemplatesAdapter::onError);
        disposables.add(disposable);
    }

    private void applyDiff(List items, DiffUtil.DiffResult result) throws Exception {
        // Contents change before dispatchUpdatesTo so the notifications describe positions that
        // already hold the new entries.
        this.items.clear();
        this.items.addAll(items);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Failures of the diff are only logged; the adapter keeps its previous entries.
     */
    private static void onError(Throwable throwable) throws Exception {
        AppLogger.logInfo("TemplatesAdapter", "e", throwable);
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancelling here stops a diff that finishes after detach from touching this adapter.
        disposables.clear();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 2 for an empty second name matches the span size of 2, so title rows are full width
        // and built as TitleViewHolder; all others are type 1.
        return TextUtils.isEmpty(getItem(position).getName2()) ? 2 : 1;
    }

    @NotNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            View v = inflater.inflate(ListResources.LayoutIds.list_template_item_title, parent, false);
            return new TitleViewHolder(v);
        }
        View v = inflater.inflate(ListResources.LayoutIds.list_item_template, parent, false);
        return new TemplateViewHolder(v, this.options.showHeader, this.options.titleStyle, options.showDivider);
    }

    @Override
    public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TemplateViewHolder) {
            TemplateViewHolder vHolder = (TemplateViewHolder) holder;
            final TemplateItemEntity templateItemEntity = getItem(position);
            vHolder.bind(templateItemEntity);
            // Listeners are reset on each bind so the lambdas capture the entry now at this
            // position rather than one from an earlier bind.
            holder.itemView.setOnClickListener((v) -> handleClick(templateItemEntity, v));
            holder.itemView.setOnLongClickListener((v) -> handleLongClick(templateItemEntity, v));
        } else if (holder instanceof TitleViewHolder) {
            // Title rows show the entry's cover value as their heading text.
            TemplateItemEntity templateItemEntity = getItem(position);
            ((TitleViewHolder) holder).setTitle(templateItemEntity.getCover());
        }
    }

    private void handleClick(TemplateItemEntity itemEntity, View view) {
        if (listener != null) {
            listener.onItemClick(itemEntity);
        }
    }

    private boolean handleLongClick(TemplateItemEntity itemEntity, View view) {
        // Returning true only when a listener exists marks the long press as consumed; without a
        // listener the view reports it unhandled.
        boolean handled = false;
        if (listener != null) {
            listener.onItemLongClick(itemEntity);
            handled = true;
        }
        return handled;
    }

    public final TemplateItemEntity getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final int getItemCount() {
        List<TemplateItemEntity> entities = this.items;
        return entities == null ? 0 : entities.size();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int MAIN_NEW = 0;
        int TEMPLATE_CENTER = 1;
    }

    /**
     * Chainable settings read by onCreateViewHolder and TitleViewHolder; every flag starts false,
     * the title style starts at 0 and both click listeners start null.
     */
    public static final class Options {
        private boolean showTitle = false;
        private boolean showLeftButton = false;
        private boolean showRightButton = false;
        private boolean showHeader = false;
        private boolean showDivider = false;
        private int titleStyle = 0;
        private View.OnClickListener leftClickListener = null;
        private View.OnClickListener rightClickListener = null;

        public final Options setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public final Options showLeftButtonEnabled() {
            this.showLeftButton = true;
            return this;
        }

        public final Options hideRightButton() {
            this.showRightButton = false;
            return this;
        }

        public final Options setShowHeader(boolean show) {
            this.showHeader = show;
            return this;
        }

        /**
         * Switches the card title style from 0 to 1, which is handed to each new
         * TemplateViewHolder.
         */
        public final Options setSingleSpan() {
            this.titleStyle = 1;
            return this;
        }

        public final Options setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleLeft;
        private RelativeLayout titleRight;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLeft = itemView.findViewById(ListResources.id.mTitleLeft);
            // When titles are off the whole title view is hidden and setup stops, leaving
            // titleRight null and no button listeners attached; setTitle still works because
            // titleLeft is already found.
            if (!options.showTitle) {
                this.itemView.findViewById(ListResources.id.mItemTitle).setVisibility(View.GONE);
                return;
            }
            // The left button is hidden when disabled, and gets a click handler only when enabled
            // and a listener is set.
            if (!options.showLeftButton) {
                titleLeft.setVisibility(View.GONE);
            } else if (options.leftClickListener != null) {
                titleLeft.setOnClickListener((v) -> {
                    onLeftClick(v);
                });
            }
            titleRight = itemView.findViewById(ListResources.id.mTitleRight);
            if (!options.showRightButton) {
                titleRight.setVisibility(View.GONE);
            } else if (options.rightClickListener != null) {
                titleRight.setOnClickListener((v) -> {
                    onRightClick(v);
                });
            }
        }

        /**
         * Passes titleLeft, the same view that was clicked, since only titleLeft gets this
         * handler.
         */
        private void onLeftClick(View v) {
            options.leftClickListener.onClick(titleLeft);
        }

        private void onRightClick(View v) {
            options.rightClickListener.onClick(titleRight);
        }

        public final void setTitle(String title) {
            titleLeft.setText(title);
        }
    }
}
