/*
 * Receives from the backup list presenter either the converted backup entries or an error message.
 */
package com.evtedor.app.list.backup

import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.list.beans.DocumentBean

interface BackupListView : MvpView {
    fun showDocumentList(result: ArrayList<DocumentBean>)
    fun showError(message: String?)
}
