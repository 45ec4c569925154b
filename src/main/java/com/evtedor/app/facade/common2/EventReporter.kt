/*
 * Contract for reporting category, action and label events with JSON data, and for flushing.
 */
package com.evtedor.app.facade.common2

import org.json.JSONObject

interface EventReporter {

    fun flush()

    fun report(category: String?, action: String?, label: String?, data: JSONObject?)
}
