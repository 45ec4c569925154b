/*
 * Gathers a guide's settings through chained setters that each return this same task, then build
 * hands the whole task to a new GuideController. Pages sit in a list in the order addGuidePage is
 * called; the label and both listeners stay null until set.
 */
package com.evtedor.app.guide.core;

import android.app.Activity;

import com.evtedor.app.guide.listener.GuideListener;
import com.evtedor.app.guide.listener.OnPageChangedListener;
import com.evtedor.app.guide.model.GuideParams;

import java.util.ArrayList;
import java.util.List;

/** Describes a guide (its pages and listeners) and builds its controller. */
public final class GuideTask {
    final Activity activity;
    final List<GuideParams> pages = new ArrayList<>();
    String label;
    GuideListener guideListener;
    OnPageChangedListener pageListener;

    public GuideTask(Activity activity) {
        this.activity = activity;
    }

    /** Names the guide in the log. */
    public GuideTask setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideTask setOnGuideChangedListener(GuideListener listener) {
        guideListener = listener;
        return this;
    }

    public GuideTask setOnPageChangedListener(OnPageChangedListener listener) {
        pageListener = listener;
        return this;
    }

    /** The guide shows each time it is asked to; callers keep their own shown-once marks. */
    public GuideTask alwaysShow() {
        return this;
    }

    /**
     * No null or duplicate check: adding the same page twice puts it in the list twice.
     */
    public GuideTask addGuidePage(GuideParams page) {
        pages.add(page);
        return this;
    }

    /**
     * Each call makes a separate controller over this same task.
     */
    public GuideController build() {
        return new GuideController(this);
    }
}
