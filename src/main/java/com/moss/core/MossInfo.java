package com.moss.core;

/**
 * One patch as the engine handles it: where it is fetched to (source), where the checked copy is
 * loaded from (target), and the MD5 both must match.
 */
public final class MossInfo {
    private String name;
    private String md5;
    private String sourcePath;
    private String targetPath;
    private String localPath;
    private String localName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }
}
