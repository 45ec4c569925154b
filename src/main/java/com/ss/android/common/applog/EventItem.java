package com.ss.android.common.applog;

/** An item of the queue from AppLog's action thread to the Sender. */
abstract class EventItem {
}
