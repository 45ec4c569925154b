/*
 * Holds the fields parsed from an intercepted URL: the file type, whether interception applies,
 * and the file id used for the offline lookup.
 */
package com.evtedor.app.facade.web.resource;

import androidx.annotation.Keep;

@Keep
public class InterceptParams {

    public String fileType;
    //是否拦截
    public boolean intercepted;
    //文件id
    public String fileId;

    @Override
    public String toString() {
        return "InterceptParams{" +
                "fileType='" + fileType + '\'' +
                ", intercepted=" + intercepted +
                ", fileId='" + fileId + '\'' +
                '}';
    }
}
