/*
 * Stands in as an Activity for React Native code while forwarding the real work to another
 * FragmentActivity, the host. Starting activities, permission checks and requests, the window,
 * system services, both fragment managers, the application context, assets, resources, application
 * info, the default back action and finish are all passed to the host. Permission requests also
 * keep a listener here, which is called when the host hands results back through
 * onRequestPermissionsResult. Most methods start with a MossProxy guard that returns early when it
 * holds.
 */
package com.evtedor.rn.common_business.route.fragment;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

/**
 * Extending AppCompatActivity lets this be handed to code that needs an Activity. The two React
 * interfaces let React Native route back presses and permission requests through it.
 */
public class RNHostActivityProxy extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    public static IMoss mossHandle;
    /**
     * Must be set before any override below that forwards to host runs, since each one
     * dereferences it without a check.
     */
    private FragmentActivity host;

    public RNHostActivityProxy() {
    }

    public RNHostActivityProxy(FragmentActivity host) {
        this.host = host;
    }

    @Override
    public void startActivity(Intent intent) {
        if(MossProxy.iS(new Object[]{intent}, this, mossHandle, false, 8321, new Class[]{Intent.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{intent}, this, mossHandle, false, 8321, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        // The host starts the new activity, so that activity belongs to the host's task and back
        // stack.
        host.startActivity(intent);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        if(MossProxy.iS(new Object[]{permission, new Integer(pid), new Integer(uid)}, this, mossHandle, false, 8323, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[]{permission, new Integer(pid), new Integer(uid)}, this, mossHandle, false, 8323, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // The answer comes from the host, not from this object's own base context.
        return host.checkPermission(permission, pid, uid);
    }

    @Override
    @RequiresApi(api = 23)
    public int checkSelfPermission(String permission) {
        if(MossProxy.iS(new Object[]{permission}, this, mossHandle, false, 8324, new Class[]{String.class}, Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[]{permission}, this, mossHandle, false, 8324, new Class[]{String.class}, Integer.TYPE)).intValue();
        }
        // This method needs API 23, as the annotation declares, so callers on older devices must
        // not reach it.
        return host.checkSelfPermission(permission);
    }

    @Override
    @RequiresApi(api = 23)
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if(MossProxy.iS(new Object[]{permission}, this, mossHandle, false, 8325, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{permission}, this, mossHandle, false, 8325, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        return host.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Holds the listener from the latest requestPermissions call until it reports that it is done;
     * it is null when no listener is waiting.
     */
    private PermissionListener permissionListener;

    @Override
    @TargetApi(23)
    public final void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if(MossProxy.iS(new Object[]{permissions, new Integer(requestCode), listener}, this, mossHandle, false, 8326, new Class[]{String[].class, Integer.TYPE, PermissionListener.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{permissions, new Integer(requestCode), listener}, this, mossHandle, false, 8326, new Class[]{String[].class, Integer.TYPE, PermissionListener.class}, Void.TYPE);
            return;
        }
        // Only one listener is held, and a new request replaces the earlier one. Results go to
        // host's onRequestPermissionsResult; host hands them on to onRequestPermissionsResult
        // below, which passes them to the listener.
        permissionListener = listener;
        host.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A listener that answers true is done and is dropped.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            // A listener that returns false stays set and is called again with the next result
            // that reaches this method.
            permissionListener = null;
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle bundle) {
        if(MossProxy.iS(new Object[]{intent, bundle}, this, mossHandle, false, 8331, new Class[]{Intent.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{intent, bundle}, this, mossHandle, false, 8331, new Class[]{Intent.class, Bundle.class}, Void.TYPE);
            return;
        }
        // The options bundle, which may be null, is passed to the host unchanged.
        host.startActivity(intent, bundle);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(MossProxy.iS(new Object[]{intent, new Integer(requestCode)}, this, mossHandle, false, 8332, new Class[]{Intent.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{intent, new Integer(requestCode)}, this, mossHandle, false, 8332, new Class[]{Intent.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The result comes back to the host's onActivityResult, since the host is the activity
        // that made the request; this object is not notified.
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    public Window getWindow() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8333, new Class[0], Window.class)) {
            return (Window) MossProxy.aD(new Object[0], this, mossHandle, false, 8333, new Class[0], Window.class);
        }
        // Window-based calls, such as setting flags or looking up the decor view, therefore act on
        // the host's window.
        return host.getWindow();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if(MossProxy.iS(new Object[]{name}, this, mossHandle, false, 8334, new Class[]{String.class}, Object.class)) {
            return MossProxy.aD(new Object[]{name}, this, mossHandle, false, 8334, new Class[]{String.class}, Object.class);
        }
        // System services, including the layout inflater, are those of the host's context.
        return host.getSystemService(name);
    }

    @Override
    public FragmentManager getFragmentManager() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8335, new Class[0], FragmentManager.class)) {
            return (FragmentManager) MossProxy.aD(new Object[0], this, mossHandle, false, 8335, new Class[0], FragmentManager.class);
        }
        // Both the framework fragment manager and the AndroidX one are the host's, so fragments
        // added through this object live in the host.
        return host.getFragmentManager();
    }

    @Override
    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8336, new Class[0], androidx.fragment.app.FragmentManager.class)) {
            return (androidx.fragment.app.FragmentManager) MossProxy.aD(new Object[0], this, mossHandle, false, 8336, new Class[0], androidx.fragment.app.FragmentManager.class);
        }
        return host.getSupportFragmentManager();
    }

    @Override
    public Context getApplicationContext() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8337, new Class[0], Context.class)) {
            return (Context) MossProxy.aD(new Object[0], this, mossHandle, false, 8337, new Class[0], Context.class);
        }
        // The application context, assets, resources and application info below are all read from
        // the host.
        return host.getApplicationContext();
    }

    @Override
    public AssetManager getAssets() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8338, new Class[0], AssetManager.class)) {
            return (AssetManager) MossProxy.aD(new Object[0], this, mossHandle, false, 8338, new Class[0], AssetManager.class);
        }
        return host.getAssets();
    }

    @Override
    public Resources getResources() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8339, new Class[0], Resources.class)) {
            return (Resources) MossProxy.aD(new Object[0], this, mossHandle, false, 8339, new Class[0], Resources.class);
        }
        return host.getResources();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8340, new Class[0], ApplicationInfo.class)) {
            return (ApplicationInfo) MossProxy.aD(new Object[0], this, mossHandle, false, 8340, new Class[0], ApplicationInfo.class);
        }
        return host.getApplicationInfo();
    }

    @Override
    public final void invokeDefaultOnBackPressed() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8341, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8341, new Class[0], Void.TYPE);
            return;
        }
        // When JavaScript does not handle back, React Native falls back to this method, which runs
        // the host's own onBackPressed.
        host.onBackPressed();
    }

    @Override
    public void finish() {
        if(MossProxy.iS(new Object[0], this, mossHandle, false, 8342, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8342, new Class[0], Void.TYPE);
            return;
        }
        // Finishing ends the host activity itself.
        host.finish();
    }
}
