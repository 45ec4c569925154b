/*
 * Callback that receives a page position when the page changes.
 */
package com.evtedor.app.list.template;

public interface PageChangeListener {
    void onPageChange(int position);
}
