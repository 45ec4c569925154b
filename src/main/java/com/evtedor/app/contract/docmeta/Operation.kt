/*
 * A contract for a source that reports through an RxJava Single whether its data is dirty, and
 * that delivers documents. Nested annotations name Long codes for star, delete and encrypt states.
 */
package com.evtedor.app.contract.docmeta

import io.reactivex.Single

interface Operation {
    fun observeDirty(): Single<Boolean>
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.VALUE_PARAMETER)
    annotation class StarType {
        companion object {
            const val NO_STAR = 0L
            const val DO_STAR = 1L
        }
    }
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.VALUE_PARAMETER)
    annotation class DeleteType {
        companion object {
            const val NORMAL = 0L
            const val TRASH = 1L
            const val TRASH_ROOT = 2L
            /**
             * The delete codes jump from 2 to 4, so they do not form a contiguous range.
             */
            const val FOREVER = 4L
        }
    }
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.VALUE_PARAMETER)
    annotation class EncryptType {
        companion object {
            const val NO_ENCRYPT = 0L
            const val ENCRYPT = 1L
        }
    }

    /**
     * The element type is unbounded, so callers must cast what is emitted.
     */
    fun observeDocuments(): Single<out Any>

    companion object
}
