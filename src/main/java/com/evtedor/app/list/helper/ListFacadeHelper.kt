/*
 * Exposes the title placeholder from MetaDataHelper as a static method that Java code can call.
 */
package com.evtedor.app.list.helper

import android.content.Context
import com.evtedor.app.facade.metadata.MetaDataHelper

object ListFacadeHelper {

    @JvmStatic
    fun getFacadeValue(context: Context?): String {
        return MetaDataHelper.getTitlePlaceholder(context)

    }


}
