/*
 * Saves a list of Parcelable items to a file as one marshalled Parcel and loads it back as
 * MediaItem objects. Saving writes a count followed by the typed list, and loading reads them in
 * the same order. Failures are logged through MediaPickerLogger and come back as false or an empty
 * list instead of being thrown.
 */
package com.ss.android.lark.mediapicker.util

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.ss.android.lark.mediapicker.service.MediaPickerLogger
import com.ss.android.lark.mediapicker.entity.MediaItem
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList

class ParcelFileUtil {

    companion object {

        fun <T : Parcelable> saveParcelList(filePath: String, datas: List<T>): Boolean {
            if (TextUtils.isEmpty(filePath)) {
                return false
            }
            val file = File(filePath)
            // An existing file is deleted first so that no old bytes remain; otherwise the parent
            // directory is created.
            if (file.exists()) {
                file.delete()
            } else {
                file.parentFile.mkdir()
            }
            try {
                FileOutputStream(filePath).use { fileOutputStream ->
                    BufferedOutputStream(fileOutputStream).use { bufferedOutputStream ->
                        val parcel = Parcel.obtain()
                        // The count goes first and the load side reads it to size its list.
                        // writeTypedList then stores its own length and the items after it.
                        parcel.writeInt(datas.size)
                        parcel.writeTypedList(datas)
                        bufferedOutputStream.write(parcel.marshall())
                        bufferedOutputStream.flush()
                        parcel.recycle()
                    }
                }
                return true
            } catch (e: Exception) {
                MediaPickerLogger.logException(e)
            }

            return false
        }

        fun loadParcelList(filePath: String): List<MediaItem> {
            if (TextUtils.isEmpty(filePath)) {
                return emptyList()
            }
            val file = File(filePath)
            if (!file.exists()) {
                return emptyList()
            }
            try {
                FileInputStream(file).use { fis ->
                    val buffer = ByteArray(fis.available())
                    fis.read(buffer)
                    val parcel = Parcel.obtain()
                    parcel.unmarshall(buffer, 0, buffer.size)
                    // unmarshall leaves the read position at the end of the data, so it must go
                    // back to 0 before the first readInt.
                    parcel.setDataPosition(0)// 该处不要忘了
                    val count = parcel.readInt()
                    val typedArrayList = ArrayList<MediaItem>(count)
                    parcel.readTypedList(typedArrayList, MediaItem.CREATOR)
                    parcel.recycle()
                    return typedArrayList
                }
            } catch (e: Exception) {
                MediaPickerLogger.logException(e)
            }

            return emptyList()
        }

        /**
         * Returns a new ArrayList on each call, so every caller gets its own mutable list.
         */
        private fun emptyList(): ArrayList<MediaItem> {
            return ArrayList(0)
        }
    }
}
