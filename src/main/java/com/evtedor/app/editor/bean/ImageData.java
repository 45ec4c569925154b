/*
 * Holds an image preview state, using the image viewer's preview types: the list of images, the
 * index of the current one and a rect. toString prints all three and labels the list as urls.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.editor.plugin.imageviewer.ImageViewerManager;

import java.util.List;

@Keep
public class ImageData {
    public static IMoss changeQuickRedirect;
    // 当前下标
    public int curIndex;
    // 图片数据
    public List<ImageViewerManager.PreviewImageMessage.PreviewImageBean> list;

    public ImageViewerManager.PreviewImageMessage.PreviewImageBean.RectData rect;

    @Override
    public String toString() {
        // When MossProxy.iS returns true, the string from MossProxy.aD replaces the text built
        // below.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 663, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 663, new Class[0], String.class);
        }
        // The list is printed through its own toString under the label urls; curIndex is printed
        // as stored.
        return "ImageData{" +
                "curIndex=" + curIndex +
                ", urls=" + list +
                ", rect=" + rect +
                '}';
    }

}
