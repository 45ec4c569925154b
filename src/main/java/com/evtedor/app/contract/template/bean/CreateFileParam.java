/*
 * Extends NativeParam so a NativeMessage can carry it. The constructor stores the definition text
 * exactly as given, null included.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.NativeParam;

/** Asks the RN side to create a document from a definition. */
@Keep
public class CreateFileParam extends NativeParam {
    public String definition;

    public CreateFileParam(String definition) {
        this.definition = definition;
    }
}
