/*
 * Keeps a list of patch descriptions in step between processes of the app. The list is stored in
 * the "ies_moss" shared preferences, tagged with the version given to setMossVersion.
 * loadPatchList reads it directly, while loadPatchListFromProvider asks a content provider at the
 * package name plus ".frankie". A list stored under another version is treated as empty, and its
 * files may be queued for deletion. savePatchList and clearAndNotify call the provider's "notify"
 * method. setMossVersion must run before any load or save, because those methods call equals on
 * that version.
 */
package com.bytedance.frankie.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.cache.PatchCache;
import com.bytedance.frankie.patch.download.PatchInfo;
import com.bytedance.frankie.verify.PatchUtils;

import java.util.ArrayList;
import java.util.List;

public final class MossSync {
    /**
     * Set only by updateSubProcessFlag; while it is false, an unforced notifySubProcess sends
     * nothing.
     */
    private static boolean sSubProcessSupportVital;
    /**
     * Version tag written with each saved list and compared on every load.
     */
    private static String sFrankieVersion;

    public static void setMossVersion(String version) {
        sFrankieVersion = version;
    }

    /**
     * An empty list counts as supported and a null list as not; otherwise a single non-null entry
     * whose supportsSubProcess is true is enough.
     */
    public static boolean hasSubProcessSupport(List<PatchInfo> vitalPatches) {
        if (vitalPatches != null && vitalPatches.size() <= 0) {
            return true;
        }

        if (vitalPatches != null) {
            for (PatchInfo vital : vitalPatches) {
                if (vital != null && vital.supportsSubProcess()) {
                    Log.d("Frankie", "isSupportSubProcess:true");
                    return true;
                }
            }
        }

        Log.d("Frankie", "isSupportSubProcess:false");
        return false;
    }

    /**
     * Does nothing unless forced. Unlike hasSubProcessSupport, only the first entry decides: for
     * [A, B] where only B supports sub processes, the flag is cleared. Both empty and null lists
     * also clear it.
     */
    public static void updateSubProcessFlag(List<PatchInfo> patchInfoList, boolean sForceSync) {
        if (!sForceSync) {
            return;
        }

        if (patchInfoList != null && patchInfoList.size() <= 0) {
            sSubProcessSupportVital = false;
            return;
        }

        if (patchInfoList != null && patchInfoList.size() > 0
                && patchInfoList.get(0).supportsSubProcess()) {
            sSubProcessSupportVital = true;
        } else {
            sSubProcessSupportVital = false;
        }

        Log.d("Frankie", "checkIsSupportSubProccess:" + sSubProcessSupportVital);
    }

    public static List<PatchInfo> loadPatchList(Context context, String dir, boolean subProcessSupport) {
        if (subProcessSupport) {
            SharedPreferences sp = context.getSharedPreferences("ies_moss", 0);
            String version = sp.getString("moss_version_key", null);
            String listStr = sp.getString("moss_key", "");

            // A null stored version never equals the current one, so a first run yields an empty
            // list and deletes nothing.
            if (sFrankieVersion.equals(version)) {
                // 读取sp表
                return PatchUtils.splitPatches(listStr, ";");
            } else {
                // Files tagged with the previously stored version, not the current one, are the
                // ones removed.
                if (!TextUtils.isEmpty(version)) PatchCache.deleteInvalidPatches(dir, version);
                return new ArrayList<PatchInfo>();
            }
        } else {
            // queryfromProvider
            return loadPatchListFromProvider(context);
        }
    }

    public static List<PatchInfo> loadPatchListFromProvider(Context context) {
        try {
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
            Bundle bundle = context.getContentResolver().call(uri, "query", null, null);

            String version = "";
            String listStr = "";
            if (bundle != null) {
                version = bundle.getString("moss_version_key");
                listStr = bundle.getString("moss_key");
            }

            // Only a list tagged with the current version is parsed; a missing bundle, a version
            // mismatch or any exception gives an empty list.
            if (sFrankieVersion.equals(version)) {
                return PatchUtils.splitPatches(listStr, ";");
            }
        } catch (Exception e) {
            Log.e("Frankie", "queryFromProvider failed: " + Log.getStackTraceString(e));
        }
        return new ArrayList<PatchInfo>();
    }

    public static void savePatchList(Context context, List<PatchInfo> patchlist, boolean subProcessSupport) {
        if (!subProcessSupport) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("ies_moss", 0);
        String spStr = "";
        // Entries are joined in order with ';' using each one's toString, and null entries are
        // skipped, so [A, null, C] gives A;C.
        if (patchlist != null && !patchlist.isEmpty() && !TextUtils.isEmpty(";")) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0, N = patchlist.size(); i < N; ++i) {
                if (!(patchlist.get(i) == null)) {
                    if (i != 0) {
                        builder.append(";");
                    }
                    builder.append(patchlist.get(i).toString());
                }
            }
            spStr = builder.toString();
        }

        String version = sp.getString("moss_version_key", null);
        String exist = sp.getString("moss_key", "");
        final boolean isSameVersion = sFrankieVersion.equals(version);
        final boolean isExistSameConfig = spStr.equals(exist);
        // When both the version and the joined string already match, nothing is written and no
        // notification is sent.
        if (isSameVersion && isExistSameConfig) return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("moss_version_key", sFrankieVersion);
        editor.putString("moss_key", spStr == null ? "" : spStr);
        editor.apply();

        // Other processes hear of a change only when the version is unchanged but the list
        // differs, and only if the sub-process flag is set, since this call is not forced; after a
        // version change the write happens without notice.
        if (isSameVersion && !isExistSameConfig) {
            notifySubProcess(context, false);
            Log.d("Frankie", "sp changed! notifySubProcess");
        }
    }

    /**
     * When forced, this empties the stored list but keeps its version, using a synchronous commit
     * so the value is written before the provider is told.
     */
    public static void clearAndNotify(Context context, boolean sForceSync) {
        if (sForceSync) {
            SharedPreferences sharePref = context.getSharedPreferences("ies_moss", 0);
            SharedPreferences.Editor editor = sharePref.edit();
            editor.putString("moss_key", "");
            editor.commit();
            Log.d("Frankie", "offline!! notifySubProcess");
            notifySubProcess(context, true);
        }
    }

    public static void notifySubProcess(Context context, boolean sForceSync) {
        try {
            // A forced call always reaches the provider; an unforced one does so only when
            // updateSubProcessFlag last set the flag. Failures are logged and swallowed.
            if (sForceSync || (!sForceSync && sSubProcessSupportVital)) {
                Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
                context.getContentResolver().call(uri, "notify", null, null);
            }
        } catch (Exception e) {
            Log.e("Frankie", "sharePref notifySubProcess error!");
        }
    }
}
