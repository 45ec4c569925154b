/*
 * Supplies patch entries to the MossProvider base class and gets each patch file into place.
 * loadInfos turns the configured PatchInfo list into MossInfo records with a cache-side source
 * path and a per-app local path. ensurePatchExist downloads the source through MossConfig when its
 * MD5 differs, then copies it to the target path. verifyInfo accepts the target only if its MD5
 * matches and its signing certificates equal those of the installed package. A download happens
 * only when the host environment has sub-process work enabled, and other processes are then
 * notified through MossSync.
 */
package com.bytedance.frankie.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.frameworks.base.core.app.info.AppInfoUtils;
import com.bytedance.frankie.FrankieHost;
import com.bytedance.frankie.patch.download.PatchInfo;
import com.bytedance.frankie.sync.MossSync;
import com.bytedance.frankie.verify.CertificateUtils;
import com.bytedance.frankie.verify.PatchUtils;
import com.moss.core.MossInfo;
import com.moss.core.MossProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地拷贝-补丁提供者
 */

public final class MossPatchProvider extends MossProvider {

    /**
     * Source of the patch list, the cache prefix and the download step; all three overrides read
     * it.
     */
    private MossConfig config;

    public MossPatchProvider(MossConfig config) {
        this.config = config;
    }

    @Override
    protected final List<MossInfo> loadInfos(Context context) {
        List<PatchInfo> list = config.getPatchInfos();
        if (CollectionUtils.isEmpty(list)) {
            // Null, not an empty list, is returned when no patches are configured.
            return null;
        }
        List<MossInfo> infos = new ArrayList<>(list.size());
        for (PatchInfo patchInfo : list) {
            if (patchInfo == null) {
                // Null entries are skipped, so the result can be shorter than the configured list.
                continue;
            }
            MossInfo mossInfo = new MossInfo();
            mossInfo.setName(patchInfo.getName());
            mossInfo.setTargetPath(patchInfo.getTargetPath());
            mossInfo.setMd5(patchInfo.getMd5());
            String suffix = FrankieHost.getInstance().getEnv().getSuffix();
            // The source path joins the cache prefix, the patch name and the environment suffix;
            // for example, prefix "p/", name "a" and suffix "s" give "p/a_s_moss".
            mossInfo.setSourcePath(config.getCachePrefix() + mossInfo.getName() + "_" + suffix + "_moss");
            String md5 = DigestUtils.md5Hex(AppInfoUtils.getAppInfo(context));
            // Only the first 8 hex characters of the app-info digest go into the local file name,
            // so a different digest gives a different local path.
            if (md5 != null && md5.length() > 8) {
                md5 = md5.substring(0, 8);
            }
            mossInfo.setLocalPath(context.getCacheDir() + File.separator + "moss" + File.separator
                    + mossInfo.getName() + "_" + md5 + "_" + suffix + "_moss");
            mossInfo.setLocalName("");
            mossInfo.setTargetPath(patchInfo.getSourcePath());
            infos.add(mossInfo);
        }
        return infos;
    }

    @Override
    protected final boolean verifyInfo(Context context, MossInfo info) {
        // The MD5 is taken from the target path, which is the file ensurePatchExist copies into
        // place.
        String fileMd5 = PatchUtils.getFileMd5(info.getTargetPath());
        // 签名校验
        String filePath = info.getTargetPath();

        List<String> packageSigs =
                CertificateUtils.getPackageSignatures(context, context.getPackageName());
        List<String> archiveSigs = CertificateUtils.getJarCertificates(filePath);
        // Both lists are sorted, so the element-by-element comparison below does not depend on the
        // order in which signatures were returned.
        Collections.sort(packageSigs);
        Collections.sort(archiveSigs);
        boolean certificateEqual = false;
        // An empty list on either side, or different counts, leaves certificateEqual false.
        if (packageSigs.size() > 0 && archiveSigs.size() > 0
                && packageSigs.size() == archiveSigs.size()) {
            certificateEqual = true;
            for (int i = 0; i < packageSigs.size(); i++) {
                if (!packageSigs.get(i).equals(archiveSigs.get(i))) {
                    certificateEqual = false;
                    break;
                }
            }
        }
        Log.d("Frankie", "verifyMoss:" + certificateEqual);
        // Both checks must pass; a null expected MD5 fails verification.
        return info.getMd5() != null && info.getMd5().equals(fileMd5) && certificateEqual;
    }

    @Override
    protected final boolean ensurePatchExist(MossInfo info) {
        // 如果md5为空，不做补丁
        if (TextUtils.isEmpty(info.getMd5())) {
            return false;
        }
        try {
            // 如果本地存在，跳过
            String fileMd5 = PatchUtils.getFileMd5(info.getSourcePath());
            // A source file whose MD5 already matches skips the download and goes straight to the
            // copy.
            if (!info.getMd5().equals(fileMd5)) {
                if (!FrankieHost.getInstance().getEnv().isSubProcessEnabled()) {
                    Log.d("Frankie", "SubProcess->ensurePatchExist false");
                    return false;
                }
                if (!config.downloadPatch(info)) {
                    return false;
                }
                // Other processes are notified only after a successful download, not when the
                // cached source was already valid.
                MossSync.notifySubProcess(FrankieHost.getInstance().getContext(), false);
                Log.d("Frankie", "download completed! notifySubProcess");
            }
            // 将补丁文件拷贝到目标路径
            String src = info.getSourcePath();
            String toFile = info.getTargetPath();
            File dest = new File(toFile);
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            FileOutputStream fout = null;
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(src);
                fout = new FileOutputStream(dest);
                // Copies in 1 KB chunks and overwrites any existing target file.
                byte[] buf = new byte[1024];
                int i = fin.read(buf);
                while (i > 0) {
                    fout.write(buf, 0, i);
                    i = fin.read(buf);
                }
            } finally {
                // The nested finally closes the input stream even if closing the output throws.
                try {
                    if (fout != null) {
                        fout.close();
                    }
                } finally {
                    if (fin != null) {
                        fin.close();
                    }
                }
            }
        } catch (Exception e) {
            // 出错时以目标文件是否存在为准
        }
        // This is reached after a copy or after any caught exception; a directory at the target
        // path counts as not present.
        File file = new File(info.getTargetPath());
        return file.exists() && file.isFile();
    }
}
