/*
 * Holds one template category behind plain accessors, with its id, name, priority and two display
 * flags. compareTo orders categories by priority alone, so sorting a list of them puts the lowest
 * priority first.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

/**
 * A template category: where it shows (template center, new-document sheet) and its place in the
 * order, lowest priority first.
 */
@Keep
public class CateGory implements Comparable<CateGory> {
    private long id;
    private String name;
    private int priority;
    private boolean showCenter;
    private boolean showNew;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isShowCenter() {
        return showCenter;
    }

    public void setShowCenter(boolean showCenter) {
        this.showCenter = showCenter;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }

    @Override
    public int compareTo(CateGory other) {
        // Integer.compare avoids the overflow that subtracting priorities could cause. For
        // example, priorities 2 and 5 give a negative result, so 2 sorts first. Equal priorities
        // compare as 0 even when ids differ, and a stable sort such as Collections.sort then keeps
        // them in their given order.
        return Integer.compare(priority, other.priority);
    }
}
