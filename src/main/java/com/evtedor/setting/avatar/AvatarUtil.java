/*
 * Deletes a file off the calling thread by handing the deletion to the shared background executor.
 * The caller returns at once and gets no result or completion signal.
 */
package com.evtedor.setting.avatar;

import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.FileUtil;

import java.io.File;
import java.io.IOException;

public final class AvatarUtil {
    public static IMoss mossInstance;

    /**
     * Clears the given file on a background executor.
     */
    public static void clearAvatar(final File file) {
        if (MossProxy.iS(new Object[]{file}, null, mossInstance, true, 9161, new Class[]{File.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{file}, null, mossInstance, true, 9161, new Class[]{File.class}, Void.TYPE);
            return;
        }
        // A null file is ignored and nothing is queued.
        if (file != null) {
            ExecutorProvider.getBackgroundExecutor().execute(() -> clearFile2(file));
        }
    }

    /**
     * Runs on the background executor. A RuntimeException from FileUtil.delete is logged here
     * instead of escaping into the executor's thread.
     */
    private static void clearFile2(File file) {
        if (MossProxy.iS(new Object[]{file}, null, mossInstance, true, 9162, new Class[]{File.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{file}, null, mossInstance, true, 9162, new Class[]{File.class}, Void.TYPE);
            return;
        }
        try {
            FileUtil.delete(file);
        } catch (RuntimeException e) {
            AppLogger.logInfo("AvatarUtil", "clearFile()... error", e);
        }
    }
}
