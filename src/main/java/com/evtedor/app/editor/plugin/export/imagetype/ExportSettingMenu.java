/*
 * A popup menu that lets the user switch between exporting one long image and exporting multiple
 * images. The nested builder carries the context, the current mode, the listener and the analytics
 * sink. The private constructor inflates the layout, marks the item for the current mode as
 * selected and wires the click handlers. Tapping the item that is not selected calls the listener
 * and reports a click event. Every click, including one on the background container, then
 * dismisses the popup. Set both the listener and the analytic before the user can tap, because
 * onClick uses them without null checks.
 */
package com.evtedor.app.editor.plugin.export.imagetype;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.plugin.export.ExportAnalytic;

public class ExportSettingMenu extends PopupWindow implements View.OnClickListener {

    public interface ExportMenuListener {
        void onLongImageChosen();
        void onMultipleImagesChosen();
    }

    private LinearLayout longImageItem;
    private LinearLayout multipleImagesItem;

    private FrameLayout containerLayout;

    private ExportSettingMenuBuilder builder;

    public static final class ExportSettingMenuBuilder {

        private Context context;
        /**
         * Values other than 1 or 2 leave both items unselected, so a tap on either item then
         * counts as a new choice.
         */
        private int type;
        private ExportMenuListener listener;
        private ExportAnalytic analytic;

        public ExportSettingMenuBuilder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public final ExportSettingMenuBuilder setAnalytic(ExportAnalytic analytic) {
            this.analytic = analytic;
            return this;
        }

        public final ExportSettingMenuBuilder setListener(ExportMenuListener listener) {
            this.listener = listener;
            return this;
        }

        public final ExportSettingMenu build() {
            return new ExportSettingMenu(this.context, this);
        }
    }

    private ExportSettingMenu(Context context, ExportSettingMenuBuilder builder) {
        super(context);
        this.builder = builder;
        View contentView =
                LayoutInflater.from(context).inflate(EditorResources.LayoutRes2.editor_export_setting_menu,
                        null);
        initView(contentView);
        // With clipping disabled the popup may extend past the screen edges instead of being
        // pushed back inside them.
        setClippingEnabled(false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus focusable, together with the background drawable set below, let a
        // tap outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                EditorResources.ColorRes2.space_kit_trans)));
        initListener();
    }

    private void initView(View contentView) {
        this.containerLayout = contentView.findViewById(EditorResources.Id.fl_container);
        this.longImageItem =  contentView.findViewById(EditorResources.Id.ll_long_image);
        this.multipleImagesItem =  contentView.findViewById(EditorResources.Id.ll_multiple_images);
        // type 1 selects the long image, type 2 the multiple images
        if (this.builder.type == 1) {
            this.longImageItem.setSelected(true);
        } else if (this.builder.type == 2) {
            this.multipleImagesItem.setSelected(true);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The anchor's own position is ignored: the popup is pinned to the top-end corner of the
        // anchor's window with no offset.
        showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
    }

    private void initListener() {
        this.longImageItem.setOnClickListener(this);
        this.multipleImagesItem.setOnClickListener(this);
        // The container matches neither item id in onClick, so tapping it only dismisses the menu.
        this.containerLayout.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Tapping the mode that is already selected fires no callback or event and only dismisses
        // the popup.
        if (v.getId() == EditorResources.Id.ll_long_image && !longImageItem.isSelected()) {
            this.builder.listener.onLongImageChosen();
            this.builder.analytic.reportClickEvent("to_whole", "",
                    "split_outline_preview");
        } else if (v.getId() == EditorResources.Id.ll_multiple_images && !multipleImagesItem.isSelected()) {
            this.builder.listener.onMultipleImagesChosen();
            this.builder.analytic.reportClickEvent("to_split", "",
                    "outline_preview");
        }
        // Runs after either branch, and also when neither branch matched.
        dismiss();
    }
}
