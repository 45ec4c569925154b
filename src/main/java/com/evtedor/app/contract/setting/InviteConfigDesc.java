/*
 * Declares the "invite_friend_config" cloud configuration entry and its fallback EnableInviteBean,
 * in which both invite-friend switches are off. getDefaultValue and the bean's equals and hashCode
 * can each be taken over through MossProxy before their own bodies run. Otherwise equality and
 * hashing depend only on the two flags.
 */
package com.evtedor.app.contract.setting;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

import java.util.Objects;

public final class InviteConfigDesc implements ConfigDesc {
    public static IMoss quickRedirect;

    @Override
    public final String getKey() {
        return "invite_friend_config";
    }

    @Override
    public final Object getDefaultValue() {
        // The Object-typed redirect is checked before the EnableInviteBean-typed one, and the
        // first that reports a redirect supplies the value.
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 311, new Class[0], Object.class)) {
            return MossProxy.aD(new Object[0], this, quickRedirect, false, 311, new Class[0], Object.class);
        }
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 310, new Class[0], EnableInviteBean.class)) {
            return (EnableInviteBean) MossProxy.aD(new Object[0], this, quickRedirect, false, 310, new Class[0], EnableInviteBean.class);
        }
        // Each unredirected call builds a new bean, so callers do not share one default instance.
        return new EnableInviteBean();
    }

    @Keep
    public static class EnableInviteBean {
        public static IMoss changeQuickRedirect;
        //是否展示邀请好友入口
        public boolean enableShowInviteFriend = false;
        //新的邀请好友页功能开关
        public boolean enableInviteFriendV2 = false;

        @Override
        public boolean equals(Object o) {
            // A redirected call returns the unboxed Boolean from MossProxy.aD.
            if (MossProxy.iS(new Object[]{o}, this, changeQuickRedirect, false, 312, new Class[]{Object.class}, Boolean.TYPE)) {
                return ((Boolean) MossProxy.aD(new Object[]{o}, this, changeQuickRedirect, false, 312, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
            } else if (this == o) {
                return true;
            } else {
                // Uses getClass rather than instanceof, so an instance of a subclass never equals
                // an EnableInviteBean, even with the same flags.
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                EnableInviteBean enableInviteBean = (EnableInviteBean) o;
                // Beans are equal only when both flags match.
                if (this.enableShowInviteFriend != enableInviteBean.enableShowInviteFriend || this.enableInviteFriendV2 != enableInviteBean.enableInviteFriendV2) {
                    return false;
                }
                return true;
            }
        }

        @Override
        public int hashCode() {
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 313, new Class[0], Integer.TYPE)) {
                return ((Integer) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 313, new Class[0], Integer.TYPE)).intValue();
            }
            // Hashes the same two flags that equals compares, so equal beans hash alike; with both
            // false, Objects.hash gives 31*(31+1237)+1237 = 40545.
            return Objects.hash(Boolean.valueOf(this.enableShowInviteFriend), Boolean.valueOf(this.enableInviteFriendV2));
        }
    }
}
