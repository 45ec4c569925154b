/*
 * Groups seven parameter types, one per operation: delete forever, restore, delete, star, encrypt,
 * copy and rename. Each extends NativeParam, is marked @Keep and is filled only by its
 * constructor. Apart from DeleteForeverParam's public fileId, the fields are private and have no
 * getters.
 */
package com.evtedor.app.list.beans;

import androidx.annotation.Keep;

import com.evtedor.app.contract.rnbridge.NativeParam;

@Keep
public class MoreOperationParam {
    @Keep
    public static class DeleteForeverParam extends NativeParam {
        /**
         * Public, unlike the private fileId fields of the other types, so it can be read directly.
         */
        public String fileId;

        public DeleteForeverParam(final String fileId) {
            this.fileId = fileId;
        }
    }

    @Keep
    public static class RestoreParam extends NativeParam {
        private String fileId;

        public RestoreParam(final String fileId) {
            this.fileId = fileId;
        }
    }

    @Keep
    public static class DeleteParam extends NativeParam {
        private String fileId;

        public DeleteParam(final String fileId) {
            this.fileId = fileId;
        }
    }

    @Keep
    public static class StarParam extends NativeParam {
        private String fileId;
        /**
         * Stored exactly as passed; the constructor applies no range check.
         */
        private int star;
        private String docType;

        public StarParam(final String fileId, final int star, final String docType) {
            this.fileId = fileId;
            this.star = star;
            this.docType = docType;
        }
    }

    @Keep
    public static class EncryptParam extends NativeParam {
        private String fileId;
        /**
         * Stored exactly as passed, with no range check.
         */
        private int encrypted;
        private String docType;

        public EncryptParam(final String fileId, final int encrypted, final String docType) {
            this.fileId = fileId;
            this.encrypted = encrypted;
            this.docType = docType;
        }
    }

    @Keep
    public static class CopyDocParam extends NativeParam {
        private String fileId;

        public CopyDocParam(final String fileId) {
            this.fileId = fileId;
        }
    }

    @Keep
    public static class RenameParam extends NativeParam {
        /**
         * Named id rather than fileId, unlike the other parameter types.
         */
        private String id;
        private String docType;
        private String docName;

        public RenameParam(final String id, final String docType, final String docName) {
            this.id = id;
            this.docType = docType;
            this.docName = docName;
        }
    }
}
