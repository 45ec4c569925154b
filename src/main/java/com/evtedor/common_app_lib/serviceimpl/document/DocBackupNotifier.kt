/*
 * Receives a document-backup notification through the bridge's result consumer, logs its file id
 * and definition, and hands both to the backup service's renameBackup.
 */
package com.evtedor.common_app_lib.serviceimpl.document

import com.evtedor.app.contract.backup.DocumentBackupService
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.editor.rn.notify.DocBackupParam
import com.evtedor.app.util.AppLogger

class DocBackupNotifier(private val backupService: DocumentBackupService)
    : RNBridgeService.ResultConsumer<DocBackupParam>() {
    override fun accept(data: DocBackupParam?) {
        AppLogger.logDebug("XyzTest->DocBackUpNotify", "fileId: ${data?.fileId} definition: ${data?.definition}")
        // A null payload is not filtered out, so both arguments then arrive as null.
        backupService.renameBackup(data?.fileId, data?.definition)
    }
}
