/*
 * Extends NativeParam so a NativeMessage can carry it. The constructor stores the id exactly as
 * given.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.NativeParam;

/** Asks the RN side for a document's definition by its id. */
@Keep
public class GetDefParam extends NativeParam {
    public String id;

    public GetDefParam(String id) {
        this.id = id;
    }
}
