/*
 * Carries the request for a keyword search scoped to one user and one document, with option
 * starting at 2.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

@Keep
public class AtListParam {

    /**
     * 用户userId(int64)
     */
    public long userId;

    /**
     * 文档id
     */
    public String docId;

    /**
     * 搜索关键字
     */
    public String keywords;

    /**
     * 搜索参数 默认2
     */
    public long option = 2;

}
