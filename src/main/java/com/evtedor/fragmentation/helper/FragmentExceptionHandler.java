/*
 * Receives transaction problems that the library reports instead of throwing.
 */
package com.evtedor.fragmentation.helper;

/**
 * Told of a transaction that had to be committed after the host's state was saved.
 */
public interface FragmentExceptionHandler {
    void onException(Exception e);
}
