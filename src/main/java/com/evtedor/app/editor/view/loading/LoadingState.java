/*
 * A mutable holder for one loading status that starts at LOADING_ING; LoadingStateDef lists its
 * three int values.
 */
package com.evtedor.app.editor.view.loading;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingState {
    //0：加载中，1:加载完成 2 ：页面出错
    public int loadingStatus = LoadingStateDef.LOADING_ING;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingStateDef {
        int LOADING_ING = 0;
        int LOADING_FINISH = 1;
        int LOADING_ERROR = 2;
    }
}
