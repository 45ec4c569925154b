/*
 * Immutable pair of a meta type and a document id, passed to the DocMetaService delete, restore
 * and permanent-delete calls.
 */
package com.evtedor.app.contract.docmeta.param;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * Service 描述:修改文档库操作对象
 */
public class DeleteOrRestoreOpInfo {

    private final String metaType;

    private final String docId;

    public static IMoss quickRedirect;

    public DeleteOrRestoreOpInfo(@NonNull String metaType, @NonNull String docId) {
        this.metaType = metaType;
        this.docId = docId;
    }

    public final String getMetaType() {
        return metaType;
    }

    public final String getDocId() {
        return docId;
    }

    @Override
    public String toString() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 256, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, quickRedirect, false, 256, new Class[0], String.class);
        }
        return "DeleteOrRestoreOpInfo{metaType='" + metaType + "', id='" + docId + "'}";
    }
}
