/*
 * Has a single abstract method, so Java and Kotlin lambdas can implement it.
 */
package com.evtedor.app.guide.listener;

/** Told the index of each guide page as it is shown. */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
