/*
 * A JSParam holding four public strings, type, dataId, fileId and content, with no defaults.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.JSParam;

@Keep
public class CollaborativeDataStoreParam extends JSParam {
    public String type;
    public String dataId;
    public String fileId;
    public String content;
}
