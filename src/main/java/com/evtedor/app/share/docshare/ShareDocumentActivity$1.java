/*
 * Ends the share screen when its bottom sheet is swiped fully hidden. In that one state it logs,
 * reports a "close_panel" action with the "pan" source through the activity's shared tracker, and
 * finishes the activity; every other state is ignored.
 */
package com.evtedor.app.share.docshare;

import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evtedor.app.util.AppLogger;

public final class ShareDocumentActivity$1 extends BottomSheetBehavior.BottomSheetCallback {
    public static IMoss mossInstance;
    final ShareDocumentActivity activity;

    /**
     * Keeps the owning activity so the callback can reach its package-visible shareEventTracker
     * and call finish. initDialog registers one instance per dialog.
     */
    ShareDocumentActivity$1(ShareDocumentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (MossProxy.iS(new Object[]{bottomSheet, newState}, this, mossInstance, false, 5180, new Class[]{View.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{bottomSheet, newState}, this, mossInstance, false, 5180, new Class[]{View.class, int.class}, void.class);
            return;
        }
        // 5: 面板已隐藏
        if (newState == 5) {
            AppLogger.logWarning("ShareDocumentActivity", "onStateChanged: BottomSheetBehavior.STATE_HIDDEN ");
            this.activity.shareEventTracker.reportShareAction("close_panel", "pan");
            this.activity.finish();
        }
    }

    /**
     * Slide offsets are ignored, so dragging part of the way and releasing reports nothing.
     */
    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
