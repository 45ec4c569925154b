package com.evtedor.app.contract.docmeta

import io.reactivex.v

/**
 * Single-method source of Boolean change flags, emitted through v.
 */
interface ChangeObserver {
    fun observeChanged(): v<Boolean>
}
