/*
 * Patches are handled one after another in the provider's order: presence first, then the check,
 * then the load from the target path, and each later step is skipped once an earlier one fails.
 * Every patch gets exactly one onResult, and onComplete follows once with the loaded names.
 */
package com.moss.core;

import android.content.Context;
import android.util.Log;

import com.bytedance.frankie.download.DownloadCallback;
import com.bytedance.frankie.error.ErrorInfo;
import com.bytedance.moss.executor.MossLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One patch run: every patch the provider lists is fetched, checked and loaded into Moss. Each
 * patch's result, and each refusal as an ErrorInfo, goes to the env's DownloadCallback.
 */
public class MossTask implements Runnable {
    /**
     * These are the codes passed as onError's first argument, one for each step that can refuse a
     * patch.
     */
    public static final int ERROR_NOT_EXIST = 1;
    public static final int ERROR_VERIFY = 2;
    public static final int ERROR_LOAD = 3;

    private final Context context;
    private final MossProvider provider;
    private final MossEnv env;

    public MossTask(Context context, MossProvider provider, MossEnv env) {
        this.context = context;
        this.provider = provider;
        this.env = env;
    }

    @Override
    public void run() {
        DownloadCallback callback = env.getCallback();
        // A null list handles no patch, but onComplete still runs, with "[]".
        List<MossInfo> infos = provider.loadInfos(context);
        List<String> loaded = new ArrayList<>();
        if (infos != null) {
            for (MossInfo info : infos) {
                boolean success = false;
                if (!provider.ensurePatchExist(info)) {
                    callback.onError(ERROR_NOT_EXIST, error("ensurePatchExist", info, null));
                } else if (!provider.verifyInfo(context, info)) {
                    callback.onError(ERROR_VERIFY, error("verifyInfo", info, null));
                } else {
                    try {
                        MossLoader.load(info.getTargetPath());
                        success = true;
                        loaded.add(info.getName());
                    } catch (Exception e) {
                        callback.onError(ERROR_LOAD, error("load", info, e));
                    }
                }
                // Called for each patch, failed ones included; success is true only after
                // MossLoader.load has returned.
                callback.onResult(success, info);
            }
        }
        // The loaded names in list form: with patches a and b, where b fails its check, this is
        // "[a]".
        callback.onComplete(loaded.toString());
    }

    private static String error(String location, MossInfo info, Throwable throwable) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setLocationInfo("MossTask." + location);
        errorInfo.setExtraInfo("patch " + info.getName() + " md5 " + info.getMd5());
        errorInfo.setThrowable(throwable);
        // Only a failed load passes a throwable, so only that error carries a stack trace.
        if (throwable != null) {
            errorInfo.setStackTraceInfo(Log.getStackTraceString(throwable));
        }
        return errorInfo.toString();
    }
}
