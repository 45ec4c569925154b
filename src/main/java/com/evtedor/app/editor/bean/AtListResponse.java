/*
 * Models a response built on ResponseBaseData that carries a list of matches, each naming a user,
 * a document and its name, a node, a highlighted text and a modification time.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;

import java.util.List;

@Keep
public class AtListResponse extends ResponseBaseData {

    /**
     * Has no initializer, so it stays null unless assigned.
     */
    public List<Datum> list;

    @Keep
    public static class Datum {
        /**
         * 用户  ID(int64)
         */
        public long userId;
        /**
         * 文档 ID
         */
        public String docId;
        /**
         * 文档名称
         */
        public String docName;
        /**
         * 节点 ID
         */
        public String nodeId;
        /**
         * 高亮文本
         */
        public String highlightText;
        /**
         * 修改时间
         */
        public long modifyTime;
    }
}
