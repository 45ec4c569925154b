/*
 * Sender only checks the item's type, which makes it run a full pack. sessionId is not read there.
 */
package com.ss.android.common.applog;

/** The stored session that this process goes on with; what earlier runs left is uploaded. */
final class SessionStartItem extends EventItem {
    long sessionId;
}
