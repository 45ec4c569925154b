/*
 * Collects the settings that the editor's web side is given as public fields, and turns them into
 * a Gson JsonObject through toJsonObject. Fields without an initializer start as null or 0, and
 * the rest start with the defaults shown.
 */
package com.evtedor.app.editor.webview;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

/**
 * Keeps the class from being stripped when the code is minified. Gson reaches the fields only by
 * reflection, so no direct code refers to them.
 */
@Keep
public class EditorWebSettingParams {
    public static IMoss changeQuickRedirect;

    public String documentDeleted;
    public String device;

    public String osName;
    public String openName = "";
    public String channel = "";
    public String channelId = "";
    public String version;
    public String clientVersion;
    public String abSdkVersion = "";
    public String userName;
    public String docId;
    public long userLevel;
    public boolean isOpenOfflineCollaborative = false; // 默认关闭离线协同
    public String host;
    public String noteCollapsable;
    public long editorVersion;
    public String curUID;
    public String theme = "white";
    public String deviceId;

    /**
     * 转换成jsonObject
     */
    public JsonObject toJsonObject() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1329, new Class[0], JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1329, new Class[0], JsonObject.class);
        }
        // Gson names each JSON key after its Java field. With a plain new Gson(), null fields such
        // as an unset device are left out of the tree, while empty strings, false, 0 and the
        // "white" theme are written. A new Gson is built on every call.
        return new Gson().toJsonTree(this, new TypeToken<EditorWebSettingParams>() {}.getType()).getAsJsonObject();
    }
}
