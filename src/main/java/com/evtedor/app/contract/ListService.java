/*
 * Defines the document-list event hub as a @LocalService. Lists register item, refresh or doc-meta
 * listeners through add and remove pairs, one pair per kind. Producers call refresh, clear,
 * setSetting, updateItem or notifyDocMetaChanged to fan an event out to the matching kind.
 * getItemId and its alias look up a cached string, and the @NonNull annotation promises they never
 * return null.
 */
package com.evtedor.app.contract;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.bytedance.ee.bear.binder.annotation.LocalService;
import com.evtedor.app.contract.docmeta.ChangeObserver;
import com.evtedor.app.contract.list.bean.BaseListItemBean;

/**
 * Tells the open document lists what changed: list refreshes, item updates, settings and document
 * metadata operations, to the listeners that each list registers.
 */
@LocalService
public interface ListService {

    /** 1: the item id setting changed (value is the id); 2: the list is now empty. */
    @IntDef({1, 2})
    @interface SETTING_TYPE {
    }

    void addItemListener(ListItemListener listener);

    void removeItemListener(ListItemListener listener);

    void setSetting(@SETTING_TYPE int settingConfig, String value);

    /** Tells every item listener that a load starts. */
    void refresh();

    /** Tells every refresh listener to reload. */
    void clear();

    void updateItem(BaseListItemBean item);

    void release();

    void addRefreshListener(ListRefreshListener listener);

    void removeRefreshListener(ListRefreshListener listener);

    void addDocMetaListener(DocMetaListener listener);

    void removeDocMetaListener(DocMetaListener listener);

    /** Hands a document metadata operation, with its label, to every DocMetaListener. */
    void notifyDocMetaChanged(ChangeObserver changeObserver, String label);

    /** The cover image url cached for an image id, or "". */
    @NonNull
    String getItemId(Long index);

    default void refreshList() {
        // This is refresh under another name, so by refresh's contract it reaches the item
        // listeners. Reaching the refresh listeners takes clear.
        refresh();
    }

    @NonNull
    default String getImageUrlByImgId(Long imgId) {
        // Passes the image id straight to getItemId, so both names read one cache and share its
        // non-null result.
        return getItemId(imgId);
    }

    /**
     * Has no default methods, so every list must implement all six callbacks, and any callback
     * added here breaks every implementer.
     */
    interface ListItemListener {
        void onLoadStart();

        void onLoadEnd();

        void onItemIdChanged(String id);

        void onEmpty();

        void onItemUpdated(BaseListItemBean item);

        void onError();
    }

    interface ListRefreshListener {
        void onRefresh2();
    }

    interface DocMetaListener {
        void onDocMetaChanged(ChangeObserver observer, String label);
    }

    /** A DocMetaListener under the name the folder list uses. */
    interface IChangeListener extends DocMetaListener {
    }
}
