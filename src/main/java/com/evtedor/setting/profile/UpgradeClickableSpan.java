/*
 * Makes a run of text act as an upgrade link. A tap tracks an "upgrade" click and opens the
 * upgrade route through the owning fragment's reportProfileShown. The link is drawn in the profile
 * VIP-tip colour with no underline, and the fragment supplies both the context for the colour
 * lookup and the tracker.
 */
package com.evtedor.setting.profile;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.setting.R;

public final class UpgradeClickableSpan extends ClickableSpan {
    public static IMoss mossProxyState;
    /**
     * The fragment whose context, tracker and upgrade route the span uses;
     * ProfileFragment2.showAccount passes itself in.
     */
    final ProfileFragment2 fragment;

    UpgradeClickableSpan(ProfileFragment2 profileFragment2) {
        this.fragment = profileFragment2;
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint textPaint) {
        if (MossProxy.iS(new Object[]{textPaint}, this, mossProxyState, false, 8962, new Class[]{TextPaint.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{textPaint}, this, mossProxyState, false, 8962, new Class[]{TextPaint.class}, Void.TYPE);
        } else {
            super.updateDrawState(textPaint);
            textPaint.setColor(ContextCompat.getColor(this.fragment.getContext(), R.color.setting_profile_vip_tip_text_color));
            textPaint.setUnderlineText(false);
        }
    }

    @Override
    public final void onClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossProxyState, false, 8963, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossProxyState, false, 8963, new Class[]{View.class}, Void.TYPE);
        } else {
            fragment.tracker.trackClick("upgrade");
            this.fragment.reportProfileShown();
        }
    }

    // Invokes the superclass implementation selected by the hash of the method name.
    private Object dispatchSuper(String methodName, Object[] args) {
        // Any other hash returns null without calling the superclass.
        if (methodName.hashCode() != 374170660) {
            return null;
        }
        super.updateDrawState((TextPaint) args[0]);
        return null;
    }
}
