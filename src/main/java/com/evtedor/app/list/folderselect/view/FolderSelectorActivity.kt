/*
 * Hosts the folder-selection screen. It reads the move source map, target folder id, title and
 * batch and backup flags from the launching intent and hands them to one FolderSelectFragment in
 * the container. The fragment is tagged "select_root_tag" and is created only when no fragment
 * with that tag exists yet. So when the activity is recreated, it keeps the fragment the system
 * restored rather than adding a second one.
 */
package com.evtedor.app.list.folderselect.view

import android.os.Bundle
import com.evtedor.app.contract.skinsupport.AppSkinService
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.app.list.ListResources

@AppSkinService.Skinable
class FolderSelectorActivity : BaseActivity() {

    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)
        setContentView(ListResources.LayoutIds.list_activity_folder_selector)
        if (supportFragmentManager.findFragmentByTag("select_root_tag") == null) {
            var fileIdAndTypes = HashMap<String, String>()
            var folderId = ""
            var title = ""
            var isBatchOperation = false
            var isForBackup = false
            var createBackupTime = 0L
            // Without an intent the defaults above stay as they are; a missing string extra falls
            // back to an empty string.
            intent?.let {
                fileIdAndTypes = it.getSerializableExtra("KEY_MOVE_SOURCE_FILES_ID_AND_TYPE")
                        as HashMap<String, String>
                isBatchOperation = it.getBooleanExtra("KEY_IS_BATCH_OPERATION", false)
                folderId = it.getStringExtra("folder_id") ?: ""
                title = it.getStringExtra("title") ?: ""
                isForBackup = it.getBooleanExtra("KEY_IS_FOR_BACKUP", false)
                // The 0L fallback matches the default that createIntent writes when no backup time
                // is given.
                createBackupTime = it.getLongExtra("KEY_CREATE_BACKUP_TIME", 0L)
            }
            val fragment =
                FolderSelectFragment.newInstance(
                    fileIdAndTypes,
                    folderId, title, isBatchOperation, isForBackup, createBackupTime
                )
            supportFragmentManager.beginTransaction()
                .replace(ListResources.id.container, fragment,
                    "select_root_tag").commit()
        }
    }
}
