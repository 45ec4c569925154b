/*
 * Popup offering two template sorts, creation time and title. The constructor sets up the window,
 * then inflates the content and marks the stored choice as selected, defaulting to "createTime". A
 * click on an item highlights it, stores its key under "templateSort", passes 0 or 1 to the
 * listener, and dismisses the popup.
 */
package com.evtedor.app.list.template.center.mytemplate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtedor.app.list.R;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.flags.AppSettingsManager;

public final class TemplateSortPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LinearLayout createTimeItem;
    private LinearLayout titleItem;
    private SortListener listener;
    /**
     * Read once at construction to mark the current item and written on each item click.
     */
    private AppSettingsManager sortPreferences;
    public interface SortListener {
        /**
         * Receives 0 for creation time and 1 for title.
         */
        void onClick(int position);
    }

    public TemplateSortPopup(Context context, SortListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        sortPreferences = new AppSettingsManager();
        // initPopupWindow uses the context field, so that field has to be assigned first.
        initPopupWindow();
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_template_sort_by_popupwindow, null);
        setContentView(view);
        createTimeItem = view.findViewById(R.id.ll_create_time_mode);
        createTimeItem.setOnClickListener(this);
        titleItem = view.findViewById(R.id.ll_title_mode);
        titleItem.setOnClickListener(this);

        // Any stored value other than "createTime", e.g. "title", highlights the title item.
        String visitUrl = (String) sortPreferences.getValue("templateSort", "createTime");
        if (TextUtils.equals(visitUrl, "createTime")) {
            createTimeItem.setSelected(true);
        } else {
            titleItem.setSelected(true);
        }
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Every drop-down placement is shifted right by 5 dp on top of the caller's x offset.
        super.showAsDropDown(anchor, xoff + ScreenUtil.dp2px(5), yoff, gravity);
    }

    private void initPopupWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background, together with focusable and outside-touchable, lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(context.getDrawable(R.color.space_kit_trans));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Both items' states are set so that only the clicked one stays highlighted.
        if (id == R.id.ll_create_time_mode) {
            createTimeItem.setSelected(true);
            titleItem.setSelected(false);
            sortPreferences.putValue("templateSort", "createTime");
            listener.onClick(0);
        } else if (id == R.id.ll_title_mode) {
            titleItem.setSelected(true);
            createTimeItem.setSelected(false);
            sortPreferences.putValue("templateSort", "title");
            listener.onClick(1);
        }
        // Runs for any click, including ids that match neither item.
        dismiss();
    }
}
