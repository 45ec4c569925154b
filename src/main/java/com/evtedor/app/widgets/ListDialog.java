/*
 * Builds and shows a centered dialog that lists clickable text rows under a title, with a button
 * at the bottom. Callers add Item objects to a ListDialogBuilder (or its Builder and
 * ActionSheetBuilder forms) and call create() or build(). The private constructor then inflates
 * the layout, sizes the window and fills a vertical RecyclerView through ItemAdapter. Tapping a
 * row runs that item's listener and then dismisses; the bottom button only dismisses. Whenever
 * MossProxy.iS returns true, MossProxy.aD runs instead and the guarded part is skipped, which can
 * leave dialog null.
 */
package com.evtedor.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ListDialog {
    public static IMoss mossHandle;
    private ListDialogBuilder builder;
    /**
     * Null when the constructor's first MossProxy check is taken; show() and dismiss() test for
     * it.
     */
    private Dialog dialog;

    public static class ListDialogBuilder {
        public static IMoss mossHandle;
        private Context context;
        private String title;
        private String buttonText;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * -1 keeps the layout's button color; any other value overrides it.
         */
        private int buttonTextColor = -1;
        /**
         * Rows appear in the order items were added, and duplicates become separate rows.
         */
        private List<Item> items = new ArrayList<>();
        /**
         * Passed to Dialog.setCancelable, which decides whether back press closes the dialog.
         */
        private boolean cancelable = true;

        public ListDialogBuilder(Context context) {
            this.context = context;
        }

        public final ListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final ListDialogBuilder setCancelable() {
            this.cancelable = true;
            return this;
        }

        /**
         * A null item is stored as well and later throws NullPointerException when its row is
         * bound.
         */
        public final ListDialogBuilder addItem(Item item) {
            if (MossProxy.iS(new Object[]{item}, this, mossHandle, false, 5989, new Class[]{Item.class}, ListDialogBuilder.class)) {
                return (ListDialogBuilder)MossProxy.aD(new Object[]{item}, this, mossHandle, false, 5989, new Class[]{Item.class}, ListDialogBuilder.class);
            }
            items.add(item);
            return this;
        }

        public final ListDialog create() {
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 5990, new Class[0], ListDialog.class)) {
                return (ListDialog)MossProxy.aD(new Object[0], this, mossHandle, false, 5990, new Class[0], ListDialog.class);
            }
            return new ListDialog(this);
        }

        // The same steps under the names callers of the action sheet and bottom menu use.

        public final ListDialogBuilder addMenuItem(Item item) {
            return addItem(item);
        }

        /**
         * Only sets cancelable; no extra row is added.
         */
        public final ListDialogBuilder withCancelItem() {
            return setCancelable();
        }

        public ListDialog build() {
            return create();
        }
    }

    /** The builder under the name the bottom menu's callers use. */
    public static class Builder extends ListDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    /** The builder as the action sheet's callers fill it: title and showCancel set as fields. */
    public static class ActionSheetBuilder extends ListDialogBuilder {
        /**
         * Read only by build(), which copies them into the builder; calling create() directly
         * ignores them.
         */
        public String title;
        public boolean showCancel;

        public ActionSheetBuilder(Context context) {
            super(context);
        }

        @Override
        public ListDialog build() {
            if (title != null) {
                setTitle(title);
            }
            if (showCancel) {
                setCancelable();
            }
            return create();
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * A row's text and click listener, fixed at construction; textColor -1 and bold false keep the
     * layout's color and regular weight.
     */
    public static class Item {

        private String text;
        private OnItemClickListener listener;
        private int textColor = -1;
        private boolean bold;

        public Item(String text, OnItemClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Builds everything once from the builder; after that the click handlers read only the
     * adapter's data.
     */
    private ListDialog(final ListDialogBuilder builder) {
        if (MossProxy.iS(new Object[]{builder}, this, mossHandle, false, 5983, new Class[]{ListDialogBuilder.class}, Dialog.class)) {
            MossProxy.aD(new Object[]{builder}, this, mossHandle, false, 5983, new Class[]{ListDialogBuilder.class}, Dialog.class);
            return;
        }
        this.builder = builder;
        // Always a ListenerDialog; this dialog offers no other dialog class.
        dialog = new ListenerDialog(builder.context, ResourceIds.StyleIds.WidgetsDialogStyle);
        View view = LayoutInflater.from(builder.context)
                                  .inflate(ResourceIds.LayoutIds.widgets_alert_list_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(builder.cancelable);
        // A null window skips sizing. Otherwise the width leaves 36 dp per side, for example 1080
        // - 2 * 108 = 864 px when dp2px(36) gives 108.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 5984, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 5984, new Class[0], Void.TYPE);
        } else {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtil.getScreenWidth(builder.context) - 2 * ScreenUtil.dp2px(36);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }

        TextView title = view.findViewById(ResourceIds.ViewIds.tv_title);
        // With no title set this is setText(null), which TextView shows as empty text; the title
        // view is never hidden.
        title.setText(builder.title);
        Button button = view.findViewById(ResourceIds.ViewIds.btn_bottom);
        RecyclerView recyclerView = view.findViewById(ResourceIds.ViewIds.recycler_view);
        // Without buttonText the layout's own label stays.
        if (builder.buttonText != null) {
            button.setText(builder.buttonText);
        }
        if (builder.buttonTextColor != -1) {
            button.setTextColor(builder.buttonTextColor);
        }
        button.setOnClickListener(v -> onCancelClick(v));
        // Row clicks look items up by position in this adapter's data.
        final ItemAdapter itemAdapter = new ItemAdapter(builder.items);
        recyclerView.setAdapter(itemAdapter);

        itemAdapter.setOnItemClickListener((adapter, view1, position) -> onItemClick2(itemAdapter, adapter, view1, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(builder.context, LinearLayoutManager.VERTICAL, false));
        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(builder.dismissListener);
        }
    }

    private void onCancelClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossHandle, false, 5988, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, this, mossHandle, false, 5988, new Class[]{View.class}, Void.TYPE);
            return;
        }
        dismiss();
    }

    /**
     * Finds the tapped row by position: with items [Copy, Delete], tapping the second row gives
     * position 1 and runs Delete's listener. A missing listener only logs a warning, and the
     * dialog closes either way.
     */
    private void onItemClick2(ItemAdapter itemAdapter, BaseQuickAdapter adapter, View view1, int position) {
        if (MossProxy.iS(new Object[]{itemAdapter, adapter, view1, position}, this, mossHandle, false, 5987,
                new Class[]{ItemAdapter.class, BaseQuickAdapter.class, View.class, int.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{itemAdapter, adapter, view1, position}, this, mossHandle, false, 5987,
                    new Class[]{ItemAdapter.class, BaseQuickAdapter.class, View.class, int.class}, Void.TYPE);
            return;
        }
        Item item = (Item) itemAdapter.getData().get(position);
        if (item.listener != null) {
            item.listener.onItemClick();
        } else {
            AppLogger.logWarning("CommonAlertDialog", "ItemListAdapter " + item.text + " listener is null");
        }
        dismiss();
    }

    public final void show() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 5985, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 5985, new Class[0], Void.TYPE);
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Private, so within this class only the bottom button and row taps close the dialog.
     */
    private void dismiss() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 5986, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 5986, new Class[0], Void.TYPE);
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the raw BaseQuickAdapter type, so convert receives Object and casts it to Item.
     */
    private static class ItemAdapter extends BaseQuickAdapter {
        public static IMoss mossHandle;

        ItemAdapter(@Nullable List<Item> data) {
            super(ResourceIds.LayoutIds.widgets_alert_list_item, data);
        }

        @Override
        public final void convert(@NonNull BaseViewHolder baseViewHolder, Object o) {
            if (MossProxy.iS(new Object[]{baseViewHolder, o}, this, mossHandle, false, 5992,
                    new Class[]{BaseViewHolder.class, Object.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{baseViewHolder, o}, this, mossHandle, false, 5992,
                        new Class[]{BaseViewHolder.class, Object.class}, Void.TYPE);
                return;
            }
            Item item = (Item) o;
            // A second MossProxy check runs after the cast, with the parameter typed as Item.
            if (MossProxy.iS(new Object[]{baseViewHolder, item}, this, mossHandle, false, 5991,
                    new Class[]{BaseViewHolder.class, Item.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{baseViewHolder, item}, this, mossHandle, false, 5991,
                        new Class[]{BaseViewHolder.class, Item.class}, Void.TYPE);
                return;
            }
            baseViewHolder.setText(ResourceIds.ViewIds.btn_item, item.text);
            TextView textView = (TextView)baseViewHolder.findView(ResourceIds.ViewIds.btn_item);
            // Rows are recycled, so both branches set the typeface; otherwise a regular row could
            // keep bold from an earlier item.
            if (item.bold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }
            // -1 means no color override for this row.
            if (item.textColor != -1) {
                baseViewHolder.setTextColor(ResourceIds.ViewIds.btn_item, item.textColor);
            }
        }
    }

    /** An item under the names the action sheet and bottom menu callers use. */
    public static class ActionSheetItem extends Item {
        public ActionSheetItem(String text, OnItemClickListener listener) {
            super(text, listener);
        }
    }

    public static class MenuItem extends Item {
        public MenuItem(String text, OnItemClickListener listener) {
            super(text, listener);
        }
    }
}
