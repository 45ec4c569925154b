package com.evtedor.app.facade.common2

import org.json.JSONObject

/**
 * With no delegate, flush does nothing and report drops the event.
 */
object EventReporterHolder : EventReporter {

    private var delegate: EventReporter? = null

    override fun flush() {
        delegate?.flush()
    }

    override fun report(category: String?, action: String?, label: String?, data: JSONObject?) {
        delegate?.report(category, action, label, data)
    }

}
