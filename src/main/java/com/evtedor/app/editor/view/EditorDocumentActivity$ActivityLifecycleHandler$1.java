/*
 * Runs one presenter refresh the first time ON_RESUME arrives, then removes itself from the
 * activity's lifecycle.
 */
package com.evtedor.app.editor.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.editor.presenter.EditorDocPresenter;

public class EditorDocumentActivity$ActivityLifecycleHandler$1 implements LifecycleObserver {

    public static IMoss mossHandle;

    final EditorDocumentActivity.ActivityLifecycleHandler owner;
    final androidx.fragment.app.d_2 activity;

    EditorDocumentActivity$ActivityLifecycleHandler$1(EditorDocumentActivity.ActivityLifecycleHandler activityLifecycleHandler, androidx.fragment.app.d_2 activity) {

        this.owner = activityLifecycleHandler;
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {

        if (MossProxy.iS(new Object[0], this, mossHandle, false, 871, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 871, new Class[0], Void.TYPE);
            return;
        }
        ((EditorDocPresenter) EditorDocumentActivity.access$7400(owner.this$0)).refresh();
        // Removing itself after the first resume makes this a one-shot observer; without it, every
        // later resume would refresh again. If a MossProxy handler takes the call, this removal is
        // skipped as well.
        activity.getLifecycle().removeObserver(this);

    }
}
