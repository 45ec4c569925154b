/*
 * Carries the request body for using a template, a template uuid, a document id and a creation
 * time, and toMap turns these three into a key–value map unless MossProxy redirects the call.
 */
package com.evtedor.app.contract.template.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 使用模板请求体
 */
@Keep
public class UseTemplateParam {

    public static IMoss changeQuickRedirect;
    /**
     * 模板UUID
     */
    public String templateUuid;
    /**
     * 文档ID
     */
    public String docId;
    /**
     * Boxed to a Long when put into the map.
     */
    public long createTime;
    /**
     * 来源，作废
     */
    @Deprecated
    public long source = 0;

    public Map<String, Object> toMap() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 369, new Class[0], Map.class)) {
            return (Map) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 369, new Class[0], Map.class);
        }
        // A fresh HashMap on every call; null templateUuid or docId values are stored as null
        // entries, not left out.
        HashMap<String, Object> map = new HashMap<>();
        map.put("templateUuid", templateUuid);
        map.put("docId", docId);
        map.put("createTime", createTime);
        return map;
    }

}
