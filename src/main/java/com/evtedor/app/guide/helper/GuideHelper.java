/*
 * Exposes just two operations on a shown guide: a visibility check and a dismiss.
 */
package com.evtedor.app.guide.helper;

/** A spotlight guide on screen, as GuideController reads and closes it. */
public interface GuideHelper {
    boolean isShowing();

    void dismiss();
}
