/*
 * Both callbacks get the controller itself, so a listener can act on the guide that changed.
 */
package com.evtedor.app.guide.listener;

import com.evtedor.app.guide.core.GuideController;

/** Told when a guide comes on screen and when it goes. */
public interface GuideListener {
    void onShown(GuideController controller);

    void onDismissed(GuideController controller);
}
