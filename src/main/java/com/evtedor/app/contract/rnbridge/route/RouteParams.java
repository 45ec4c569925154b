/*
 * Route request for openRoute: a fixed url with optional extras and title.
 */
package com.evtedor.app.contract.rnbridge.route;

import android.os.Bundle;

public class RouteParams {
    /**
     * Set only by the constructor; extras and title stay null until assigned.
     */
    public final String url;
    public Bundle extras;
    public String title;

    public RouteParams(String url) {
        this.url = url;
    }

}
