/*
 * Shows the toolbar indent guide at most once per stored flag: a 200 ms timer fires on the compute
 * scheduler, and the stored flag is read there. Only when the guide has not yet been shown does
 * control move to the UI scheduler, where the view shows the guide and the flag is then saved as
 * true. The subscription is handed to addDisposable, and any error ends in a log call.
 */
package com.evtedor.app.editor.plugin.toolbar;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.flags.AppSettingsManager;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * toolbar Presenter
 **/
public class ToolbarPresenter extends BasePresenter<ToolbarView> {

    private AtomicBoolean identGuideNeeded = new AtomicBoolean(false);
    private AppSettingsManager store;

    public ToolbarPresenter() {
        this.store = new AppSettingsManager();
    }

    public final void scheduleIdentGuide() {
        addDisposable(Observable
                .timer(TOOLBAR_IDENT_GUIDE_SHOW_DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(SchedulerProvider.getComputeScheduler())
                .filter(this::checkIdentGuideNeeded)
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(this::showIdentGuide, ToolbarPresenter::logGuideError));
    }

    private boolean checkIdentGuideNeeded(Long aLong) throws Exception {
        AppLogger.logDebug(TAG, "checkShowIDentGuide: " + Thread.currentThread().getName());
        // A missing key yields the FALSE default, so the guide is needed on first run; only a
        // stored TRUE suppresses it.
        boolean needed = !(store.getValue(KEY_HAS_SHOW_IDENT_GUIDE, Boolean.FALSE) == Boolean.TRUE);
        identGuideNeeded.set(needed);
        return needed;
    }

    private void showIdentGuide(Long aLong) throws Exception {
        getView().showEditDentGuide();
        store.putValue(KEY_HAS_SHOW_IDENT_GUIDE, Boolean.TRUE);
    }

    private static void logGuideError(Throwable throwable) throws Exception {
        AppLogger.logInfo(TAG, "checkShowDragGuide", throwable);
    }

    private static final String TAG = "ToolbarPresenter";
    private static final String KEY_HAS_SHOW_IDENT_GUIDE = "editor_has_show_ident_guide";
    private static final long TOOLBAR_IDENT_GUIDE_SHOW_DELAY_MS = 200L;
}
