/*
 * Shows a popup of list settings (sync, multi-select, sort by time, title or custom order, and
 * list or grid view) and forwards taps to a Listener. Builder collects the context and sortType;
 * build() creates the menu and then a SortSettingBinder, which installs the listener after the
 * constructor has finished. The constructor inflates the layout and hides the sort and
 * multi-select rows when sortType is "shortcut". It also marks the current sort field and view
 * mode as selected and registers the menu as the click handler for its rows. A tap on an option
 * already in effect does not reach the listener, and each tap handled in onClick dismisses the
 * popup.
 */
package com.evtedor.app.list.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.facade.metadata.MetaDataHelper;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.util.PopupWindowUtil;
import com.evtedor.app.util.flags.AppSettingsManager;

/**
 * 列表设置弹出菜单
 */
public class ListSettingMenu extends PopupWindow implements View.OnClickListener {

    public static IMoss mossHandle;

    private LinearLayout syncLayout;
    private TextView sortByTimeView;
    private TextView sortByTitleView;
    private LinearLayout listModeLayout;
    private LinearLayout gridModeLayout;
    private ImageView listModeIcon;
    private ImageView gridModeIcon;
    private ImageView shadowView;
    // 自定义排序tv
    private TextView customSortView;
    /**
     * sortKey and viewMode are read once in the constructor and never refreshed; onClick compares
     * against them to skip the option already active.
     */
    private String sortKey;
    private String viewMode;
    private LinearLayout multiSelectLayout;


    private Listener listener;

    private AppSettingsManager prefs;
    /**
     * Kept so the constructor can read builder.sortType.
     */
    private Builder builder;

    /**
     * Called by SortSettingBinder right after construction; onClick calls listener without a null
     * check, so this must happen before any tap.
     */
    final void setListener(Listener listener) {
        this.listener = listener;
    }

    private ListSettingMenu(Context context, Builder builder) {
        super(context);
        // builder is assigned before the hook check, so it is set even when the hook replaces the
        // rest of the constructor.
        this.builder = builder;
        // When this hook is taken, everything after it is skipped, including setContentView and
        // the window setup.
        if (MossProxy.iS(new Object[]{context}, this, mossHandle, false, 3414, new Class[]{Context.class}, void.class)) {
            MossProxy.aD(new Object[]{context}, this, mossHandle, false, 3414, new Class[]{Context.class}, void.class);
            return;
        }

        prefs = new AppSettingsManager();
        // Inflated with a null root, so the layout's own root params are not applied; the popup's
        // size is set to WRAP_CONTENT below.
        View view = LayoutInflater.from(context).inflate(ListResources.LayoutIds.list_setting_menu,
                null);
        // If this hook replaces view lookup, the view fields stay unset here, but setContentView
        // and the window setup below still run.
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 3416, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 3416, new Class[]{View.class}, void.class);
        } else {
            // 同步
            syncLayout = view.findViewById(ListResources.id.ll_synchronization);
            // 按时间排序
            sortByTimeView = view.findViewById(ListResources.id.tv_sort_by_time);
            // 按标题排序
            sortByTitleView = view.findViewById(ListResources.id.tv_sort_by_title);
            // 列表模式
            listModeLayout = view.findViewById(ListResources.id.ll_list_mode);
            // 卡片模式
            gridModeLayout = view.findViewById(ListResources.id.ll_grid_mode);
            // 列表 icon
            listModeIcon = view.findViewById(ListResources.id.iv_ic_list_mode);
            // 卡片 icon
            gridModeIcon = view.findViewById(ListResources.id.iv_ic_grid_mode);

            shadowView = view.findViewById(ListResources.id.iv_shadow);
            // 多选
            multiSelectLayout = view.findViewById(ListResources.id.ll_multi_select);
            customSortView = view.findViewById(ListResources.id.tv_custom_sort);

            // 排序方式
            LinearLayout sortWayLayout = view.findViewById(ListResources.id.ll_sort_way);
            // TextUtils.equals accepts a null sortType, so an unset sort type keeps both rows
            // visible.
            if (TextUtils.equals("shortcut", this.builder.sortType)) {
                sortWayLayout.setVisibility(View.GONE);
                multiSelectLayout.setVisibility(View.GONE);
            } else {
                sortWayLayout.setVisibility(View.VISIBLE);
                multiSelectLayout.setVisibility(View.VISIBLE);
            }

            // 根据当前排序方式与显示模式设置选中状态
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 3417, new Class[0], void.class)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 3417, new Class[0], void.class);
            } else {
                // A sort field other than the three cases below leaves all three sort views in
                // their layout default selection state.
                sortKey = MetaDataHelper.INSTANCE.getSortField();
                // With no stored "listView" value the menu assumes "grid"; any value other than
                // "list" marks grid as selected.
                viewMode = prefs.getValue("listView", "grid");
                switch (sortKey) {
                    case "updateTime":
                        sortByTimeView.setSelected(true);
                        sortByTitleView.setSelected(false);
                        customSortView.setSelected(false);
                        break;
                    case "name":
                        sortByTimeView.setSelected(false);
                        sortByTitleView.setSelected(true);
                        customSortView.setSelected(false);
                        break;
                    case "customSort":
                        sortByTimeView.setSelected(false);
                        sortByTitleView.setSelected(false);
                        customSortView.setSelected(true);
                        break;
                    default:
                        break;
                }
                boolean isListMode = TextUtils.equals(viewMode, "list");
                listModeLayout.setSelected(isListMode);
                listModeIcon.setSelected(isListMode);
                gridModeLayout.setSelected(!isListMode);
                gridModeIcon.setSelected(!isListMode);
            }

            // Every clickable row, plus the shadow image, routes its clicks to onClick on this
            // menu.
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 3418, new Class[0], void.class)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 3418, new Class[0], void.class);
            } else {
                syncLayout.setOnClickListener(this);
                multiSelectLayout.setOnClickListener(this);
                sortByTimeView.setOnClickListener(this);
                sortByTitleView.setOnClickListener(this);
                listModeLayout.setOnClickListener(this);
                gridModeLayout.setOnClickListener(this);
                shadowView.setOnClickListener(this);
                customSortView.setOnClickListener(this);
            }
        }

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches, focus and a transparent background together let the popup close when
        // the user touches outside it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                ListResources.color.list_transparent)));
    }


    // 展示dropdown
    @Override
    public void showAsDropDown(View anchor) {
        if (MossProxy.iS(new Object[]{anchor}, this, mossHandle, false, 3415, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{anchor}, this, mossHandle, false, 3415, new Class[]{View.class}, void.class);
            return;
        }
        // Placement is left to PopupWindowUtil, which is given the ll_real_container id;
        // PopupWindow's own drop-down placement is not used.
        PopupWindowUtil.showRealContentAlignTopRight(this, anchor,
                ListResources.id.ll_real_container);
    }

    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossHandle, false, 3419, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{v}, this, mossHandle, false, 3419, new Class[]{View.class}, void.class);
            return;
        }
        // ClickAgent is told of the click before it is dispatched.
        ClickAgent.onClick(v);
        if (v.getId() == ListResources.id.ll_synchronization) {
            listener.onSync();
        } else if (v.getId() == ListResources.id.ll_multi_select) {
            listener.onMultiSelect();
        } else if (v.getId() == ListResources.id.tv_sort_by_time) {
            // Picking the sort already in use sends no callback; the popup still closes below.
            if (!TextUtils.equals(sortKey, "updateTime")) {
                listener.onSortByTime();
            }
        } else if (v.getId() == ListResources.id.tv_sort_by_title) {
            if (!TextUtils.equals(sortKey, "name")) {
                listener.onSortByTitle();
            }
        } else if (v.getId() == ListResources.id.tv_custom_sort) {
            if (!TextUtils.equals(sortKey, "customSort")) {
                listener.onCustomSort();
            }
        } else if (v.getId() == ListResources.id.ll_list_mode) {
            // As with sorting, picking the current view mode sends no callback.
            if (!TextUtils.equals(viewMode, "list")) {
                listener.onListMode();
            }
        } else if (v.getId() == ListResources.id.ll_grid_mode) {
            if (!TextUtils.equals(viewMode, "grid")) {
                listener.onGridMode();
            }
        } else if (v.getId() == ListResources.id.iv_shadow) {
            dismiss();
        }
        // Every branch falls through to here, so any tap handled by onClick closes the popup, and
        // a shadow tap calls dismiss twice.
        dismiss();
    }

    /**
     * Package-private; in the shown code it is implemented only by the anonymous class in
     * SortSettingBinder.
     */
    interface Listener {
        /** 同步 */
        void onSync();

        /** 按时间排序 */
        void onSortByTime();

        /** 按标题排序 */
        void onSortByTitle();

        /** 自定义排序 */
        void onCustomSort();

        /** 列表模式 */
        void onListMode();

        /** 卡片模式 */
        void onGridMode();

        /** 多选 */
        void onMultiSelect();
    }

    /**
     * Collects the context and sortType before the menu is built; sortType "shortcut" hides the
     * sort and multi-select rows.
     */
    public static final class Builder {

        public static IMoss mossHandle;

        private Context context;
        private ServiceContainer service;
        private String sortType;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setService(ServiceContainer service) {
            this.service = service;
            return this;
        }

        public final Builder setSortType(String sortType) {
            this.sortType = sortType;
            return this;
        }

        /**
         * The menu is constructed first, so that SortSettingBinder can attach its listener to it.
         * The binder instance itself is not kept, only the listener it registers.
         */
        public final ListSettingMenu build() {
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 3420, new Class[0], ListSettingMenu.class)) {
                return (ListSettingMenu) MossProxy.aD(new Object[0], this, mossHandle, false, 3420, new Class[0],
                        ListSettingMenu.class);
            }
            ListSettingMenu menu = new ListSettingMenu(context, this);
            new SortSettingBinder(context, menu, sortType);
            return menu;
        }
    }

}
