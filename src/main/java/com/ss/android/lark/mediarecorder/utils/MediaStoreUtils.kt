/*
 * Looks up a video's MediaStore row by its absolute path and maps it to MediaFileInfo.
 * getMediaInfo queries once. On a miss, it broadcasts a scan request and re-queries up to 15
 * times, 200 ms apart, blocking the calling thread for up to about 3 s. QuerySelection builds a
 * WHERE clause with two placeholders that queryByPath fills in order. ColumnIndex resolves column
 * positions.
 */
package com.ss.android.lark.mediarecorder.utils

import android.content.Context
import android.database.Cursor
import android.os.SystemClock
import android.provider.MediaStore
import com.ss.android.lark.mediarecorder.model.MediaFileInfo

// Android扫描文件时索引到数据库中，这里与数据库交互

private fun queryByPath(context: Context, path: String): MediaFileInfo? {
    val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION)
    val uri = MediaStore.Files.getContentUri("external")
    // The order must match QuerySelection's placeholders: media type first, then the DATA path.
    val selectionArgs = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(), path)
    // A null cursor from the resolver is treated the same as no match.
    val cursor = context.contentResolver.query(uri, projection, QuerySelection(), selectionArgs, null) ?: return null

    cursor.use {
        // Only the first matching row is read; any further rows for the same path are ignored.
        if (cursor.moveToFirst()) {
            val id = cursor.getInt(ColumnIndex(cursor, MediaStore.Files.FileColumns._ID))
            val dbPath = cursor.getString(ColumnIndex(cursor, MediaStore.MediaColumns.DATA))
            val mimeType = cursor.getString(ColumnIndex(cursor, MediaStore.MediaColumns.MIME_TYPE))
            val mediaName = cursor.getString(ColumnIndex(cursor, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
            val width = cursor.getInt(ColumnIndex(cursor, MediaStore.MediaColumns.WIDTH))
            val height = cursor.getInt(ColumnIndex(cursor, MediaStore.MediaColumns.HEIGHT))
            val size = cursor.getLong(ColumnIndex(cursor, MediaStore.MediaColumns.SIZE))
            val duration = cursor.getInt(ColumnIndex(cursor, MediaStore.MediaColumns.DURATION))

            return MediaFileInfo(id, dbPath, mimeType, duration, width, height, size)
        }
    }
    return null
}

fun getMediaInfo(context: Context, path: String?): MediaFileInfo? {
    if (path == null) {
        return null
    }

    var info = queryByPath(context, path)
    // The scan is requested only once; the loop below just waits for the indexer to catch up.
    if (info == null) {
        scanMediaFile(context, path)
    }

    //如果 MediaStore 中没有找到相关信息，再循环尝试几次
    var count = 0
    // The worst case is 15 retries × 200 ms = 3000 ms of sleeping, plus the time of 16 queries in
    // total.
    while (info == null && count < 15) {
        SystemClock.sleep(200)
        info = queryByPath(context, path)
        count++
    }

    return info
}

private object ColumnIndex {
    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
     * projection.
     */
    operator fun invoke(cursor: Cursor, id: String) = cursor.getColumnIndexOrThrow(id)
}

private object QuerySelection {
    operator fun invoke() = StringBuilder()
            .append(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?")
            .append(" AND " + MediaStore.MediaColumns.SIZE + ">0")
            .append(" AND " + MediaStore.MediaColumns.DATA + "=?")
            .toString()
}
