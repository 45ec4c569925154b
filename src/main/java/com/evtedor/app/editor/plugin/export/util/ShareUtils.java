/*
 * Builds and launches a share chooser for one or more local files, turning each file into a Uri
 * that another app can read. shareFiles gets the send action and MIME type from
 * getShareFileIntent, then asks getFileContentUri for each file's Uri. That method tries, in
 * order, the image media table, a FileProvider, the external files table and finally a raw file
 * Uri from parseFileUri, and it stops at the first non-null result. Each of the six methods first
 * checks MossProxy.iS with its arguments, the static moss field and its own number; when that
 * returns true, it hands the call to MossProxy.aD and skips its own body.
 */
package com.evtedor.app.editor.plugin.export.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareUtils {
    /**
     * Passed into every MossProxy call in this class; it is public and static, so one assignment
     * affects all of them.
     */
    public static IMoss moss;

    /**
     * Int constants used as the mimeType argument; getShareFileIntent maps each one to a MIME
     * string, and any other value leaves the intent with no type.
     */
    public @interface MIME_TYPE {
        int PDF = 0x001;
        int IMAGE = 0x002;
        int WORD = 0x003;
    }

    /**
     *  打开或分享本地文件
     */
    public static void shareFile(Context context, File file, String title) {
        // When MossProxy.iS returns true, MossProxy.aD gets the same arguments plus -1 and number
        // 970, and nothing below runs.
        if (MossProxy.iS(new Object[]{context, file, title, -1}, null, moss, true, 970,
                new Class[]{Context.class, File.class, String.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{context, file, title, -1}, null, moss, true, 970,
                    new Class[]{Context.class, File.class, String.class, int.class}, void.class);
            return;
        }
        // Always shares as a single PDF, whatever the file's real type.
        shareFiles(context, Collections.singletonList(file), title, MIME_TYPE.PDF);
    }

    /**
     * 打开或分享本地文件
     */
    public static void shareFiles(Context context, List<File> files, String title, @MIME_TYPE int mimeType) {
        if (MossProxy.iS(new Object[]{context, files, title, -1, mimeType}, null, moss, true, 968,
                new Class[]{Context.class, List.class, String.class, int.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{context, files, title, -1, mimeType}, null, moss, true, 968,
                    new Class[]{Context.class, List.class, String.class, int.class, int.class}, void.class);
            return;
        }
        if (context == null) {
            Logger.e("ShareUtils", "shareFiles context is null");
            return;
        }

        // Both a null list and an empty list end here with only a log entry, so no chooser is
        // shown.
        if (files == null || files.size() <= 0) {
            Logger.e("ShareUtils", "files is null or size is 0");
            return;
        }
        // One file uses ACTION_SEND with a single Uri extra, while two or more use
        // ACTION_SEND_MULTIPLE with a Uri list, so the shape of the extra must match the action.
        boolean isMultiple = files.size() > 1;
        Intent intent = getShareFileIntent(isMultiple, mimeType);
        ArrayList<Uri> uris = new ArrayList<>();
        if (!isMultiple) {
            Uri uri = getFileContentUri(context, files.get(0), mimeType);
            // A null Uri is only logged; the intent is still sent with a null stream extra.
            if (uri == null) {
                Logger.e("ShareUtils", "share uri is null");
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            for (File file : files) {
                // Null, missing or non-regular files are dropped, so three files with one missing
                // give a list of two Uris; the single-file branch leaves those checks to
                // getFileContentUri.
                if (file != null && file.exists() && file.isFile()) {
                    uris.add(getFileContentUri(context, file, mimeType));
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        boolean fromActivity = context instanceof Activity;
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and the
        // flag is added to the chooser rather than to the inner intent.
        if (!fromActivity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A launch failure, such as having no matching app, is logged and swallowed, so callers
        // never see an exception.
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            Logger.exception("ShareUtils", e);
        }
    }

    /**
     * Builds the inner send intent without any stream extra, because shareFiles adds the Uris
     * afterwards.
     */
    private static Intent getShareFileIntent(boolean multiple, @MIME_TYPE int mimeType) {
        if (MossProxy.iS(new Object[]{multiple, mimeType}, null, moss, true, 967,
                new Class[]{boolean.class, int.class}, Intent.class)) {
            return (Intent) MossProxy.aD(new Object[]{multiple, mimeType}, null, moss, true, 967,
                    new Class[]{boolean.class, int.class}, Intent.class);
        }
        Intent result = new Intent();
        if (multiple) {
            result.setAction(Intent.ACTION_SEND_MULTIPLE);
        } else {
            result.setAction(Intent.ACTION_SEND);
        }
        result.addCategory(Intent.CATEGORY_DEFAULT);

        switch (mimeType) {
            case MIME_TYPE.PDF:
                result.setType("application/pdf");
                break;
            case MIME_TYPE.IMAGE:
                result.setType("image/*");
                break;
            case MIME_TYPE.WORD:
                result.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                break;
            default:
                break;
        }

        // From API 24 the read grant lets the receiving app open content Uris; older versions get
        // file Uris and no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grant permission
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return result;
    }

    /**
     *  获取本地文件可供分享的 uri
     */
    @Nullable
    private static Uri getFileContentUri(Context context, File file, @MIME_TYPE int mimeType) {
        if (MossProxy.iS(new Object[]{context, file, mimeType}, null, moss, true, 962,
                new Class[]{Context.class, File.class, int.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{context, file, mimeType}, null, moss, true, 962,
                    new Class[]{Context.class, File.class, int.class}, Uri.class);
        }
        if (context == null) {
            Logger.e("ShareUtils", "getFileContentUri context is null");
            return null;
        }
        if (file == null || !file.exists()) {
            Logger.e("ShareUtils", "getFileContentUri file is null or not exists.");
            return null;
        }
        Uri contentUri = null;
        // Below API 24 a plain file Uri is returned; from API 24 each later step runs only while
        // the Uri is still null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 安卓7.0以下直接使用file协议
            contentUri = Uri.fromFile(file);
        } else {
            String filePath = file.getAbsolutePath();
            // Only images try the image media table first, so a PDF on API 28 goes straight to the
            // FileProvider.
            if (mimeType == MIME_TYPE.IMAGE) {
                contentUri = queryImageFileUriFromMediaStore(context, filePath);
            }
            if (contentUri == null) {
                contentUri = getProviderUri(context, file);
            }
            // Reached only when getProviderUri returned null, which happens when
            // FileProvider.getUriForFile throws.
            if (contentUri == null) {
                // 尝试直接插入媒体文件到mediaStore，非媒体文件插入外部存储文件数据库
                contentUri = queryNonMediaFileUriFromMediaStore(context, filePath);
            }
            // Here parseFileUri gives a file Uri, or null when its reflective call fails, and that
            // null is returned as is.
            if (contentUri == null) {
                Logger.e("ShareUtils", "getFileContentUri URI insert is failure");
                // 最后一招，暴力分享文件
                contentUri = parseFileUri(file);
            }
        }
        return contentUri;
    }

    /**
     * 通过 FileProvider 获取 uri，失败时返回 null
     */
    private static Uri getProviderUri(Context context, File file) {
        if (MossProxy.iS(new Object[]{context, file}, null, moss, true, 963,
                new Class[]{Context.class, File.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{context, file}, null, moss, true, 963,
                    new Class[]{Context.class, File.class}, Uri.class);
        }
        Uri contentUri = null;
        try {
            // The authority is the package name plus ".provider" and must match a declared
            // provider, or getUriForFile throws and null is returned.
            String authority = context.getPackageName() + ".provider";
            contentUri = FileProvider.getUriForFile(context, authority, file);
        } catch (Exception e) {
            Logger.exception("ShareUtils", e);
        }
        return contentUri;
    }

    /**
     * 使用_data查询图片媒体库，查不到时将文件插入媒体库
     */
    private static Uri queryImageFileUriFromMediaStore(Context context, String filePath) {
        if (MossProxy.iS(new Object[]{context, filePath}, null, moss, true, 964,
                new Class[]{Context.class, String.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{context, filePath}, null, moss, true, 964,
                    new Class[]{Context.class, String.class}, Uri.class);
        }
        Uri contentUri = null;
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            // Looks up the row whose DATA column equals the absolute path exactly, selecting only
            // its _ID.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
            // A null cursor skips both the lookup and the insert, so the method returns null.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = Uri.parse("content://media/external/images/media");
                    contentUri = Uri.withAppendedPath(baseUri, "" + id);
                }

                // When no row matched, a row holding only the path is inserted; insert may return
                // null, and an exception from either call is logged and yields null.
                if (contentUri == null) {
                    Logger.e("ShareUtils", "queryImageFileUriFromMediaStore URI query is null");
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }

        } catch (Exception e) {
            Logger.exception("ShareUtils", e);
        } finally {
            // Runs on every path, including after an exception, so the cursor is not left open.
            CloseUtil.closeQuietly(cursor);
        }
        return contentUri;
    }

    /**
     * 使用_data查询外部存储文件数据库，查不到时将文件插入该数据库
     */
    private static Uri queryNonMediaFileUriFromMediaStore(Context context, String filePath) {
        if (MossProxy.iS(new Object[]{context, filePath}, null, moss, true, 965,
                new Class[]{Context.class, String.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{context, filePath}, null, moss, true, 965,
                    new Class[]{Context.class, String.class}, Uri.class);
        }
        Uri contentUri = null;
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Files.FileColumns.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = Uri.parse("content://media/external/file");
                    contentUri = Uri.withAppendedPath(baseUri, "" + id);
                }
                // The insert stores only the path column, and its returned Uri, possibly null,
                // becomes the result.
                if (contentUri == null) {
                    Logger.e("ShareUtils", "queryNonMediaFileUriFromMediaStore URI query is null");
                    values.put(MediaStore.Files.FileColumns.DATA, filePath);
                    contentUri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                }
            }

        } catch (Exception e) {
            Logger.exception("ShareUtils", e);
        } finally {
            // Closes the cursor after both success and failure.
            CloseUtil.closeQuietly(cursor);
        }
        return contentUri;
    }

    /**
     * 获取file协议的 uri，先通过反射关闭 StrictMode 对 file uri 暴露的检查
     */
    private static Uri parseFileUri(File file) {
        if (MossProxy.iS(new Object[]{file}, null, moss, true, 966,
                new Class[]{File.class}, Uri.class)) {
            return (Uri) MossProxy.aD(new Object[]{file}, null, moss, true, 966,
                    new Class[]{File.class}, Uri.class);
        }
        Uri contentUri = null;
        // Below API 24 this stays null, though getFileContentUri only calls it from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method    disableDeathOnFileUriExposure;
                // Looks up StrictMode's disableDeathOnFileUriExposure by name and invokes it
                // statically, so StrictMode stops rejecting file Uris in intents; if the method is
                // missing or the call fails, the exception is logged and null is returned.
                disableDeathOnFileUriExposure = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                disableDeathOnFileUriExposure.invoke(null);
                contentUri = Uri.parse("file://" + file.getAbsolutePath());
            } catch (Exception e) {
                Logger.exception("ShareUtils", e);
            }
        }
        return contentUri;
    }
}
