/*
 * Only the companion's factory is used; without JvmStatic, Java callers reach it as
 * RecordLauncher.Companion.createIntent.
 */
package com.ss.android.lark.mediarecorder

import android.content.Context
import android.content.Intent

/**
 * Starts the recorder. The caller starts the intent for a result: RESULT_OK carries the
 * [com.ss.android.lark.mediarecorder.model.MediaFileInfo] under [MediaRecorderActivity.TOKEN_MEDIA];
 * RESULT_CANCELED carries [MediaRecorderActivity.RECORDER_PERMISSION] = 256 when the camera
 * permission was refused.
 */
class RecordLauncher {
    companion object {
        /**
         * The config travels as a parcelable extra, which MediaRecorderActivity reads back and
         * replaces with a default when absent.
         */
        fun createIntent(context: Context, config: RecordConfig): Intent {
            return Intent(context, MediaRecorderActivity::class.java)
                    .putExtra(MediaRecorderActivity.EXTRA_CONFIG, config)
        }
    }
}
