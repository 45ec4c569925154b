/*
 * Grid layout manager with a fixed span count of 2, matching the adapter's full-width span size of
 * 2 for title rows, that turns off predictive item animations and can absorb index errors during
 * layout.
 */
package com.evtedor.app.list.template;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.util.AppLogger;

public class WrappedTemplateGridLayoutManager extends GridLayoutManager {
    /**
     * Returning false makes RecyclerView skip predictive animations, which need a pre-layout pass.
     */
    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public WrappedTemplateGridLayoutManager(Context context) {
        super(context, 2);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In work mode 0, index errors during layout are logged instead of thrown.
        if (EnginneringModeService.WorkModeHolder.getWorkMode() == 0) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                AppLogger.reportException2("WrappedTemplateGridLayoutManager onLayoutChildren", e);
            }
        } else {
            super.onLayoutChildren(recycler, state);
        }
    }
}
