package com.facebook.soloader;

import android.content.Context;

/**
 * Stand-in for Facebook's SoLoader. The served AAR cannot start under Robolectric (it needs the
 * app's native library directory, which is null there), and the React Native native libraries it
 * would load do not exist on this JVM: init only records the application context.
 */
public class SoLoader {

    private static Context applicationContext;

    public static void init(Context context, boolean nativeExopackage) {
        applicationContext = context.getApplicationContext();
    }
}
