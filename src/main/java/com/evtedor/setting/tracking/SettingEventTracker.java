/*
 * Turns actions on the settings, profile and feedback screens into analytics events. Each tracking
 * method puts its one string argument into a new single-entry map and hands it, with a fixed event
 * name, to the ReportService given to the constructor. Each of those methods first lets MossProxy
 * replace it, using ids 9000 to 9009. The methods at the end add no logic and only forward to the
 * trackers above them.
 */
package com.evtedor.setting.tracking;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;

import java.util.HashMap;
import java.util.Map;

public final class SettingEventTracker {
    /**
     * Static and shared, passed to each MossProxy check; the forwarding methods have no check of
     * their own.
     */
    public static IMoss mossHandle;
    private ReportService tracker;

    /**
     * The ReportService is stored as given and never replaced, so with a null one the first report
     * that is not replaced throws NullPointerException.
     */
    public SettingEventTracker(ReportService reportService) {
        this.tracker = reportService;
    }

    /**
     * The four page and feedback events (ids 9000 to 9003) put the argument under from, the
     * appearance click puts it under menu_item, and every other event uses target_name.
     */
    public final void trackFeedbackVisit(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9000, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9000, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // HashMap allows a null value, so a null argument is reported as from mapped to null
        // instead of failing here.
        Map hashMap = new HashMap();
        hashMap.put("from", str);
        this.tracker.reportEvent("client_feedback_visit", hashMap);
    }

    public final void trackFeedbackReward(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9001, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9001, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("from", str);
        this.tracker.reportEvent("client_feedback_reward", hashMap);
    }

    public final void trackUpgradePageShow(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9002, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9002, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("from", str);
        this.tracker.reportEvent("client_upgrade_page_show", hashMap);
    }

    public final void trackInvitationPageShow(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9003, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9003, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("from", str);
        this.tracker.reportEvent("client_invitation_page_show", hashMap);
    }

    public final void trackSettingsAppearanceClick(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9004, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9004, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("menu_item", str);
        this.tracker.reportEvent("client_click_settings_appearance", hashMap);
    }

    public final void trackProfileClick(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9005, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9005, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("target_name", str);
        this.tracker.reportEvent("client_click_profile", hashMap);
    }

    public final void trackSettingPanelClick(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9006, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9006, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("target_name", str);
        this.tracker.reportEvent("client_click_setting_panel", hashMap);
    }

    /**
     * Declared as HashMap, where the methods above use Map; this changes nothing at run time.
     */
    public final void trackProfileTipsClick(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9007, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9007, new Class[]{String.class}, Void.TYPE);
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("target_name", str);
        this.tracker.reportEvent("client_click_profile_tips_for_use", hashMap);
    }

    /**
     * The two heat map events differ only in event name; both carry target_name.
     */
    public final void trackHeatMapClick(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9008, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9008, new Class[]{String.class}, Void.TYPE);
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("target_name", str);
        this.tracker.reportEvent("client_heat_map_click", hashMap);
    }

    public final void trackShareHeatMapClick(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossHandle, false, 9009, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossHandle, false, 9009, new Class[]{String.class}, Void.TYPE);
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("target_name", str);
        this.tracker.reportEvent("client_share_heat_map_click", hashMap);
    }

    // The same reports under the names the setting and profile screens call them by: profile items
    // (clicks, account items), setting panel items, and the feedback page and its reward.

    public final void trackClick(String target) {
        // trackClick and reportProfileEvent both end up as client_click_profile, so the report
        // does not show which of them was called.
        trackProfileClick(target);
    }

    public final void reportProfileEvent(String target) {
        trackProfileClick(target);
    }

    public final void reportSettingEvent(String target) {
        trackSettingPanelClick(target);
    }

    /**
     * trackPageShow reports a feedback visit, not a page-show event; the upgrade and invitation
     * page events are reached only through their own methods.
     */
    public final void trackPageShow(String from) {
        trackFeedbackVisit(from);
    }

    /**
     * trackPageView and trackLoadingStart both report client_feedback_reward with the argument
     * under from.
     */
    public final void trackPageView(String from) {
        trackFeedbackReward(from);
    }

    public final void trackLoadingStart(String from) {
        trackFeedbackReward(from);
    }
}
