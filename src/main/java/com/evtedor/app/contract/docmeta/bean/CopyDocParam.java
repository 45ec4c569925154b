/*
 * Carries a copy request as two nested beans, the new document and its source, set through plain
 * setters that check nothing. Either part stays null until it is set. @Keep stops shrinking from
 * renaming or removing these classes and fields, which matters when they are serialized by name.
 */
package com.evtedor.app.contract.docmeta.bean;

import androidx.annotation.Keep;

/**
 * Asks the server to copy a document: the new document's fields and the source it comes from.
 */
@Keep
public class CopyDocParam {
    private NewDocBean newDoc;
    private SourceBean source;

    public NewDocBean getNewDoc() {
        return newDoc;
    }

    public void setNewDoc(NewDocBean newDoc) {
        this.newDoc = newDoc;
    }

    public SourceBean getSource() {
        return source;
    }

    public void setSource(SourceBean source) {
        this.source = source;
    }

    /** The new document, as it is stored. */
    @Keep
    public static class NewDocBean {
        public String id;
        public String name;
        public String folderId;
        public long userId;
        public long createTime;
        public long updateTime;
        /**
         * A boxed Long that the constructor never sets, so it stays null until assigned, unlike
         * the primitive fields around it.
         */
        public Long encrypted;

        /**
         * Takes every field except encrypted and stores the strings as given, null included.
         */
        public NewDocBean(String id, String name, String folderId, long userId, long createTime, long updateTime) {
            this.id = id;
            this.name = name;
            this.folderId = folderId;
            this.userId = userId;
            this.createTime = createTime;
            this.updateTime = updateTime;
        }
    }

    /** The source document, with its definition when the copy comes from a backup. */
    @Keep
    public static class SourceBean {
        public String id;
        public String definition;
        public long timestamp;

        /**
         * Stores the definition as given, so a copy that does not come from a backup can pass
         * null.
         */
        public SourceBean(String id, String definition, long timestamp) {
            this.id = id;
            this.definition = definition;
            this.timestamp = timestamp;
        }
    }
}
