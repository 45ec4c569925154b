/*
 * Unchecked exception carrying only a message, so callers need no throws clause.
 */
package com.evtedor.app.contract.docmeta;

/**
 * Service 描述:文档元信息异常
 */
public final class DocMetaException extends RuntimeException {
    public DocMetaException(String message) {
        super(message);
    }


}
