/*
 * States a tree row can be in: folded, unfolded or selected.
 */
package com.evtedor.app.sidebar.model

enum class NodeStatus {
    Fold,
    Unfold,
    Selected
}
