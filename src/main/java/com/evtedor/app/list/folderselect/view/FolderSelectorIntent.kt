/*
 * Builds the intent that launches FolderSelectorActivity, writing each argument under the extra
 * key the activity reads back.
 */
package com.evtedor.app.list.folderselect.view

import android.content.Context
import android.content.Intent

/**
 * Java callers get overloads that may omit the trailing backup arguments, which then default to
 * false and 0.
 */
@JvmOverloads
fun createIntent(
    context: Context,
    filesIdAndTypeMap: HashMap<String, String>,
    folderId: String,
    title: String,
    isBatchOperation: Boolean,
    isForBackup: Boolean = false,
    createBackupTime: Long = 0L
): Intent {
    val intent = Intent(context, FolderSelectorActivity::class.java)
    // A HashMap is Serializable, so the activity reads it back with getSerializableExtra.
    intent.putExtra("KEY_MOVE_SOURCE_FILES_ID_AND_TYPE", filesIdAndTypeMap)
    intent.putExtra("folder_id", folderId)
    intent.putExtra("title", title)
    intent.putExtra("KEY_IS_BATCH_OPERATION", isBatchOperation)
    //备份
    intent.putExtra("KEY_IS_FOR_BACKUP", isForBackup)//true是备份
    intent.putExtra("KEY_CREATE_BACKUP_TIME", createBackupTime)
    return intent
}
