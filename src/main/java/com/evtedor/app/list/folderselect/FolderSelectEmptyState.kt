/*
 * Gives the folder picker a lambda that builds its empty-state view, adding a no-folder text to
 * the default parts. Each call of emptyViewProvider builds a fresh state from the held context.
 */
package com.evtedor.app.list.folderselect

import android.content.Context
import com.evtedor.app.facade.empty.buildEmptyState
import com.evtedor.app.list.R

class FolderSelectEmptyState(val context: Context) {

    val emptyViewProvider = {
        buildEmptyState {
            applyIconBlock {
                fillDefaultTexts(context)
                addText {
                    1 to context.getString(R.string.MubuNative_List_NoFolder)
                }
            }
            applyTextBlock {
                fillDefaultIcons()
            }
        }
    }

}
