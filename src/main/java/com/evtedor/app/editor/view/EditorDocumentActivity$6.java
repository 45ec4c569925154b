/*
 * Connects the image viewer back to the editor for one image. A save request calls
 * EditorDocumentActivity.access$2300 with the ImageData captured when this listener was made. An
 * image tap passes its URL to the editor presenter's onImageClick.
 */
package com.evtedor.app.editor.view;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.editor.bean.ImageData;
import com.evtedor.app.editor.presenter.EditorDocPresenter;
import com.evtedor.app.editor.view.imageviewer.ImageViewer;

public final class EditorDocumentActivity$6 implements ImageViewer.ImageViewerListener {

    public static IMoss mossHandle;

    final EditorDocumentActivity activity;
    /**
     * Fixed at construction, so each listener saves only the image it was created for.
     */
    final ImageData data;

    EditorDocumentActivity$6(EditorDocumentActivity editorDocumentActivity, ImageData imageData) {

        this.activity = editorDocumentActivity;
        this.data = imageData;
    }

    @Override
    public final void onImageSave(String mimeType) {

        if (MossProxy.iS(new Object[]{mimeType}, this, mossHandle, false, 865, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{mimeType}, this, mossHandle, false, 865, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // mimeType is not passed on; only the captured data is.
        EditorDocumentActivity.access$2300(activity, data);
    }

    @Override
    public final void onImageClick(String url) {

        if (MossProxy.iS(new Object[]{url}, this, mossHandle, false, 866, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{url}, this, mossHandle, false, 866, new Class[]{String.class}, Void.TYPE);
            return;
        }
        ((EditorDocPresenter) EditorDocumentActivity.access$7100(activity)).onImageClick(url);
    }

}
