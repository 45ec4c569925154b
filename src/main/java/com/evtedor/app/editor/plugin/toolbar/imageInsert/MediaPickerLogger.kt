/*
 * Forwards the media picker library's Logger callbacks to AppLogger. Each level goes to the
 * AppLogger method of the same name, except exceptions. The class holds no state, so its
 * Parcelable side writes nothing, and CREATOR rebuilds a fresh instance through the Parcel
 * constructor, which reads nothing back.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert

import android.os.Parcel
import android.os.Parcelable
import com.evtedor.app.util.AppLogger
import com.ss.android.lark.mediapicker.service.Logger

/**
 * 图片/视频选择器库使用的日志实现
 */

class MediaPickerLogger : Logger {

    constructor() {}

    constructor(incoming: Parcel) {}

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exceptions are sent to AppLogger.logInfo, not an error level, with e.message (possibly null)
     * and the exception itself.
     */
    override fun logException(tag: String, e: Exception) {
        AppLogger.logInfo(tag, e.message, e)
    }

    override fun logInfo(tag: String, msg: String) {
        AppLogger.logInfo(tag, msg)
    }

    override fun logDebug(tag: String, msg: String) {
        AppLogger.logDebug(tag, msg)
    }

    override fun logWarning(tag: String, msg: String) {
        AppLogger.logWarning(tag, msg)
    }

    override fun logError(tag: String, msg: String) {
        AppLogger.logError(tag, msg)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MediaPickerLogger> = object : Parcelable.Creator<MediaPickerLogger> {
            override fun createFromParcel(parcel: Parcel): MediaPickerLogger {
                return MediaPickerLogger(parcel)
            }

            override fun newArray(size: Int): Array<MediaPickerLogger?> {
                return arrayOfNulls(size)
            }
        }
    }
}
