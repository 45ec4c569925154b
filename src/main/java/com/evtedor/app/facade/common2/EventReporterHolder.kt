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

    /**
     * The common event library's start-up: init in every process, start in the main one with the
     * app's identity and cloud config, which the reports then carry.
     */
    object SyncManager {
        var appName: String? = null
            private set
        var channel: String? = null
            private set
        var deviceId: String? = null
            private set
        var config: JSONObject? = null
            private set

        @JvmStatic
        fun init() {
            appName = null
            channel = null
            deviceId = null
            config = null
        }

        @JvmStatic
        fun start(appName: String?, channel: String?, deviceId: String?, config: JSONObject?) {
            this.appName = appName
            this.channel = channel
            this.deviceId = deviceId
            this.config = config
        }
    }

}
