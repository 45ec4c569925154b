/*
 * Payload for a native message that renames a document, carrying its id, its type limited by the
 * DocType annotation, and the new name. @Keep stops code shrinking from removing or renaming these
 * public fields, so their names stay as written.
 */
package com.evtedor.app.facade.rn.nativemessage;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.NativeParam;
import com.evtedor.app.contract.rnbridge.RNMessageApi;

@Keep
public class RenameDocParam extends NativeParam {

    public String id;
    @RNMessageApi.DocType
    public String docType;
    public String docName;

    public RenameDocParam(String id, @RNMessageApi.DocType String docType, String docName) {
        this.id = id;
        this.docType = docType;
        this.docName = docName;
    }
}
