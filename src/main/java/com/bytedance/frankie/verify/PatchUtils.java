/*
 * Helpers that parse a stored patch list back into PatchInfo objects and fingerprint a file with
 * an MD5 digest.
 */
package com.bytedance.frankie.verify;

import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.frankie.patch.download.PatchInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PatchUtils {
    public static List<PatchInfo> splitPatches(String listStr, String token) {
        List<PatchInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(listStr)) {
            return list;
        }

        // token is a regular expression for String.split; empty pieces are skipped by the loop, so
        // a;;b yields two entries.
        String[] patchStrArray = listStr.split(token);
        if (patchStrArray != null) {
            for (String patchInfo : patchStrArray) {
                if (!TextUtils.isEmpty(patchInfo)) {
                    list.add(new PatchInfo(patchInfo));
                }
            }
        }

        return list;
    }

    public static String getFileMd5(String filePath) {
        // Returns the lowercase hex digest, or null when the path is empty, is not a regular file,
        // or the digest comes back empty.
        if (!TextUtils.isEmpty(filePath)) {
            File jarFile = new File(filePath);
            if (jarFile.exists() && jarFile.isFile()) {
                String checkDigest = DigestUtils.md5Hex(jarFile);
                return !TextUtils.isEmpty(checkDigest) ? checkDigest.toLowerCase() : null;
            }
        }

        return null;
    }
}
