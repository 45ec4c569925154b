/*
 * Source-only annotation grouping the loading-state integers 0, 1 and 2 that EditorViewModel keeps
 * in its loadingState LiveData.
 */
package com.evtedor.app.editor.pluginhost.loading;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LoadingState {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingStateDef {

        int LOADING_ING = 0;
        int LOADING_FINISH = 1;
        int LOADING_ERROR = 2;
    }
}
