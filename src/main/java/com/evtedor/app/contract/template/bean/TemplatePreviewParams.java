/*
 * Holds only the uuid, set through a setter with no getter, and null until set.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

/** Body of /v3/api/template/view. */
@Keep
public class TemplatePreviewParams {
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
