/*
 * Generic message from the JavaScript side carrying a status code, a description, a typed body and
 * the raw body text.
 */
package com.evtedor.app.contract.rnbridge;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

@Keep
public class JSMessage<T> {

    public static IMoss changeQuickRedirect;

    public int code;
    public String desc;
    public T body;
    public String originBody;

    @Override
    public String toString() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 307, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 307, new Class[0], String.class);
        }
        // The typed body is left out; only code, desc and originBody appear, and a null desc or
        // originBody prints as "null".
        return "JSMessage{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", originBody='" + originBody + '\'' +
                '}';
    }
}
