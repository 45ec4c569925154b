/*
 * init must run first, since every other method reads the config, callback and env it stores. The
 * main process posts the applied patches to the server, parses the returned list and hands it to a
 * fresh PatchTask; it then saves the applied list through MossSync. Other processes only read that
 * saved list, on start and whenever the frankie content URI changes. The host implements
 * MossConfig and DownloadCallback so the env and task can ask it for patches and downloads and
 * report results back. apply unloads everything first, so each list replaces the loaded set rather
 * than adding to it.
 */
package com.bytedance.frankie;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frankie.cache.PatchCache;
import com.bytedance.frankie.download.DownloadCallback;
import com.bytedance.frankie.download.MossConfig;
import com.bytedance.frankie.download.MossPatchProvider;
import com.bytedance.frankie.download.MultiUrlDownloader;
import com.bytedance.frankie.download.PatchTask;
import com.bytedance.frankie.patch.download.PatchInfo;
import com.bytedance.frankie.sync.MossSync;
import com.bytedance.moss.executor.MossLoader;
import com.moss.core.MossEnv;
import com.moss.core.MossInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The patch host. The main process asks the patch server for this version's patches, downloads,
 * checks and loads them, and records the list in MossSync; other processes load the list the main
 * process recorded, and again whenever it tells them to. The server's base URL is a setting
 * (setServerUrl); without it no list is requested.
 */
public final class FrankieHost implements MossConfig, DownloadCallback {
    public static final String PATCH_LIST_PATH = "/frankie/patches";
    private static final String TAG = "Frankie";
    private static final FrankieHost INSTANCE = new FrankieHost();

    private FrankieConfig config;
    private FrankieCallback callback;
    private MossEnv env;
    private String serverUrl;
    /**
     * patchInfos is the list currently given to the loader; applied holds the patches reported as
     * loaded, and it is sent to the server and saved.
     */
    private List<PatchInfo> patchInfos = new ArrayList<>();
    private final List<PatchInfo> applied = new ArrayList<>();
    private PatchTask task;
    /**
     * Downloads use a plain OkHttpClient, not the measured clients from NetworkClientFactory.
     */
    private final MultiUrlDownloader downloader = new MultiUrlDownloader() {
        @Override
        protected OkHttpClient createClient() {
            return new OkHttpClient();
        }
    };

    public static FrankieHost getInstance() {
        return INSTANCE;
    }

    public static String getPatchDir(Context context) {
        return PatchCache.getPatchDir(context, "moss");
    }

    public void init(FrankieConfig config, FrankieCallback callback) {
        this.config = config;
        this.callback = callback;
        env = new MossEnv(config.getAppVersion(), config.isMainProcess(), this);
        MossSync.setMossVersion(config.getAppVersion());
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Loads the patches recorded by an earlier run. A sub process also reloads whenever the main
     * process notifies it through the frankie provider.
     */
    public static void start() {
        final FrankieHost host = INSTANCE;
        Context context = host.getContext();
        // Sub processes listen on the provider URI so the main process can make them reload. The
        // observer has no Handler, so onChange runs on the thread that delivers the change.
        if (!host.config.isMainProcess()) {
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
            context.getContentResolver().registerContentObserver(uri, false, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    host.loadPatches();
                }
            });
        }
        // Locks the host the same way loadPatches does, so a notification arriving now cannot
        // apply a list at the same time.
        synchronized (host) {
            host.apply(MossSync.loadPatchList(context, host.config.getPatchDir(), host.config.isMainProcess()));
        }
    }

    public synchronized void loadPatches() {
        Context context = getContext();
        if (!config.isMainProcess()) {
            apply(MossSync.loadPatchList(context, config.getPatchDir(), false));
            return;
        }
        if (TextUtils.isEmpty(serverUrl)) {
            Log.d(TAG, "no patch server set");
            return;
        }
        String response;
        List<PatchInfo> list = new ArrayList<>();
        try {
            // The body is the applied list's toString (for example [] when nothing is loaded yet),
            // sent uncompressed as JSON.
            response = config.executePatchRequest(serverUrl + PATCH_LIST_PATH,
                    applied.toString().getBytes("UTF-8"), NetworkUtils.CompressType.NONE,
                    "application/json; charset=utf-8");
            callback.onPatchInfoResponse(response);
            // Expects an object holding a patches array, and each element is re-serialized for
            // PatchInfo. Any failure in the request or the parse is logged and leaves the loaded
            // patches untouched.
            JSONArray patches = new JSONObject(response).getJSONArray("patches");
            for (int i = 0; i < patches.length(); i++) {
                list.add(new PatchInfo(patches.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            callback.exceptionLog("patch list request failed: " + Log.getStackTraceString(e));
            return;
        }
        MossSync.updateSubProcessFlag(list, true);
        // An empty list still goes through apply, which unloads everything, and then the saved
        // list is cleared instead of saved.
        if (list.isEmpty()) {
            apply(list);
            MossSync.clearAndNotify(context, true);
            return;
        }
        apply(list);
        MossSync.savePatchList(context, applied, true);
    }

    /** Replaces whatever is loaded with the given patches. */
    private void apply(List<PatchInfo> list) {
        // While a task is running, apply does nothing, so a list that arrives mid-run is dropped,
        // not queued.
        if (task != null && task.isRunning()) {
            return;
        }
        for (PatchInfo patch : list) {
            // The file path is the name plus the env suffix, so name fix1 with suffix a gives
            // fix1_a_moss in the patch directory.
            patch.setSourcePath(new File(config.getPatchDir(), patch.getName() + "_" + env.getSuffix() + "_moss").getPath());
        }
        patchInfos = list;
        // applied is cleared and all patches are unloaded before the new task runs, so onResult
        // fills applied only from this list.
        applied.clear();
        try {
            MossLoader.unloadAll();
        } catch (IllegalAccessException e) {
            callback.exceptionLog(Log.getStackTraceString(e));
        }
        task = new PatchTask(getContext(), new MossPatchProvider(this), env);
        // markRunning comes before run, so the isRunning check above sees this task as busy.
        task.markRunning();
        task.run();
    }

    public Context getContext() {
        return config.getApplication();
    }

    public MossEnv getEnv() {
        return env;
    }

    @Override
    public List<PatchInfo> getPatchInfos() {
        return patchInfos;
    }

    @Override
    public String getCachePrefix() {
        // The trailing separator lets callers append a file name directly.
        return getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    @Override
    public boolean downloadPatch(MossInfo info) {
        PatchInfo patch = patchOf(info);
        boolean success = false;
        try {
            downloader.resetIndex();
            downloader.download(patch.getUrl(), info.getSourcePath());
            // Success means a regular file exists at the source path afterwards; an exception
            // counts as failure.
            success = new File(info.getSourcePath()).isFile();
        } catch (Exception e) {
            callback.exceptionLog("download failed: " + Log.getStackTraceString(e));
        }
        // Status 1 means success and 2 means failure, following FrankieCallback's codes, with the
        // patch md5 passed along.
        callback.onPatchDownloadResult(success ? 1 : 2, info.getMd5());
        return success;
    }

    @Override
    public void onResult(boolean success, MossInfo info) {
        PatchInfo patch = patchOf(info);
        if (success) {
            // Only successful patches enter applied, which loadPatches later saves and sends to
            // the server.
            applied.add(patch);
        }
        callback.onPatchResult(success, patch);
    }

    @Override
    public void onError(int errorType, String errorInfo) {
        callback.exceptionLog("error " + errorType + ": " + errorInfo);
    }

    @Override
    public void onComplete(String patchInfo) {
        Log.d(TAG, "patches loaded: " + patchInfo);
    }

    /**
     * Matches by name in the current list and returns null when no patch matches.
     */
    private PatchInfo patchOf(MossInfo info) {
        for (PatchInfo patch : patchInfos) {
            if (patch.getName().equals(info.getName())) {
                return patch;
            }
        }
        return null;
    }
}
