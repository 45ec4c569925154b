/*
 * Response payload holding optional folder and document lists plus a master version, extending
 * ResponseBaseData.
 */
package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep

import com.evtedor.app.contract.bean.ResponseBaseData

import java.util.ArrayList

/**
 * Either list may be null, so check before iterating.
 */
@Keep
class SyncMetaResponseData(val folders: ArrayList<FolderEntity>?,
                           val documents: ArrayList<DocumentEntity>?,
                           val masterVersion: Long) : ResponseBaseData()
