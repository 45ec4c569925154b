/*
 * Extends JSBody with one public content string, which stays null until filled.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.JSBody;

/** A document's definition as JSON text. */
@Keep
public class GetDefJSBody extends JSBody {
    public String content;
}
