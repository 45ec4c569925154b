/*
 * Holds toolbar state as LiveData for observers: a map from item type to ToolbarItem, and the
 * status of the at/hash panel, which starts hidden. The annotation types act as namespaces of
 * constants for item types, item statuses, heading levels and panel states. isInsertImageShown
 * checks a map that is passed in rather than the stored one, so callers can pass the map an
 * observer just received.
 */
package com.evtedor.app.editor.plugin.toolbar;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.Map;

public class ToolbarViewModel extends ViewModel {

    public @interface ItemStatus {
        String DISABLE = "disable";
        String SHOW = "show";
        String HIDE = "hide";
    }

    public @interface Item {
        String BOLD = "bold";
        String ITALIC = "italic";
        String INDENT = "indent";
        String OUTDENT = "outdent";
        String FINISH = "finish";
        String ADD_PEER_NODE = "addPeerNode";
        String ADD_SUB_NODE = "addSubNode";
        String DUPLICATE = "duplicate";
        String COPY = "copy";
        String DELETE = "delete";
        String UNDERLINE = "underline";
        String EDIT_NOTE = "editNote";
        String COLORS = "colors";
        String FONT = "font";
        String HEADING = "heading";
        String HASH = "hash";
        String AT = "at";
        String UNDO = "undo";
        String REDO = "redo";
        String INSERT_IMAGE = "insertImage";
    }

    @Keep
    public static class ToolbarItem {

        @Item
        public String type;

        @ItemStatus
        public String status;

        public String value;

        public boolean selected;
    }

    public @interface HEADING_VALUE {
        int CONTENT = 0;
        int H1 = 1;
        int H2 = 2;
        int H3 = 3;
    }

    public @interface AtPanelStatus {
        Integer HIDE = 0;
        Integer AT = 1;
        Integer HASH = 2;
    }

    /**
     * Keyed by Item constants; it holds no value until setItems is called.
     */
    private MutableLiveData<Map<String, ToolbarItem>> itemsLiveData = new MutableLiveData<>();

    private MutableLiveData<Integer> panelStatusLiveData = new MutableLiveData<>();
    {
        // Set in an instance initializer so observers read HIDE before any setPanelStatus call.
        panelStatusLiveData.setValue(AtPanelStatus.HIDE);
    }

    public MutableLiveData<Integer> getPanelStatusLiveData() {
        return panelStatusLiveData;
    }

    public void setPanelStatus(int status) {
        // LiveData.setValue must be called on the main thread.
        panelStatusLiveData.setValue(status);
    }

    public MutableLiveData<Map<String, ToolbarItem>> getItemsLiveData() {
        return itemsLiveData;
    }

    public void setItems(Map<String, ToolbarItem> toolbarItems) {
        itemsLiveData.setValue(toolbarItems);
    }

    /**
     * Returns true only when the map has an insertImage entry whose status is SHOW. A null map, a
     * missing entry, or any other status gives false.
     */
    public boolean isInsertImageShown(Map<String, ToolbarItem> toolbarItems) {
        if(toolbarItems != null) {
            ToolbarItem item = toolbarItems.get(ToolbarViewModel.Item.INSERT_IMAGE);
            if(item != null) {
                return ToolbarViewModel.ItemStatus.SHOW.equals(item.status);
            }
        }

        return false;
    }
}
