/*
 * Bottom-sheet dialog for choosing a mind-map structure and theme. Each choice goes to the web
 * page as a "themeUpdateEmit" event, and opening or closing the sheet sends "onThemePanelChanged"
 * with the height the panel covers. Four fixed image views stand for the structures, and a
 * two-column RecyclerView lists the 13 themes. What is shown as selected comes only from
 * updateSelection, which stores the latest UpdateMessage, swaps the structure icons and rebinds
 * the grid; until it receives a non-null message the grid has no items. The click handlers' own
 * bodies only send events, so the highlight changes on the next updateSelection.
 */
package com.evtedor.app.editor.plugin.mindnote;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.facade.EmptyConfigBuilder;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.ViewUtils;

import org.jetbrains.annotations.NotNull;

public class MindStyleSelectDialog extends ListenerBottomSheetDialog {
    public static IMoss mossRedirect;
    /**
     * Every outgoing event goes through its sendEvent, with the event name as the second argument.
     */
    private final BaseWebView webBridge;
    private final AppSkinService skinService;
    /**
     * Index-aligned with themeNames: adapter position i picks the icon here and the name there,
     * and getItemCount uses this array's length, so both must keep 13 entries in the same order.
     */
    private static final int[] themeIcons = {EditorResources.Drawable2.editor_theme_colorless_ic, EditorResources.Drawable2.editor_theme_printwhite_ic, EditorResources.Drawable2.editor_theme_printblack_ic, EditorResources.Drawable2.editor_theme_default_ic_1, EditorResources.Drawable2.editor_theme_classic_ic_2, EditorResources.Drawable2.editor_theme_blueprint_ic_3, EditorResources.Drawable2.editor_theme_f1_ic_4, EditorResources.Drawable2.editor_theme_fresh_ic_5, EditorResources.Drawable2.editor_theme_fruit_ic_6, EditorResources.Drawable2.editor_theme_nature_ic_7, EditorResources.Drawable2.editor_theme_vanilla_ic_8, EditorResources.Drawable2.editor_theme_pro_ic_9, EditorResources.Drawable2.editor_theme_rose_ic_10};
    private static final String[] themeNames = {"colorless", "printWhite", "printBlack", "default", "classic", "blueprint", "f1", "fresh", "fruit", "nature", "vanilla", "pro", "rose"};
    /**
     * Index-aligned with structIcons, structSelectedIcons and the structImages views; the same
     * strings are compared with UpdateMessage.selectStruct and sent as the "struct" value.
     */
    private static final String[] structNames = {"default", "right", "left", "org"};
    private static final int[] structIcons = {EditorResources.Drawable2.editor_ic_structmap, EditorResources.Drawable2.editor_ic_structright, EditorResources.Drawable2.editor_ic_structleft, EditorResources.Drawable2.editor_ic_structtreedown};
    private static final int[] structSelectedIcons = {EditorResources.Drawable2.editor_ic_structmap_enable, EditorResources.Drawable2.editor_ic_structright_enable, EditorResources.Drawable2.editor_ic_structleft_enable, EditorResources.Drawable2.editor_ic_structtreedown_enable};
    private RecyclerView structRecycler;
    /**
     * Null until updateSelection gets a non-null message; the adapter reads it only in binds, and
     * no bind can happen while it is null because getItemCount then returns 0.
     */
    private MindNoteManager.MindStyleUpdateHandler.UpdateMessage updateMessage;
    private ThemeAdapter themeAdapter;
    private ImageView[] structImages;
    /**
     * Half the screen height in pixels, recomputed on every show. Example: a 2400px screen gives
     * 1200.
     */
    private int panelHeight;
    /**
     * The bridge and skin service are assigned before the redirect check, so they are set on both
     * the redirected and the normal path.
     */
    public MindStyleSelectDialog(@NotNull Context context, int i, BaseWebView baseWebView, AppSkinService appSkinService) {
        super(context, i);
        this.webBridge = baseWebView;
        this.skinService = appSkinService;
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1221, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1221, new Class[0], Void.TYPE);
            return;
        }
        setContentView(EditorResources.LayoutRes2.editor_mind_style_select_layout);
        // Four slots, one per structNames entry; updateSelection indexes them with the same index.
        this.structImages = new ImageView[4];
        // Same order as structNames and the icons: map (default), right, left, tree down (org).
        this.structImages[0] = (ImageView) findViewById(EditorResources.Id.iv_struct_map);
        this.structImages[1] = (ImageView) findViewById(EditorResources.Id.iv_struct_right);
        this.structImages[2] = (ImageView) findViewById(EditorResources.Id.iv_struct_left);
        this.structImages[3] = (ImageView) findViewById(EditorResources.Id.iv_struct_treedown);
        this.structRecycler = (RecyclerView) findViewById(EditorResources.Id.rv_struct_layout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        this.structRecycler.setLayoutManager(gridLayoutManager);
        this.themeAdapter = new ThemeAdapter();
        this.structRecycler.setAdapter(this.themeAdapter);
        // Each view sends the struct name at its own index: view 0 calls onStructRightClicked,
        // which sends structNames[0] "default"; view 1 calls onStructLeftClicked, which sends
        // "right"; view 2 calls onStructMapClicked, which sends "left"; view 3 calls
        // onStructTreeDownClicked, which sends "org".
        this.structImages[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MindStyleSelectDialog.this.onStructRightClicked(view);
            }
        });
        this.structImages[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MindStyleSelectDialog.this.onStructLeftClicked(view);
            }
        });
        this.structImages[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MindStyleSelectDialog.this.onStructMapClicked(view);
            }
        });
        this.structImages[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MindStyleSelectDialog.this.onStructTreeDownClicked(view);
            }
        });
    }

    @Override
    public void dismiss() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1217, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1217, new Class[0], Void.TYPE);
            return;
        }
        // The page is told that the panel is closed and covers 0 only after the sheet has been
        // dismissed.
        super.dismiss();
        emitPanelState(0, false);
    }

    @Override
    public void show() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1218, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1218, new Class[0], Void.TYPE);
            return;
        }
        this.panelHeight = ScreenUtil.getScreenHeight(getContext()) / 2;
        // The sheet height is set before super.show so the first layout already uses it.
        findViewById(EditorResources.Id.design_bottom_sheet).getLayoutParams().height = this.panelHeight;
        super.show();
        // The pixel height goes through ScreenUtil.px2sp before being sent as webHidingHeight,
        // with isThemePanelOpen set to true.
        emitPanelState(ScreenUtil.px2sp(this.panelHeight), true);
        // Two more redirect checks follow. Id 1220 covers only the navigation-bar block and does
        // not return, so the status-bar block still runs; id 1219 returns early and skips just the
        // status-bar block.
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1220, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1220, new Class[0], Void.TYPE);
        } else {
            // The applySkin result is passed as the mode flag for both the navigation bar and the
            // status bar.
            boolean zApplySkin = this.skinService.applySkin(getContext());
            ViewUtils.setNavigationBarColor(getWindow(), ContextCompat.getColor(getContext(), EmptyConfigBuilder.Color.base_default_navigation_bar_color));
            ViewUtils.setNavigationBarMode(getWindow(), zApplySkin);
        }
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1219, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1219, new Class[0], Void.TYPE);
            return;
        }
        boolean zApplySkin = this.skinService.applySkin(getContext());
        int statusBarColor = ContextCompat.getColor(getContext(), EmptyConfigBuilder.Color.base_default_status_bar_color);
        StatusBarUtil.setStatusBarColor2(getWindow(), statusBarColor, zApplySkin);
    }

    private void onStructRightClicked(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossRedirect, false, 1229, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossRedirect, false, 1229, new Class[]{View.class}, Void.TYPE);
            return;
        }
        emitStructSelected(structNames[0]);
    }

    private void onStructLeftClicked(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossRedirect, false, 1228, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossRedirect, false, 1228, new Class[]{View.class}, Void.TYPE);
            return;
        }
        emitStructSelected(structNames[1]);
    }

    private void onStructMapClicked(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossRedirect, false, 1227, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossRedirect, false, 1227, new Class[]{View.class}, Void.TYPE);
            return;
        }
        emitStructSelected(structNames[2]);
    }

    private void onStructTreeDownClicked(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossRedirect, false, 1226, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossRedirect, false, 1226, new Class[]{View.class}, Void.TYPE);
            return;
        }
        emitStructSelected(structNames[3]);
    }

    /**
     * Sends {"struct": name} as "themeUpdateEmit". The structure icons are not touched here; they
     * change only when updateSelection is next called, for example from MindNoteManager's
     * themeUpdate handler.
     */
    private void emitStructSelected(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossRedirect, false, 1222, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossRedirect, false, 1222, new Class[]{String.class}, Void.TYPE);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("struct", str);
        this.webBridge.sendEvent(jsonObject, "themeUpdateEmit");
    }

    private void emitPanelState(int i, boolean z) {
        // The boolean goes to the redirect as a Byte, 1 for true and 0 for false, while its
        // declared type is Boolean.TYPE.
        if (MossProxy.iS(new Object[]{Integer.valueOf(i), Byte.valueOf(z ? (byte) 1 : (byte) 0)}, this, mossRedirect, false, 1223, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(i), Byte.valueOf(z ? (byte) 1 : (byte) 0)}, this, mossRedirect, false, 1223, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("webHidingHeight", Integer.valueOf(i));
        jsonObject.addProperty("isThemePanelOpen", Boolean.valueOf(z));
        this.webBridge.sendEvent(jsonObject, "onThemePanelChanged");
    }

    public final void updateSelection(MindNoteManager.MindStyleUpdateHandler.UpdateMessage updateMessage) {
        if (MossProxy.iS(new Object[]{updateMessage}, this, mossRedirect, false, 1225, new Class[]{MindNoteManager.MindStyleUpdateHandler.UpdateMessage.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{updateMessage}, this, mossRedirect, false, 1225, new Class[]{MindNoteManager.MindStyleUpdateHandler.UpdateMessage.class}, Void.TYPE);
            return;
        }
        // A null message is ignored, and any earlier selection stays on screen.
        if (updateMessage == null) {
            return;
        }
        this.updateMessage = updateMessage;
        // Example: selectStruct "left" matches index 2, so structImages[2] gets its enabled icon
        // and the other three get their plain icons. A null or unknown selectStruct leaves all
        // four plain, as TextUtils.equals returns false against each non-null name.
        for (int i = 0; i < structNames.length; i++) {
            if (TextUtils.equals(this.updateMessage.selectStruct, structNames[i])) {
                this.structImages[i].setImageResource(structSelectedIcons[i]);
            } else {
                this.structImages[i].setImageResource(structIcons[i]);
            }
        }
        // Rebinds every theme cell; the first non-null message makes getItemCount go from 0 to 13.
        this.themeAdapter.notifyDataSetChanged();
    }

    // Dispatches to the superclass show()/dismiss() by method-key hash.
    private Object proxySuperf66d(String methodKey, Object[] args) {
        int hashCode = methodKey.hashCode();
        if (hashCode != -1461050149) {
            if (hashCode != 1621349963) {
                // A key matching neither hash does nothing; args is never read, and every path
                // returns null.
                return null;
            }
            super.show();
            return null;
        }
        super.dismiss();
        return null;
    }

    /**
     * One cell per theme, bound by position from themeIcons and themeNames and from the dialog's
     * current updateMessage.
     */
    final class ThemeAdapter extends RecyclerView.Adapter {
        public static IMoss mossRedirect;
        ThemeAdapter() {
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            if (MossProxy.iS(new Object[]{viewGroup, Integer.valueOf(i)}, this, mossRedirect, false, 1235, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
                return (RecyclerView.ViewHolder) MossProxy.aD(new Object[]{viewGroup, Integer.valueOf(i)}, this, mossRedirect, false, 1235, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
            }
            // A second redirect check under id 1231, typed with ThemeViewHolder as the return
            // type, runs before the item layout is inflated.
            if (MossProxy.iS(new Object[]{viewGroup, Integer.valueOf(i)}, this, mossRedirect, false, 1231, new Class[]{ViewGroup.class, Integer.TYPE}, ThemeViewHolder.class)) {
                return (ThemeViewHolder) MossProxy.aD(new Object[]{viewGroup, Integer.valueOf(i)}, this, mossRedirect, false, 1231, new Class[]{ViewGroup.class, Integer.TYPE}, ThemeViewHolder.class);
            }
            return new ThemeViewHolder(View.inflate(viewGroup.getContext(), EditorResources.LayoutRes2.editor_mind_theme_item_layout, null));
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            if (MossProxy.iS(new Object[]{viewHolder, Integer.valueOf(i)}, this, mossRedirect, false, 1234, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                MossProxy.aD(new Object[]{viewHolder, Integer.valueOf(i)}, this, mossRedirect, false, 1234, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            ThemeViewHolder themeViewHolder = (ThemeViewHolder) viewHolder;
            if (MossProxy.iS(new Object[]{themeViewHolder, Integer.valueOf(i)}, this, mossRedirect, false, 1232, new Class[]{ThemeViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                MossProxy.aD(new Object[]{themeViewHolder, Integer.valueOf(i)}, this, mossRedirect, false, 1232, new Class[]{ThemeViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            themeViewHolder.themeImage.setImageResource(MindStyleSelectDialog.themeIcons[i]);
            // The VIP badge is VISIBLE (0) when the theme's name is in vipTheme and GONE (8)
            // otherwise, so binding needs a non-null vipTheme.
            themeViewHolder.vipBadge.setVisibility(MindStyleSelectDialog.this.updateMessage.vipTheme.contains(MindStyleSelectDialog.themeNames[i]) ? 0 : 8);
            // The selected theme gets the selected background and no border; every other cell gets
            // a border and has its background cleared with resource 0.
            if (TextUtils.equals(MindStyleSelectDialog.this.updateMessage.selectTheme, MindStyleSelectDialog.themeNames[i])) {
                themeViewHolder.selectedBackground.setBackgroundResource(EditorResources.Drawable2.editor_bg_mind_item_selected);
                themeViewHolder.themeImage.setBorderWidth(0.0f);
            } else {
                themeViewHolder.themeImage.setBorderWidth(EditorResources.Dimen.space_kit_len_1);
                themeViewHolder.selectedBackground.setBackgroundResource(0);
            }
            // The listener keeps the position from this bind; notifyDataSetChanged rebinds the
            // cell and replaces it.
            themeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ThemeAdapter.this.onThemeClicked(i, view);
                }
            });
        }

        @Override
        public final int getItemCount() {
            if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1233, new Class[0], Integer.TYPE)) {
                return ((Integer) MossProxy.aD(new Object[0], this, mossRedirect, false, 1233, new Class[0], Integer.TYPE)).intValue();
            }
            // Returning 0 while no message has arrived keeps onBindViewHolder from reading a null
            // updateMessage.
            if (MindStyleSelectDialog.this.updateMessage == null) {
                return 0;
            }
            return themeIcons.length;
        }

        /**
         * Looks up the badge, the rounded theme image and the selection background once per cell
         * view.
         */
        class ThemeViewHolder extends RecyclerView.ViewHolder {
            private final View vipBadge;
            private final RoundedImageView themeImage;
            private final View selectedBackground;

            public ThemeViewHolder(@NonNull View view) {
                super(view);
                this.vipBadge = view.findViewById(EditorResources.Id.iv_vip);
                this.themeImage = (RoundedImageView) view.findViewById(EditorResources.Id.iv_content);
                this.selectedBackground = view.findViewById(EditorResources.Id.background_content);
            }
        }

        private void onThemeClicked(int i, View view) {
            if (MossProxy.iS(new Object[]{Integer.valueOf(i), view}, this, mossRedirect, false, 1236, new Class[]{Integer.TYPE, View.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{Integer.valueOf(i), view}, this, mossRedirect, false, 1236, new Class[]{Integer.TYPE, View.class}, Void.TYPE);
                return;
            }
            // The theme name comes from the clicked position; for example, position 4 gives
            // "classic".
            String str = MindStyleSelectDialog.themeNames[i];
            // Three paths are tried in order: redirect 1230 on the dialog class with the dialog
            // passed in, then redirect 1224 on the dialog instance, and otherwise {"theme": name}
            // is sent as "themeUpdateEmit"; the highlight is left for updateSelection to change.
            if (MossProxy.iS(new Object[]{MindStyleSelectDialog.this, str}, null, MindStyleSelectDialog.mossRedirect, true, 1230, new Class[]{MindStyleSelectDialog.class, String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{MindStyleSelectDialog.this, str}, null, MindStyleSelectDialog.mossRedirect, true, 1230, new Class[]{MindStyleSelectDialog.class, String.class}, Void.TYPE);
            } else if (MossProxy.iS(new Object[]{str}, MindStyleSelectDialog.this, MindStyleSelectDialog.mossRedirect, false, 1224, new Class[]{String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{str}, MindStyleSelectDialog.this, MindStyleSelectDialog.mossRedirect, false, 1224, new Class[]{String.class}, Void.TYPE);
            } else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("theme", str);
                MindStyleSelectDialog.this.webBridge.sendEvent(jsonObject, "themeUpdateEmit");
            }
        }
    }
}
