/*
 * Wraps a native PNG encoder whose handle is created with the object and passed to each native
 * call. The expected order is init once with a path and size, writeBitmap for each strip, then
 * destroy once. Two flags make repeated init and destroy calls into no-ops and make writes fail
 * with TurboPngException before init or after destroy. A static helper checks a bitmap's last row
 * without needing an instance, and private static log methods route messages to AppLogger levels.
 */
package com.evtedor.turbopng;

import android.graphics.Bitmap;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

/**
 * TurboPngWriter is used to recording PNGs by native code.
 */
public class TurboPngWriter {

    private static final String TAG = "TurboPngWriter";
    public static IMoss changeQuickRedirect;

    static {
        // Runs when the class is first used, so the native methods are bound before the
        // constructor calls nativeCreate.
        System.loadLibrary("turbo-png-0.0.4");
    }

    /**
     * Native handle from nativeCreate. It is never reset, so after destroy only mIsDestroyed keeps
     * it from being used again.
     */
    private long mNativeInstancePtr;
    private boolean mIsInitiated = false;
    private boolean mIsDestroyed = false;

    public TurboPngWriter() {
        mNativeInstancePtr = nativeCreate();
    }

    public void init(String pngPath, int width, int height) throws Exception {
        if (MossProxy.iS(new Object[]{pngPath, width, height}, this, changeQuickRedirect, false, 9195,
                new Class[]{String.class, int.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{pngPath, width, height}, this, changeQuickRedirect, false, 9195,
                    new Class[]{String.class, int.class, int.class}, void.class);
            return;
        }
        // A second init returns without touching native code, even with a different path or size.
        // This check comes before the destroyed check, so an init after init-then-destroy also
        // returns quietly.
        if (mIsInitiated) {
            return;
        }
        if (mIsDestroyed) {
            throw new TurboPngException("Native instance is destroyed!");
        }
        nativeInit(mNativeInstancePtr, pngPath, width, height);
        mIsInitiated = true;
    }

    public void writeBitmap(Bitmap bitmap) throws Exception {
        if (MossProxy.iS(new Object[]{bitmap}, this, changeQuickRedirect, false, 9196, new Class[]{Bitmap.class},
                void.class)) {
            MossProxy.aD(new Object[]{bitmap}, this, changeQuickRedirect, false, 9196, new Class[]{Bitmap.class},
                    void.class);
            return;
        }
        // Writes need a successful init. If nativeInit throws, mIsInitiated stays false, so later
        // writes throw here.
        if (!mIsInitiated) {
            throw new TurboPngException("Native instance hasn't initiated!");
        }
        if (mIsDestroyed) {
            throw new TurboPngException("Native instance is destroyed!");
        }
        // Only Bitmap.Config.ARGB_8888 reaches native code; any other config throws before the
        // write.
        if (!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888)) {
            throw new TurboPngException("Only support RGBA_8888 format bitmap!");
        }
        // The bitmap's full height is passed as the number of rows to write.
        nativeWriteBitmap(mNativeInstancePtr, bitmap, bitmap.getHeight());
    }

    /**
     * Static, so it can be called without creating or initializing a writer; the result comes
     * straight from native code.
     */
    public static boolean checkBitmapLastRowIsBlack(Bitmap bitmap) {
        if (MossProxy.iS(new Object[]{bitmap}, null, changeQuickRedirect, true, 9197, new Class[]{Bitmap.class},
                boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{bitmap}, null, changeQuickRedirect, true, 9197,
                    new Class[]{Bitmap.class}, boolean.class);
        }
        return nativeCheckBitmapLastRowIsBlack(bitmap);
    }

    public void destroy() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9198, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9198, new Class[0], void.class);
            return;
        }
        // Repeat calls do nothing, so nativeDestroy runs at most once per writer.
        if (mIsDestroyed) {
            return;
        }
        nativeDestroy(mNativeInstancePtr);
        mIsDestroyed = true;
    }

    /** Log tools for jni lib */
    private static void logI(String str) {
        if (MossProxy.iS(new Object[]{str}, null, changeQuickRedirect, true, 9199, new Class[]{String.class},
                void.class)) {
            MossProxy.aD(new Object[]{str}, null, changeQuickRedirect, true, 9199, new Class[]{String.class},
                    void.class);
            return;
        }
        // Messages from logI are logged at warning level, not info.
        AppLogger.logWarning(TAG, str);
    }

    private static void logE(String str) {
        if (MossProxy.iS(new Object[]{str}, null, changeQuickRedirect, true, 9200, new Class[]{String.class},
                void.class)) {
            MossProxy.aD(new Object[]{str}, null, changeQuickRedirect, true, 9200, new Class[]{String.class},
                    void.class);
            return;
        }
        AppLogger.logError(TAG, str);
    }

    private static void logD(String str) {
        if (MossProxy.iS(new Object[]{str}, null, changeQuickRedirect, true, 9201, new Class[]{String.class},
                void.class)) {
            MossProxy.aD(new Object[]{str}, null, changeQuickRedirect, true, 9201, new Class[]{String.class},
                    void.class);
            return;
        }
        AppLogger.logDebug(TAG, str);
    }

    /** JNI native methods */
    private native long nativeCreate();

    private native void nativeInit(long nativePtr, String pngPath, int width, int height) throws Exception;

    private native void nativeWriteBitmap(long nativePtr, Bitmap bitmap, int height) throws Exception;

    private native void nativeDestroy(long nativePtr);

    private static native boolean nativeCheckBitmapLastRowIsBlack(Bitmap bitmap);

}
