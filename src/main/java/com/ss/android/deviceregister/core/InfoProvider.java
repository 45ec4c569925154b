package com.ss.android.deviceregister.core;

/** A source of extra header information (AppLog.ExtraInfoSource). */
public interface InfoProvider {
}
