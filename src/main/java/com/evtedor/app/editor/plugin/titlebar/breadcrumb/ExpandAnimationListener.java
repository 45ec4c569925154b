/*
 * When the expand animation starts, marks the breadcrumb as expanded and shows the expanded
 * container and the retract button, so the content is visible while it plays; refreshItems reads
 * the flag to decide whether to collapse.
 */
package com.evtedor.app.editor.plugin.titlebar.breadcrumb;

import android.view.View;
import android.view.animation.Animation;

import com.evtedor.app.guide.animation.AnimationListenerAdapter;

public final class ExpandAnimationListener extends AnimationListenerAdapter {
    final BreadCrumb breadCrumb;

    ExpandAnimationListener(BreadCrumb breadCrumb) {
        this.breadCrumb = breadCrumb;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        this.breadCrumb.expanded = true;
        this.breadCrumb.expandContainer.setVisibility(View.VISIBLE);
        this.breadCrumb.retractButton.setVisibility(View.VISIBLE);
    }
}
