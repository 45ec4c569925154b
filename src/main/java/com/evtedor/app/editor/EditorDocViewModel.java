/*
 * Holds the editor's style mode and current document state as LiveData for UI observers, starting
 * with style 0 and an empty, writable DocState. Both setters go through LiveData.postValue, so
 * isMindStyle and getDocState see a new value only after the main thread has handled the post.
 * Each guarded method first asks MossProxy.iS and, when it returns true, hands the call to
 * MossProxy.aD instead of running its own body.
 */
package com.evtedor.app.editor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditorDocViewModel extends ViewModel {

    public static IMoss changeQuickRedirect;

    @StyleState
    public MutableLiveData<Integer> styleState;
    public MutableLiveData<DocState> docState;

    public EditorDocViewModel() {
        styleState = new MutableLiveData<>();
        // 0 matches neither OUTLINE nor MIND, so isMindStyle returns false until a style is set.
        styleState.setValue(0);
        docState = new MutableLiveData<>();
        // Empty title and url with readOnly false, so the initial state has needsRefresh false and
        // enabled true.
        docState.setValue(new DocState("", "", false));
    }

    public final boolean isMindStyle() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 401, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 401, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The null check guards the Integer unboxing in the comparison; a value of 0 or 1
        // (OUTLINE) yields false.
        return styleState.getValue() != null && styleState.getValue() == StyleState.MIND;
    }

    /**
     * 设置当前样式模式
     */
    public final void setStyleState(@StyleState int styleState) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(styleState)}, this, changeQuickRedirect, false, 402, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(styleState)}, this, changeQuickRedirect, false, 402, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // postValue can be called from any thread, but getValue returns the new value only
            // once the main thread runs the posted update.
            this.styleState.postValue(styleState);
        }
    }

    public final DocState getDocState() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 403, new Class[0], DocState.class)) {
            return (DocState) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 403, new Class[0], DocState.class);
        }
        return docState.getValue();
    }

    public final void setDocState(DocState docState) {
        if (MossProxy.iS(new Object[]{docState}, this, changeQuickRedirect, false, 404, new Class[]{DocState.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{docState}, this, changeQuickRedirect, false, 404, new Class[]{DocState.class}, Void.TYPE);
        } else {
            this.docState.postValue(docState);
        }
    }

    public final MutableLiveData<DocState> getDocStateLiveData() {
        return docState;
    }

    public static class DocState {
        public String title;
        public String url;
        public boolean fromCache;
        public boolean enabled = true;
        public long updateTime;
        public boolean dirty;
        boolean readOnly;

        public DocState(String title, String url, boolean readOnly) {
            this.title = title;
            this.url = url;
            this.readOnly = readOnly;
        }

        public DocState(String title, String url, boolean readOnly, boolean fromCache, long updateTime) {
            this.title = title;
            this.url = url;
            this.readOnly = readOnly;
            this.fromCache = fromCache;
            this.updateTime = updateTime;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * True for a document loaded from cache or opened read-only; for example the
         * three-argument constructor with readOnly true gives true although fromCache stays false.
         */
        public final boolean needsRefresh() {
            return this.fromCache || this.readOnly;
        }
    }

    /**
     * SOURCE retention drops the annotation from compiled classes, so nothing at run time limits
     * values to these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleState {
        int OUTLINE = 1;
        int MIND = 2;
    }
}
