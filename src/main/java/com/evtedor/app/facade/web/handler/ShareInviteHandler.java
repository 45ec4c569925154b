/*
 * Ignores the payload, opens the screen at route "/share/invite/activity" through RouteService,
 * and replies null.
 */
package com.evtedor.app.facade.web.handler;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.webview.NativeBridge;

public final class ShareInviteHandler extends NativeBridge.AsyncBridgeHandler<Object> {

    private RouteService routeService;

    public ShareInviteHandler(RouteService routeService) {
        this.routeService = routeService;
    }

    @Override
    public final JsonObject buildResponse(Object data) {
        routeService.newPostCard("/share/invite/activity").navigate();
        return null;
    }

}
