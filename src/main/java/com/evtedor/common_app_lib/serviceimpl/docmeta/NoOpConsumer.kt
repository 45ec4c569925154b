/*
 * A Consumer that ignores every value, shared through one untyped instance.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import io.reactivex.functions.Consumer

class NoOpConsumer<T> : Consumer<T> {

    companion object {

        val instance = NoOpConsumer<Any>()

    }

    override fun accept(result: T) {

    }
}
