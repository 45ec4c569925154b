/*
 * Keeps two pieces of toolbar state for the editor, a Boolean visibility flag and the current
 * HeadingInfo, each in its own MutableLiveData that callers read through the getters and change
 * through the setters. Each setter first runs a MossProxy.iS check with its own index (1320 or
 * 1321). When that check is true, the setter calls MossProxy.aD and returns without touching its
 * holder.
 */
package com.evtedor.app.editor.view.toolbar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public class ToolbarViewModel extends ViewModel {
    public static IMoss changeQuickRedirect;

    private MutableLiveData<HeadingInfo> headings = new MutableLiveData<>();
    /**
     * Public and also returned by getVisibility, so both routes reach the same holder instance.
     */
    public MutableLiveData<Boolean> visibility = new MutableLiveData<>();

    /**
     * 可见性
     */
    public final void setVisibility(boolean visibility) {
        if (MossProxy.iS(new Object[]{visibility ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 1320, new Class[]{boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{visibility ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 1320, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
    
        this.visibility.b(visibility);
    }
    
    public final MutableLiveData<Boolean> getVisibility() {
        return visibility;
    }

    /**
     * 标题
     */
    public final MutableLiveData<HeadingInfo> getHeadings() {
        return headings;
    }

    public final void setHeadings(HeadingInfo headings) {
        if (MossProxy.iS(new Object[]{headings}, this, changeQuickRedirect, false, 1321, new Class[]{HeadingInfo.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{headings}, this, changeQuickRedirect, false, 1321, new Class[]{HeadingInfo.class}, Void.TYPE);
            return;
        }
    
        this.headings.b(headings);
    }
    
    /**
     * Values for HeadingInfo.level: 0 is plain content, and 1 to 3 follow the H1 to H3 names. The
     * annotation marks the int constructor parameter that takes them.
     */
    public @interface HEADING {
        int CONTENT = 0;
        int H1 = 1;
        int H2 = 2;
        int H3 = 3;
    }

    /**
     * Each constructor sets only one field and the other keeps its default, so new HeadingInfo(2)
     * has empty text and new HeadingInfo("x") has level 0.
     */
    public static class HeadingInfo {

        public String text = "";
        public int level = 0;

        public HeadingInfo(@HEADING int level) {
            this.level = level;
        }

        public HeadingInfo(String text) {
            this.text = text;
        }
    }

}
