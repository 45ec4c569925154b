/*
 * Models an image upload response on top of ResponseBaseData as a list of items, each holding a
 * file id and a uri.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.bean.ResponseBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传返回值
 */

@Keep
public class ImageUpLoadResponse extends ResponseBaseData {

    /**
     * Starts as an empty list sized for one item, so it is non-null until something assigns null.
     */
    public List<ImageItem> images = new ArrayList<>(1);

    @Keep
    public static class ImageItem {
        public static IMoss changeQuickRedirect;

        /**
         * Empty-string defaults mean an unset field prints as '' in toString rather than as null.
         */
        public String fileId = "";
        public String uri = "";

        @Override
        public String toString() {
            // When MossProxy.iS returns true, the string from MossProxy.aD is returned and the
            // local format is skipped.
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 664, new Class[0], String.class)) {
                return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 664, new Class[0], String.class);
            }
            return "ImageItem{" +
                    "fileId='" + fileId + '\'' +
                    ", uri='" + uri + '\'' +
                    '}';
        }
    }
}
