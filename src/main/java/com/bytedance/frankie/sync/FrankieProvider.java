/*
 * Serves the patch list across processes through ContentProvider.call only, since every CRUD
 * method is an inert stub returning null or 0. "query" copies two entries out of the "ies_moss"
 * preferences into a Bundle. "notify" fires a change on the provider's own authority so observers
 * in other processes query again.
 */
package com.bytedance.frankie.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.SharedPreferences;

/**
 * content://<package>.frankie, in the main process: "query" answers the patch list MossSync
 * stored, "notify" tells every process observing the authority to reload it.
 */
public final class FrankieProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("query".equals(method)) {
            SharedPreferences sp = getContext().getSharedPreferences("ies_moss", 0);
            Bundle bundle = new Bundle();
            // The defaults differ: an absent version reads as null, while an absent list reads as
            // an empty string.
            bundle.putString("moss_version_key", sp.getString("moss_version_key", null));
            bundle.putString("moss_key", sp.getString("moss_key", ""));
            return bundle;
        }
        if ("notify".equals(method)) {
            getContext().getContentResolver().notifyChange(
                    Uri.parse("content://" + getContext().getPackageName() + ".frankie"), null);
        }
        // "notify" and any unknown method name both return null.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
