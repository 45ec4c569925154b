/*
 * Mutable popup state with defaults: unshown, type 0, lastShowTime and rating -1, showTime 0.
 */
package com.evtedor.app.main.feedback.bean

class FeedbackStatus {

    var shown = false

    var popupType = 0

    var lastShowTime: Long = -1

    var rating = -1

    var showTime: Long = 0
}
