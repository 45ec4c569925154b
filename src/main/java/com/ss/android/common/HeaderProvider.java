package com.ss.android.common;

/** Supplies the app's config version; a change makes AppLog fetch the log settings again. */
public interface HeaderProvider {
    int getVersion();
}
