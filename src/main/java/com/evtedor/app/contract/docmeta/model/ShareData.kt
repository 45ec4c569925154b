/*
 * A data class grouping a name with a share id, remember id and password.
 */
package com.evtedor.app.contract.docmeta.model

data class ShareData(
    val name: String?,
    val shareId: String?,
    val shareRememberId: String?,
    val sharePassword: String?
)
