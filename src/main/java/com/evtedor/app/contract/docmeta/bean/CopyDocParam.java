package com.evtedor.app.contract.docmeta.bean;

import androidx.annotation.Keep;

/**
 * Body of the copy-document request: the new document and the source it is copied from.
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

    @Keep
    public static class NewDocBean {
        private final String id;
        private final String name;
        private final String folderId;
        private final long userId;
        private final long createTime;
        private final long updateTime;
        private Long encrypted;

        public NewDocBean(String id, String name, String folderId, long userId, long createTime, long updateTime) {
            this.id = id;
            this.name = name;
            this.folderId = folderId;
            this.userId = userId;
            this.createTime = createTime;
            this.updateTime = updateTime;
        }

        public String getId() {
            return id;
        }

        public Long getEncrypted() {
            return encrypted;
        }

        public void setEncrypted(Long encrypted) {
            this.encrypted = encrypted;
        }
    }

    /**
     * The document copied: its id, and the definition and version to copy when given (null and -1
     * copy the server's current one).
     */
    @Keep
    public static class SourceBean {
        private final String id;
        private final String definition;
        private final long version;

        public SourceBean(String id, String definition, long version) {
            this.id = id;
            this.definition = definition;
            this.version = version;
        }
    }
}
