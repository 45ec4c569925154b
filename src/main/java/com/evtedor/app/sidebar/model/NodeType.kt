/*
 * Row kinds; each value is the view type its provider returns.
 */
package com.evtedor.app.sidebar.model

enum class NodeType(val value: Int) {
    Root(0),
    Empty(1),
    File(2),
    Folder(3),
    Trash(4)
}
