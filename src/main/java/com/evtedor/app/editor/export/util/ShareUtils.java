/*
 * Turns a local file into a Uri that can be handed to other apps. getFileContentUri is the entry
 * point. It returns null for a null context or a missing file, and below Android N it uses a plain
 * file Uri. From N on it tries three sources in order and keeps the first non-null result: a
 * MediaStore image lookup, which inserts a row when none matches, then a FileProvider Uri, then
 * getFileUriUnsafe. Each helper logs its own failures and returns null instead of throwing.
 */
package com.evtedor.app.editor.export.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bytedance.ee.log.Logger;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.CloseUtil;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.lang.reflect.Method;

public final class ShareUtils {

    public static IMoss mossHandle;

    @interface MIME_TYPE {}

    @Nullable
    public static Uri getFileContentUri(Context context, File file) {

        if (MossProxy.iS(new Object[]{context, file, 2}, null, mossHandle, true, 665, new Class[]{Context.class, File.class, Integer.TYPE}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{context, file, 2}, null, mossHandle, true, 665, new Class[]{Context.class, File.class, Integer.TYPE}, Uri.class);
        } else if (context == null) {
            Logger.error("ShareUtils", "getFileContentUri context is null");
            return null;
        } else if (null != file && file.exists()) {
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(file);
            } else {
                fileUri = queryImageUriFromMediaStore(context, file.getAbsolutePath());
                if (fileUri == null) {
                    Logger.error("ShareUtils", "getFileContentUri URI force get is failure");
                    fileUri = getFileUriFromProvider(context, file);
                }
                if (fileUri == null) {
                    Logger.error("ShareUtils", "getFileContentUri URI insert is failure");
                    fileUri = getFileUriUnsafe(file);
                }
            }
            return fileUri;
        } else {
            Logger.error("ShareUtils", "getFileContentUri file is null or not exists.");
            return null;
        }
    }

    private static Uri getFileUriFromProvider(Context context, File file) {

        if (MossProxy.iS(new Object[]{context, file}, null, mossHandle, true, 666, new Class[]{Context.class, File.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{context, file}, null, mossHandle, true, 666, new Class[]{Context.class, File.class}, Uri.class);
        } else {
            Uri uriFromFile = null;
            try {
                // The authority is the package name plus ".provider", for example
                // com.example.app.provider. It must match a FileProvider declared in the manifest.
                // A file outside that provider's configured paths makes getUriForFile throw, which
                // is logged here, and null is returned.
                uriFromFile = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } catch (Exception e) {
                Logger.logException("ShareUtils", e);
            }
            return uriFromFile;
        }
    }


    private static Uri queryImageUriFromMediaStore(Context context, String imagePath) {

        if (MossProxy.iS(new Object[]{context, imagePath}, null, mossHandle, true, 667, new Class[]{Context.class, String.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{context, imagePath}, null, mossHandle, true, 667, new Class[]{Context.class, String.class}, Uri.class);
        } else {
            Cursor cursor = null;
            Uri uri = null;
            ContentValues values = new ContentValues();
            try {

                String[] projection = new String[1];
                projection[0] = MediaStore.Images.Media._ID;

                // Looks up the image row whose DATA column equals the absolute path, fetching only
                // its _ID column.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                            projection,
                                                            MediaStore.Images.Media.DATA + "=? ",
                                                            new String[]{imagePath},
                                                            null);
                // A null cursor skips both the lookup and the insert, so the method returns null.
                if (cursor != null) {
                    // Only the first matching row is used if the path appears more than once.
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int id = cursor.getInt(index);
                        uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(id));
                    }
                    // No row matched, so a row holding only the path is inserted and the Uri the
                    // resolver returns for it is used; that Uri may itself be null.
                    if (uri == null) {
                        Logger.error("ShareUtils", "queryImageFileUriFromMediaStore URI query is null");
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
            } catch (Exception e) {
                Logger.logException("ShareUtils", e);
            } finally {
                // Runs on every path, so the cursor is closed even when the query or the insert
                // throws.
                CloseUtil.closeQuietly(cursor);
            }
            return uri;
        }
    }

    private static Uri getFileUriUnsafe(File file) {

        if (MossProxy.iS(new Object[]{file}, null, mossHandle, true, 669, new Class[]{File.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{file}, null, mossHandle, true, 669, new Class[]{File.class}, Uri.class);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {

                Method localMethod = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                localMethod.invoke((Object) null);

                return Uri.parse("file://" + file.getAbsolutePath());
            } catch (Exception e) {
                Logger.logException("ShareUtils", e);
                return null;
            }
        } else {
            return null;
        }
    }

}
