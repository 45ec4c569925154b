/*
 * Describes one resource attached to a document, with its ids, local path, type, size, width and
 * height, through final getters and setters and a toString that prints every field. ResType lists
 * the two type strings, file and image, as a source-retained annotation. It is gone at runtime and
 * does not itself limit what setResType stores.
 */
package com.evtedor.app.editor.bean;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResourceDataBean {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResType {
        String FILE = "file";
        String IMAGE = "image";
    }

    /**
     * String fields start empty rather than null, but the setters store whatever they receive, so
     * null can still appear.
     */
    private String id = "";
    private String fileId = "";
    /**
     * docId has no getter or setter in this class; toString is its only reader here.
     */
    private String docId = "";
    private String localPath = "";
    /**
     * Meant to hold one of the ResType strings, yet any string is accepted.
     */
    private String resType = "";
    /**
     * Size, width and height default to zero until set; width and height are doubles, so
     * fractional values are kept.
     */
    private long resSize;
    private double resWidth;
    private double resHeight;
    public static IMoss mossHandle;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getFileId() {
        return fileId;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final String getResType() {
        return resType;
    }

    public final void setResType(String resType) {
        this.resType = resType;
    }

    public final long getResSize() {
        return resSize;
    }

    public final void setResSize(long resSize) {
        this.resSize = resSize;
    }

    public final double getResWidth() {
        return resWidth;
    }

    public final void setResWidth(double resWidth) {
        this.resWidth = resWidth;
    }

    public final double getResHeight() {
        return resHeight;
    }

    public final void setResHeight(double resHeight) {
        this.resHeight = resHeight;
    }

    @Override
    public String toString() {
        // When MossProxy.iS returns true, MossProxy.aD supplies the string; otherwise all eight
        // fields are concatenated below.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 665, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 665, new Class[0], String.class);
        }
        return "ResourceDataBean{id='" + this.id + "', fileId='" + this.fileId + "', docId='" + this.docId + "', localPath='" + this.localPath + "', resType='" + this.resType + "', resSize=" + this.resSize + ", resWidth=" + this.resWidth + ", resHeight=" + this.resHeight + '}';
    }
}
