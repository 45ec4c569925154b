package com.evtedor.common_app_lib.serviceimpl.docmeta

import io.reactivex.d.g

/**
 * Stateless; accept drops every value, so one shared instance serves all.
 */
class NoOpConsumer<T> : g<T> {

    companion object {

        val instance = NoOpConsumer<Any>()

    }

    override fun accept(result: T) {

    }
}
