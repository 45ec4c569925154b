package com.evtedor.app.contract.docmeta

import io.reactivex.Single

/**
 * Single-method source of Boolean change flags, emitted through Single.
 */
interface ChangeObserver {
    fun observeChanged(): Single<Boolean>
}
