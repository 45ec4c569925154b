/*
 * Parses one patch entry from a JSON string into final fields, and toString writes the same four
 * keys back. Only sourcePath can change after construction, and it stays null until FrankieHost
 * sets it.
 */
package com.bytedance.frankie.patch.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One patch of the server's list: name, MD5, the URL-encoded JSON array of its download URLs and
 * whether sub processes load it too. toString() is the form MossSync stores and the constructor
 * reads back. The source path (the patch's file in the patch dir) is set by FrankieHost.
 */
public final class PatchInfo {
    private final String name;
    private final String md5;
    private final String url;
    private final boolean subProcess;
    private String sourcePath;

    public PatchInfo(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        name = object.optString("name");
        md5 = object.optString("md5");
        url = object.optString("url");
        subProcess = object.optBoolean("sub_process");
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public boolean supportsSubProcess() {
        return subProcess;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** The same file: the copy of the patch that is checked and loaded. */
    public String getTargetPath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("name", name).put("md5", md5).put("url", url)
                    .put("sub_process", subProcess).toString();
        } catch (JSONException e) {
            // A failed serialisation yields "", which the constructor reads back as a patch with
            // empty fields.
            return "";
        }
    }
}
