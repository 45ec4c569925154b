/*
 * Defines callbacks for a node moved between folders, or for other tree changes.
 */
package com.evtedor.app.foldertree

interface TreeListener {
    fun onNodeMoved(sourceFolderId: String, targetFolderId: String)
    fun onTreeChanged()
}
