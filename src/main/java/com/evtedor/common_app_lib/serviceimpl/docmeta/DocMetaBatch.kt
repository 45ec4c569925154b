/*
 * Pairs a result value with a flag saying whether metadata needs syncing.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

class DocMetaBatch<T>(
        val resultData: T,
        val needSyncMeta: Boolean
)
