package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;

/**
 * Answer of /v3/api/document/clean.
 */
@Keep
public class CleanDocumentResponse extends ResponseBaseData {
}
