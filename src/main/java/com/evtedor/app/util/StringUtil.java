/*
 * Null-tolerant string helpers: a length that counts null as 0 and a URL cut before its query.
 * Both first call MossProxy.iS and, when it is true, return MossProxy.aD's result.
 */
package com.evtedor.app.util;

import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

/**
 * 字符串相关方法汇总.
 */
public final class StringUtil {
    public static IMoss moss;

    public static int length(final String str) {
        if (MossProxy.iS(new Object[]{str}, null, moss, true, 5803, new Class[]{String.class}, int.class)) {
            return (Integer) MossProxy.aD(new Object[]{str}, null, moss, true, 5803, new Class[]{String.class}, int.class);
        }
        // TextUtils.isEmpty is true for null and "", so both give 0.
        if (!TextUtils.isEmpty(str)) {
            return str.length();
        }
        return 0;
    }
    /**
     * 获取去掉查询参数的url
     *
     * @return 去掉 ? 及其后查询参数的 url
     */
    public static String getUrlWithoutQuery(final String url) {
        String result = url;
        if (MossProxy.iS(new Object[]{url}, null, moss, true, 5804, new Class[]{String.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{url}, null, moss, true, 5804, new Class[]{String.class}, String.class);
        }
        try {
            // Cuts at the first '?', so any fragment after it goes too: "a/b?x=1#f" gives "a/b". A
            // null url throws inside the try, is logged, and comes back as null.
            final int index = url.indexOf("?");
            if (index >= 0) {
                result = url.substring(0, index);
            }
        } catch (final Throwable e) {
            AppLogger.logVerbose("StringUtil", "getUrl: ", e);
        }
        return result;
    }
}
