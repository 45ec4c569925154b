/*
 * Lets JavaScript ask the native side to navigate or to close the current screen. route turns the
 * option map into Intent extras on the calling thread. It then posts work through
 * MainThread2.runOnMainThread that hands the Intent to the RouteListener given at construction
 * and, if requested, finishes the current Activity afterwards. backToNative only finishes the
 * Activity, also through MainThread2.
 */
package com.evtedor.rn.runtime.rnmodule.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

import javax.annotation.Nonnull;

@ReactModule(name = RouteModule.NAME)
public class RouteModule extends ReactContextBaseJavaModule {

    public static final String NAME = "route";

    public interface RouteListener {
        /**
         * 接收路由参数
         *
         * @param intent
         */
        void receiveRoute(Intent intent);
    }


    private static final String TAG = "RouteModule";
    private RouteListener mRouteListener;

    public RouteModule(@Nonnull ReactApplicationContext reactContext, @NonNull RouteListener listener) {
        super(reactContext);
        mRouteListener = listener;
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void route(ReadableMap options, boolean finishAfter) {
        Intent intent = new Intent();
        if (options != null) {
            // Extras are added only when options is non-null and the conversion yields a Bundle,
            // so a null map leaves the Intent with no extras.
            Bundle bundle = Arguments.toBundle(options);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        MainThread2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null listener is not rejected by the constructor, so it is checked here; the
                // Activity can still be finished after the error is logged.
                if (mRouteListener != null) {
                    mRouteListener.receiveRoute(intent);
                } else {
                    AppLogger.logError(TAG, "listener is null");
                }
                // The Activity is read inside the posted runnable after the listener has run, so
                // whichever Activity is current at that moment is the one finished; with
                // finishAfter false it stays open.
                Activity activity = getCurrentActivity();
                if (finishAfter && activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @ReactMethod
    public void backToNative() {
        // Unlike route, this reads the current Activity before posting, so the captured Activity
        // is finished even if another one becomes current before the runnable runs.
        Activity activity = getCurrentActivity();
        MainThread2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

}
