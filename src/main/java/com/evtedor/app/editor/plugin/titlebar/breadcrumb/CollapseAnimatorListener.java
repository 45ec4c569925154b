/*
 * Ends a breadcrumb collapse when the height animator finishes or is cancelled: it clears the
 * expanded flag, restores wrap-content height, empties and hides the expanded container, hides the
 * retract button and re-renders the collapsed row.
 */
package com.evtedor.app.editor.plugin.titlebar.breadcrumb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class CollapseAnimatorListener extends AnimatorListenerAdapter {
    final BreadCrumb breadCrumb;

    CollapseAnimatorListener(BreadCrumb breadCrumb) {
        this.breadCrumb = breadCrumb;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.breadCrumb.expanded = false;
        this.breadCrumb.getLayoutParams().height = -2;
        this.breadCrumb.expandContainer.removeAllViews();
        this.breadCrumb.expandContainer.setVisibility(View.INVISIBLE);
        this.breadCrumb.retractButton.setVisibility(View.GONE);
        // expanded is cleared first, so refreshItems only renders and does not start another
        // collapse.
        this.breadCrumb.refreshItems();
    }
}
