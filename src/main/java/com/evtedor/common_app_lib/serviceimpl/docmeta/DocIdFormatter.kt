/*
 * Casts the input to Number, converts it to Long and returns DocMetaUtil.formatId of it as R.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import io.reactivex.d.h

class DocIdFormatter<T, R> : h<T, R> {

    companion object {

        val instance = DocIdFormatter<Any, Any>()

    }

    override fun apply(t: T): R {
        return DocMetaUtil.formatId((t as Number).toLong()) as R
    }
}
