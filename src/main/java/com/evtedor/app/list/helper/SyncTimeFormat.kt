/*
 * Builds a date-time pattern by appending a 24-hour " HH:mm" part to the localized date format
 * string.
 */
package com.evtedor.app.list.helper

import android.content.Context
import com.evtedor.app.list.ListResources.ListStringResource

object SyncTimeFormat {

    fun getDateTimePattern(context: Context): String {
        return context.getString(ListStringResource.MubuNative_Util_DateTimeFormat) + " HH:mm"
    }
}
