package com.bytedance.crash.a;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the crash SDK's default Alog collector (com.bytedance.crash.a.b_2, not served): the log files of the
 * folder written up to the crash time, oldest first.
 */
public final class b_2 implements d {
    @Override
    public List<String> a(String path, long time) {
        List<String> files = new ArrayList<>();
        File[] listed = path == null ? null : new File(path).listFiles();
        if (listed == null) {
            return files;
        }
        Arrays.sort(listed, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        for (File file : listed) {
            if (file.isFile() && file.lastModified() <= time) {
                files.add(file.getAbsolutePath());
            }
        }
        return files;
    }
}
