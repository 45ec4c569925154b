/*
 * Holds one breadcrumb entry parsed from the page; id has a getter only, while text and the width
 * can be changed afterwards.
 */
package com.evtedor.app.editor.plugin.titlebar.breadcrumb;

import androidx.annotation.Keep;

/**
 * One level of the breadcrumb: the node id and text the page sends with node-drilled, and the
 * width the measurer gives it.
 */
@Keep
public class BreadCrumbItem {
    private String id;
    private String text;
    /**
     * Being transient keeps it out of serialisation, so it only ever holds what setMaxWidth gave
     * it.
     */
    private transient int maxWidth;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
