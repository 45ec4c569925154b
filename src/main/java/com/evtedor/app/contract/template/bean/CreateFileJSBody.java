/*
 * Extends JSBody to carry one public fileId, which stays null until the answer fills it.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.JSBody;

/** The id of the document the RN side created. */
@Keep
public class CreateFileJSBody extends JSBody {
    public String fileId;
}
