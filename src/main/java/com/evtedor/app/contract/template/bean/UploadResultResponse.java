/*
 * Holds one result per item sent, each exposing only its int code. result has no initializer and
 * stays null if the answer never fills it.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import java.util.List;

/** Answer of /v3/api/template/add and push_event: one result per item sent, in order. */
@Keep
public class UploadResultResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    @Keep
    public static class ResultBean {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
