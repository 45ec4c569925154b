package com.norriren.component.ui.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * On Android 7.1 a toast whose window token is gone by the time it shows throws
 * BadTokenException from the toast's own handler. install wraps that handler so such a toast is
 * dropped; other versions need nothing.
 */
public final class ToastCompat {
    private ToastCompat() {
    }

    public static void install(Toast toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // another toast implementation: nothing to wrap
        }
    }

    private static final class SafeHandler extends Handler {
        private final Handler toastHandler;

        SafeHandler(Handler toastHandler) {
            super(toastHandler.getLooper());
            this.toastHandler = toastHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                toastHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // the window the toast belonged to is gone
            }
        }
    }
}
