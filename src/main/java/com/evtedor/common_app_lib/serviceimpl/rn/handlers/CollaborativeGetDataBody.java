/*
 * A JSBody with the same four public strings as CollaborativeDataStoreParam: type, dataId, fileId,
 * content.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.JSBody;

@Keep
public class CollaborativeGetDataBody extends JSBody {
    public String type;
    public String dataId;
    public String fileId;
    public String content;
}
