/*
 * Sends one analytics event, client_invitation_page_click, through the ReportService given at
 * construction, tagging it with where the click came from.
 */
package com.evtedor.app.share.analytics;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;

import java.util.HashMap;
import java.util.Map;

public final class InvitationTracker {
    public static IMoss changeQuickRedirect;
    private ReportService eventReporter;

    public InvitationTracker(ReportService eventRep) {
        this.eventReporter = eventRep;
    }

    public final void reportPageClick(String from) {
        // When MossProxy.iS returns true for id 5239, the same arguments go to MossProxy.aD and
        // the event is not sent here.
        if (MossProxy.iS(new Object[]{from}, this, changeQuickRedirect, false, 5239, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{from}, this, changeQuickRedirect, false, 5239, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Map params = new HashMap();
        params.put("way", from);
        eventReporter.reportEvent("client_invitation_page_click", params);
    }
}
