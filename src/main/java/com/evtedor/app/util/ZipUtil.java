/*
 * Writes a zip file from a path. A single file becomes one entry; a folder is walked recursively,
 * and each regular file in it becomes an entry named by its path under the folder's own name.
 */
package com.evtedor.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file, or a folder with everything in it, into a zip file.
 */
public final class ZipUtil {
    private ZipUtil() {
    }

    public static void zip(String sourcePath, String zipPath) throws IOException {
        File source = new File(sourcePath);
        // The output file is created or overwritten before anything is read. The finally block
        // closes it even when adding fails, which can leave a partial zip behind.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            // Entry names start with the source's own name, so zipping a folder docs that holds
            // a.txt gives the entry docs/a.txt.
            add(out, source, source.getName());
        } finally {
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // listFiles returns null when a folder can't be listed, and that folder is then
            // skipped. An empty folder adds no entry, so it does not appear in the zip.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream. Copying 8 KB at a time keeps memory use
            // flat for any file size.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        // Each entry is closed after its data, so the next putNextEntry starts a fresh entry.
        out.closeEntry();
    }
}
