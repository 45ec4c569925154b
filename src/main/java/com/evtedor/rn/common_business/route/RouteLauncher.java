/*
 * Builds and fires the Intent that opens RoutePageActivity for a given location. The nested
 * builder fills a single RouteLauncher and refuses to build without a location id. launch then
 * packs the location id, the business type and the optional route parameters into one bundle under
 * "route_bundle_key". RNRouteActivity.onCreate reads that bundle and passes it to the React app as
 * launch options.
 */
package com.evtedor.rn.common_business.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public class RouteLauncher {
    public static IMoss mossHandle;
    private String locationId;
    private Bundle routeParams;
    /**
     * This is a fixed value with no setter, so every launch sends it unchanged.
     */
    private String businessType = "mubu";

    public static class RouteLauncherBuilder {
        public static IMoss mossHandle;
        /**
         * There is one launcher per builder: build returns this same object every time, and
         * setters called after build still change it.
         */
        private final RouteLauncher launcher = new RouteLauncher();

        public final RouteLauncherBuilder setLocationId(String locationId) {
            if(MossProxy.iS(new Object[]{locationId}, this, mossHandle, false, 8311, new Class[]{String.class}, RouteLauncherBuilder.class)) {
                return (RouteLauncherBuilder) MossProxy.aD(new Object[]{locationId}, this, mossHandle, false, 8311, new Class[]{String.class}, RouteLauncherBuilder.class);
            }
            this.launcher.locationId = locationId;
            return this;
        }

        public final RouteLauncherBuilder setRouteParams(Bundle routeParams) {
            if(MossProxy.iS(new Object[]{routeParams}, this, mossHandle, false, 8313, new Class[]{Bundle.class}, RouteLauncherBuilder.class)) {
                return (RouteLauncherBuilder) MossProxy.aD(new Object[]{routeParams}, this, mossHandle, false, 8313, new Class[]{Bundle.class}, RouteLauncherBuilder.class);
            }
            this.launcher.routeParams = routeParams;
            return this;
        }

        public final RouteLauncher build() {
            if(MossProxy.iS(new Object[0], this, mossHandle, false, 8314, new Class[0], RouteLauncher.class)) {
                return (RouteLauncher) MossProxy.aD(new Object[0], this, mossHandle, false, 8314, new Class[0], RouteLauncher.class);
            }
            // TextUtils.isEmpty rejects both null and "", so build never returns a launcher whose
            // location id is null or empty at that moment.
            if (TextUtils.isEmpty(this.launcher.locationId)) {
                throw new RuntimeException("location cannot null");
            }
            return this.launcher;
        }
    }

    public final void launch(Context context, int flag) {
        if(MossProxy.iS(new Object[]{context, new Integer(flag)}, this, mossHandle, false, 8309, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, new Integer(flag)}, this, mossHandle, false, 8309, new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, RoutePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("locationID", this.locationId);
        bundle.putString("businessType", this.businessType);
        // When routeParams is null, the key is left out entirely rather than stored as a null
        // entry.
        if (this.routeParams != null) {
            bundle.putBundle("routeParams", this.routeParams);
        }
        // Caller flags are ORed onto the Intent's own flags. For example, launching from an
        // application context with flag 0 ends with only FLAG_ACTIVITY_NEW_TASK set.
        intent.setFlags(intent.getFlags() | flag);
        if (!(context instanceof Activity)) {// Starting from a non-activity context needs a new task
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("route_bundle_key", bundle);
        context.startActivity(intent);
    }
}
