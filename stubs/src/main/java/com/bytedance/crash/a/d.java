package com.bytedance.crash.a;

import java.util.List;

/**
 * Stand-in for the crash SDK's Alog collector callback (com.bytedance.crash.a.d, not served): the Alog files of a
 * folder that go with a crash at the given time (null for none).
 */
public interface d {
    List<String> a(String path, long time);
}
