/*
 * Wraps an optional GuideHelper so callers can dismiss the guide, or ask whether it is showing,
 * without null checks. With no helper, dismissGuide does nothing and isGuideShowing returns false.
 * Both methods first defer to MossProxy when MossProxy.iS says so.
 */
package com.evtedor.app.main.guide;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.guide.helper.GuideHelper;

public final class GuideController {
    public static IMoss mossInstance;

    private GuideHelper guideHelper;

    public final void dismissGuide() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4894, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 4894, new Class[0], Void.TYPE);
            return;
        }
        if (this.guideHelper != null) {
            this.guideHelper.dismiss();
        }
    }

    public final boolean isGuideShowing() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4895, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, mossInstance, false, 4895, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (this.guideHelper != null) {
            return this.guideHelper.isShowing();
        }
        return false;
    }
}
