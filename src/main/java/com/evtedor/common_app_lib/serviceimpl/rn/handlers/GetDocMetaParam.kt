package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.JSParam

/**
 * The document whose title JS asks for.
 */
@Keep
class GetDocMetaParam(val fileId: String?) : JSParam()
