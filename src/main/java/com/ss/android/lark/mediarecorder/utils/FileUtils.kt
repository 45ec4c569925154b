/*
 * Top-level helpers that delete a file, write a Bitmap to disk as JPEG, ask the system media
 * scanner to index a path, and create directories. Null or empty paths are turned away first.
 * delete2 and saveBitmap catch exceptions and report failure as false or null.
 */
package com.ss.android.lark.mediarecorder.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileOutputStream

// 文件操作集合

fun delete2(path: String?): Boolean {
    if (!TextUtils.isEmpty(path)) {
        try {
            // File.delete returns false when the file is missing or cannot be removed; any
            // exception is logged instead.
            return File(path).delete()
        } catch (e: Exception) {
            Log.e("FileUtils", e.message, e)
        }

    }
    return false
}

/**
 * Bitmap保存成文件
 */
fun saveBitmap(bm: Bitmap?, path: String?): String? {
    try {
        if (bm == null || TextUtils.isEmpty(path)) {
            return null
        }
        val file = File(path)
        FileOutputStream(file).use {
            // JPEG quality is 95; the path is returned only if compress succeeds, and use closes
            // the stream on either return.
            return if (bm.compress(Bitmap.CompressFormat.JPEG, 95, it)) path else null
        }
    } catch (e: Exception) {
        // This also covers FileOutputStream failing to open, such as when the parent directory
        // does not exist.
        return null
    }

}

fun scanMediaFile(context: Context, path: String?) {
    if (TextUtils.isEmpty(path)) {
        return
    }
    // This broadcast makes the file visible to MediaStore queries such as the one getMediaInfo
    // polls for.
    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
    val contentUri = Uri.fromFile(File(path))
    mediaScanIntent.data = contentUri
    context.sendBroadcast(mediaScanIntent)
}

/**
 * 创建文件夹
 */
fun createDirectory(path: String) {
    val folder = File(path)
    if (!folder.exists()) {
        folder.mkdirs()
    }
}
