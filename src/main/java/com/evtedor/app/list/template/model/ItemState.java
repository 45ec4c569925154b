/*
 * Mutable holder for an index, count, label and timestamp with plain accessors and no checks;
 * numbers start at 0 and the label at null until set, and the final accessors cannot be overridden
 * by subclasses.
 */
package com.evtedor.app.list.template.model;

public class ItemState {

    private int index;
    private int count;
    private String label;
    private long timestamp;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
