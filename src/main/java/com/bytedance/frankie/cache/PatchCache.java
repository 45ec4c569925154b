/*
 * Resolves a per-index patch directory under the app cache directory, creating it when it is
 * absent, and removes stale patch files on a background thread. deleteInvalidPatches hands the
 * work to a named thread that runs deleteMatchingFiles twice: first over the given directory, then
 * over the host context's cache root. A file counts as stale when its absolute path contains the
 * version followed by "_moss".
 */
package com.bytedance.frankie.cache;

import android.content.Context;
import android.util.Log;

import com.bytedance.frameworks.base.thread.dispatch.PriorityThread;
import com.bytedance.frameworks.base.thread.dispatch.priority.Priority;
import com.bytedance.frankie.FrankieHost;

import java.io.File;

public final class PatchCache {
    public static String getPatchDir(Context context, String indexId) {
        String rootCacheDir;
        File cacheFile = context.getCacheDir();
        if (cacheFile == null) {
            rootCacheDir = null;
        } else {
            rootCacheDir = cacheFile.getAbsolutePath() + "/";
        }
        StringBuilder builder = new StringBuilder();

        // With a cache root of /data/cache/ and indexId 12, the result is /data/cache/12/, so
        // callers can append file names directly.
        builder.append(rootCacheDir).append(indexId).append(File.separator);

        String result = builder.toString();

        File deleteFile = new File(result);
        boolean isAvailable = deleteFile.exists() && deleteFile.isDirectory();

        // An existing directory is reused; otherwise mkdirs must succeed, and on failure the empty
        // string tells callers that no directory is usable.
        if (!(isAvailable ? true : deleteFile.mkdirs())) {
            result = "";
        }

        return result;
    }

    public static void deleteInvalidPatches(final String dir, final String version) {
        new PriorityThread("FrankieClearThread", Priority.NORMAL) {
            @Override
            public final void run() {
                // Any Throwable from either pass is logged and not rethrown, so a failure in the
                // first pass also skips the second.
                try {
                    deleteMatchingFiles(dir, version);
                    deleteMatchingFiles(
                            FrankieHost.getInstance().getContext().getCacheDir().getAbsolutePath(),
                            version);
                } catch (Throwable t) {
                    Log.e("Frankie", "deleteInvalidatePatchFile:" + Log.getStackTraceString(t));
                }
            }
        }.startTask();
    }

    private static void deleteMatchingFiles(String dir, String version) {
        if (dir == null || dir.trim().length() == 0) {
            return;
        }

        File patchDirFile = new File(dir);
        if (!patchDirFile.exists() || !patchDirFile.isDirectory()) {
            return;
        }

        String mossFileName = version + "_moss";
        File[] listFiles = patchDirFile.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }

        for (File file : listFiles) {
            // The match is against the whole absolute path, so the directory part counts too; only
            // plain files are deleted, and the result of delete is ignored.
            if (file.isFile() && file.getAbsolutePath().contains(mossFileName)) {
                file.delete();
            }
        }
    }
}
