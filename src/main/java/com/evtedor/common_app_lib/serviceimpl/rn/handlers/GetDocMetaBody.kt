package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.JSBody

/**
 * A document's title, as answered to JS.
 */
@Keep
class GetDocMetaBody(val title: String) : JSBody()
