/*
 * Server reply to an import: file gives the new document's id and name.
 */
package com.evtedor.app.main.fileimport;

/** The server's answer to an import: the new document. */
public final class ImportFileResponse {
    public FileInfo file;

    public static final class FileInfo {
        public String id;
        public String name;
    }
}
