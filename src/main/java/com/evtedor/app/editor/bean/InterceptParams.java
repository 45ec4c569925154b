/*
 * Plain data holder for an interception result with file type, file ID and an intercepted flag;
 * @Keep stops code shrinking from removing or renaming it.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

@Keep
public class InterceptParams {

    public static IMoss changeQuickRedirect;
    public String fileType;
    public boolean intercepted;
    public String fileId;

    @Override
    public String toString() {

        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 468, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 468, new Class[0], String.class);
        }

        // Null fields print as the text null inside the quotes.
        return "InterceptParams{" +
                "fileType='" + fileType + '\'' +
                ", intercepted=" + intercepted +
                ", fileId='" + fileId + '\'' +
                '}';
    }
}
