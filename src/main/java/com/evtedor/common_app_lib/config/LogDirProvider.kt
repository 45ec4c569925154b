package com.evtedor.common_app_lib.config

import android.content.Context
import java.io.File

class LogDirProvider(private val context: Context) {

    fun getLogDir(): String {
        val logBuilder = StringBuilder(context.getFilesDir().path)
        // The path ends with a separator, as in "<filesDir>/log/", so file names can be appended
        // directly.
        logBuilder.append(File.separator).append("log").append(File.separator)
        val logPath = logBuilder.toString()
        try {
            val file = File(logPath)
            if (!file.exists()) {
                // The result of mkdirs is not checked, so the directory may still be missing on
                // return.
                file.mkdirs()
            }
        } catch (e: Exception) {
            // Creating the directory is best effort; the path is returned either way
        }

        return logPath
    }

}
