/*
 * Supplies patch loading with its inputs: the patch list, the prefix of the download folder, and a
 * download of one patch that reports success as a boolean.
 */
package com.bytedance.frankie.download;

import com.bytedance.frankie.patch.download.PatchInfo;
import com.moss.core.MossInfo;

import java.util.List;

/**
 * What MossPatchProvider needs from its host: the patches to load, the folder downloads go to, and
 * the download of one patch to its source path.
 */
public interface MossConfig {

    List<PatchInfo> getPatchInfos();

    String getCachePrefix();

    boolean downloadPatch(MossInfo info);
}
