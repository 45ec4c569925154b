/*
 * A callback interface with a single no-argument onRefresh hook.
 */
package com.evtedor.app.contract.docmeta

interface RefreshListener {
    fun onRefresh()
}
