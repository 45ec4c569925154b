/*
 * String constants naming the two document kinds used in RN messages.
 */
package com.evtedor.app.contract.rnbridge;

public interface RNMessageApi {
    @interface DocType {
        // 文档
        String DOCUMENT = "document";
        // 文件夹
        String FOLDER = "folder";
    }
}
