/*
 * Another empty abstract Operation base with an empty companion object.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation

abstract class BaseSyncOp : Operation {

    companion object

}
