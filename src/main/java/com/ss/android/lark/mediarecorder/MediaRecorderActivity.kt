/*
 * Control runs through onCreate, then capture (at once or after onRequestPermissionsResult), then
 * onActivityResult, which calls save and finishes with the result. A refused permission, a missing
 * camera app, a cancelled shot or a failed write all end in RESULT_CANCELED, and only the refusal
 * adds the permission extra.
 */
package com.ss.android.lark.mediarecorder

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.ss.android.lark.mediarecorder.model.MediaFileInfo
import com.ss.android.lark.mediarecorder.utils.createDirectory
import com.ss.android.lark.mediarecorder.utils.dpToPx
import com.ss.android.lark.mediarecorder.utils.saveBitmap
import com.ss.android.lark.mediarecorder.utils.scanMediaFile
import java.io.File

/**
 * The recorder screen: asks for the camera permission, takes a picture with the device's camera
 * app, writes it as JPEG to the config's path (scaled to the config's size when one is set) with a
 * thumbnail beside it, has the media scanner index it and hands its [MediaFileInfo] back.
 */
class MediaRecorderActivity : Activity() {
    private lateinit var config: RecordConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to a default RecordConfig, so later code never sees a null
        // config.
        config = intent.getParcelableExtra(EXTRA_CONFIG) ?: RecordConfig()
        // After recreation the camera app has already been started, so returning here avoids a
        // second launch while its result still reaches onActivityResult.
        if (savedInstanceState != null) {
            return
        }
        // Runtime permissions exist only from API 23; below that, the manifest grant is enough.
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capture()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSION) {
            return
        }
        // An empty grant array, as when the request is interrupted, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture()
        } else {
            setResult(RESULT_CANCELED, Intent().putExtra(RECORDER_PERMISSION, PERMISSION_DENIED))
            finish()
        }
    }

    private fun capture() {
        // No output file is given, so the camera app returns only a small bitmap in the data
        // extra, and save writes that out.
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (config.mirrored) {
            capture.putExtra(EXTRA_CAMERA_FACING, 1)
        }
        try {
            startActivityForResult(capture, REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) {
            return
        }
        // A cancelled shot and a camera app that returns no bitmap both end as RESULT_CANCELED
        // below.
        val picture = data?.getParcelableExtra<Bitmap>("data")
        val info = if (resultCode == RESULT_OK && picture != null) save(picture) else null
        if (info == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(TOKEN_MEDIA, info))
        }
        finish()
    }

    private fun save(picture: Bitmap): MediaFileInfo? {
        // Without a config path, the picture goes to the cache dir under a time-based name.
        val path = config.path ?: File(cacheDir, "record_${System.currentTimeMillis()}.jpg").path
        File(path).parentFile?.let { createDirectory(it.path) }
        // Both sides must be positive for scaling; the picture is stretched to exactly that size,
        // so it keeps its aspect ratio only if the config's matches.
        val bitmap = if (config.width > 0 && config.height > 0) {
            Bitmap.createScaledBitmap(picture, config.width, config.height, true)
        } else {
            picture
        }
        // A failed write returns null, which onActivityResult turns into RESULT_CANCELED; the
        // thumbnail's write result is not checked.
        saveBitmap(bitmap, path) ?: return null
        config.thumbnailPath?.let {
            File(it).parentFile?.let { dir -> createDirectory(dir.path) }
            val side = dpToPx(this, THUMBNAIL_DP)
            saveBitmap(ThumbnailUtils.extractThumbnail(bitmap, side, side), it)
        }
        // Scanned after both writes, so the index sees the finished file.
        scanMediaFile(this, path)
        // Id and duration are 0 because the file is not yet in MediaStore when this is built and a
        // still picture has no length. Width and height are those of the saved bitmap.
        return MediaFileInfo(0, path, "image/jpeg", 0, bitmap.width, bitmap.height, File(path).length())
    }

    companion object {
        const val EXTRA_CONFIG = "RECORD_CONFIG"
        const val TOKEN_MEDIA = "TOKEN_MEDIA"
        const val RECORDER_PERMISSION = "RECORDER_PERMISSION"
        /**
         * The value put under RECORDER_PERMISSION when the camera permission was refused.
         */
        const val PERMISSION_DENIED = 256
        private const val EXTRA_CAMERA_FACING = "android.intent.extras.CAMERA_FACING"
        private const val REQUEST_CAPTURE = 1
        private const val REQUEST_PERMISSION = 2
        private const val THUMBNAIL_DP = 64
    }
}
