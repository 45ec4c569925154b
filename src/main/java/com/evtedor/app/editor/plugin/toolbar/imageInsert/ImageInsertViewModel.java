/*
 * Keeps the image-insert overlay state as LiveData, starting at HIDE, and passes insert requests
 * on to a delegate supplied from outside, which is cleared when the ViewModel is cleared.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 图片插入遮罩ViewModel
 **/
public class ImageInsertViewModel extends ViewModel {

    private MutableLiveData<Integer> stateData;
    private ImageInsertDelegate insertHandler;

    public ImageInsertViewModel() {
        stateData = new MutableLiveData<>();
        stateData.setValue(State.HIDE);
    }

    public final void setInsertHandler(ImageInsertDelegate handler) {
        this.insertHandler = handler;
    }

    public final void setState(@State int state) {
        // LiveData.setValue must be called on the main thread.
        stateData.setValue(state);
    }

    public final MutableLiveData<Integer> getStateData() {
        return stateData;
    }

    @Override
    public final void onCleared() {
        if (insertHandler != null) {
            insertHandler.clear();
        }
        super.onCleared();
    }

    /**
     * setInsertHandler must be called first; with no handler set this throws a
     * NullPointerException.
     */
    public final void insertImages(final List<File> files, boolean original, Context context) {
        insertHandler.insertImages(files, original, context);
    }

    /**
     * Lint checks callers of setState against these two values; the annotation is dropped after
     * compilation.
     */
    @IntDef({State.HIDE, State.SHOWED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int HIDE = 1;
        int SHOWED = 2;
    }
}
