/*
 * Tests the React Native route page. openPage creates an RnTestRuntime and launches the
 * folderCover location with a docId param through RouteLauncher from a plain activity. It checks
 * that the started intent targets RoutePageActivity, then builds that activity from it and drains
 * the main looper. The tests inspect the ReactRootView it hosts, send a route from JS through
 * RouteModule, and pass a permission result through RNHostActivityProxy.
 */
package com.evtedor.rn.common_business.route;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evtedor.rn.common_business.RNBridge;
import com.evtedor.rn.common_business.RNBridgeListener;
import com.evtedor.rn.common_business.RnTestRuntime;
import com.evtedor.rn.common_business.route.fragment.RNHostActivityProxy;
import com.evtedor.rn.runtime.bridge.BaseJSRequest;
import com.evtedor.rn.runtime.rnmodule.route.RouteModule;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutePageTest {

    private RnTestRuntime js;
    private RoutePageActivity page;

    @Before
    public void openPage() {
        js = new RnTestRuntime(null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("docId", "d1");
        new RouteLauncher.RouteLauncherBuilder().setLocationId("folderCover").setRouteParams(params).build().launch(from, 0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RoutePageActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(RoutePageActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pageHostsRouteAppWithTheLaunchParams_backFinishes() {
        // The root view is the content frame's first child; its app properties carry the location
        // id, the business type and the launch bundle under routeParams.
        ReactRootView root = (ReactRootView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("RouteApp", root.getJSModuleName());
        assertEquals("folderCover", root.getAppProperties().getString("locationID"));
        assertEquals("mubu", root.getAppProperties().getString("businessType"));
        assertEquals("d1", root.getAppProperties().getBundle("routeParams").getString("docId"));
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void jsRouteReachesBridgeListenersAndFinishesThePage() {
        List<String> routes = new ArrayList<>();
        // The listener goes on the shared RNBridge instance; only onRoute2 records, as
        // type/locationId.
        RNBridge.getInstance().addListener(new RNBridgeListener() {
            public void onConnected() {
            }

            public void onRequest(BaseJSRequest request, Promise promise) {
            }

            public void onRoute2(String type, String locationId, Bundle bundle) {
                routes.add(type + "/" + locationId);
            }
        });
        WritableMap options = Arguments.createMap();
        options.putString("locationID", "share");
        options.putString("businessType", "mubu");
        // Calls the module as JS would, naming location share and a business type; after idle the
        // listener must have one route and the page must be finishing.
        js.context.getNativeModule(RouteModule.class).route(options, true);
        shadowOf(getMainLooper()).idle();

        assertEquals("[mubu/share]", routes.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void permissionResultsThroughTheHostProxyReachTheRequester() {
        // The proxy wraps the page; a result for request code 7 must reach the callback registered
        // with 7, with the permission and whether it was granted.
        RNHostActivityProxy proxy = new RNHostActivityProxy(page);
        List<String> results = new ArrayList<>();
        proxy.requestPermissions(new String[]{"android.permission.CAMERA"}, 7, (code, permissions, grants) ->
                results.add(code + " " + permissions[0] + " " + (grants[0] == PackageManager.PERMISSION_GRANTED)));
        proxy.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[7 android.permission.CAMERA true]", results.toString());
    }
}
