/*
 * Renders a view into a PNG card with the app logo below it, then saves the image to the album or
 * shares it. shareView, saveView and shareImageAs all go through prepareImage, which requests
 * storage permission on the IO scheduler and renders on the UI scheduler; each subscription is
 * registered with addDisposable. attachView must run first because it supplies permissionRequester
 * from the HeatMapView. Save outcomes reach the view through showHeatMap or hideHeatMap, and share
 * failures show a toast. Apart from the constructor and proxySuperb195, each method lets
 * MossProxy.aD handle the call whenever MossProxy.iS returns true.
 */
package com.evtedor.setting.heat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.editor.plugin.export.util.ShareUtils;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.BitmapUtil;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.setting.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HeatMapPresenter extends BasePresenter<MvpView> {
    public static IMoss mossHandle;

    /**
     * Supplies the context for resources, toasts, permission prompts, sharing and file paths.
     */
    private final AppCompatActivity activity;
    private UrlOpener adService;
    /**
     * Set in attachView and dereferenced by prepareImage, so it stays null until a view is
     * attached.
     */
    private PermissionManager permissionRequester;

    public HeatMapPresenter(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The view must be a HeatMapView, or the cast throws ClassCastException. The base attachView
     * runs before the services are looked up on the view.
     */
    @Override
    public final void attachView(@NonNull MvpView view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8856, new Class[]{MvpView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8856, new Class[]{MvpView.class}, Void.TYPE);
            return;
        }
        HeatMapView iHeatMapMvpView = (HeatMapView) view;
        if (MossProxy.iS(new Object[]{iHeatMapMvpView}, this, mossHandle, false, 8847, new Class[]{HeatMapView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{iHeatMapMvpView}, this, mossHandle, false, 8847, new Class[]{HeatMapView.class}, Void.TYPE);
            return;
        }
        super.attachView(iHeatMapMvpView);
        this.permissionRequester = iHeatMapMvpView.findService(PermissionManager.class);
        this.adService = iHeatMapMvpView.findService(UrlOpener.class);
    }

    private void onShareFileReady(final String type, File file) throws Exception {
        if (MossProxy.iS(new Object[]{type, file}, this, mossHandle, false, 8865, new Class[]{String.class, File.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{type, file}, this, mossHandle, false, 8865, new Class[]{String.class, File.class}, Void.TYPE);
            return;
        }
        file.getAbsolutePath();
    }

    public final void shareImageAs(String type, View target) {
        if (MossProxy.iS(new Object[]{type, target}, this, mossHandle, false, 8848, new Class[]{String.class, View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{type, target}, this, mossHandle, false, 8848, new Class[]{String.class, View.class}, Void.TYPE);
            return;
        }
        // Errors from the permission check or rendering show the share-failed toast.
        addDisposable(prepareImage(target).subscribe(file -> onShareFileReady(type, file), throwable -> onShareAsFailed(throwable)));
    }

    private void onShareAsFailed(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8864, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8864, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        CustomToast.showPlainMessage(this.activity, this.activity.getText(R.string.MubuNative_Share_ShareFailed));
    }

    public final void saveView(View target) {
        if (MossProxy.iS(new Object[]{target}, this, mossHandle, false, 8849, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{target}, this, mossHandle, false, 8849, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The rendered file goes to saveToAlbum; an error before that point hides the heat map
        // through onSaveFailed.
        addDisposable(prepareImage(target).subscribe(file -> saveToAlbum(file), throwable -> onSaveFailed(throwable)));
    }

    private void onSaveFailed(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8863, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8863, new Class[]{Throwable.class}, Void.TYPE);
        } else {
            notifySaveFailed();
        }
    }

    public final void shareView(View target) {
        if (MossProxy.iS(new Object[]{target}, this, mossHandle, false, 8850, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{target}, this, mossHandle, false, 8850, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Hands the rendered file to shareFile; errors show the share-failed toast.
        addDisposable(prepareImage(target).subscribe(file -> shareFile(file), throwable -> onShareFailed(throwable)));
    }

    private void shareFile(File file) throws Exception {
        if (MossProxy.iS(new Object[]{file}, this, mossHandle, false, 8862, new Class[]{File.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{file}, this, mossHandle, false, 8862, new Class[]{File.class}, Void.TYPE);
            return;
        }
        // ShareUtils takes a list, so the single file is wrapped in one.
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        // 2 is ShareUtils.MIME_TYPE.IMAGE.
        ShareUtils.shareFiles(this.activity, fileList, this.activity.getString(R.string.MubuNative_Common_Share), 2);
    }

    private void onShareFailed(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8861, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8861, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        CustomToast.showPlainMessage(this.activity, this.activity.getText(R.string.MubuNative_Share_ShareFailed));
    }

    private Observable<File> prepareImage(View target) {
        if (MossProxy.iS(new Object[]{target}, this, mossHandle, false, 8851, new Class[]{View.class}, Observable.class)) {
            return (Observable<File>) MossProxy.aD(new Object[]{target}, this, mossHandle, false, 8851, new Class[]{View.class}, Observable.class);
        }
        // The permission request subscribes on the IO scheduler. Because of observeOn, the map to
        // renderImage runs on the UI scheduler, so the view is captured there.
        return this.permissionRequester.checkPermission2(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE", this.activity.getString(R.string.MubuNative_Common_PermissionStorage))
                .subscribeOn(SchedulerProvider.getIoScheduler()).observeOn(SchedulerProvider.getUiScheduler())
                .map(granted -> renderImage(target, granted));
    }

    private File renderImage(View target, Boolean granted) throws Exception {
        if (MossProxy.iS(new Object[]{target, granted}, this, mossHandle, false, 8860, new Class[]{View.class, Boolean.class}, File.class)) {
            return (File) MossProxy.aD(new Object[]{target, granted}, this, mossHandle, false, 8860, new Class[]{View.class, Boolean.class}, File.class);
        }
        // Without permission, nothing is captured or written.
        if (!granted.booleanValue()) {
            return null;
        }
        // The drawing cache is turned on only around the capture.
        target.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(target.getDrawingCache());
        target.setDrawingCacheEnabled(false);
        AppCompatActivity appCompatActivity = this.activity;
        Bitmap cardBitmap;
        if (MossProxy.iS(new Object[]{bitmap}, this, mossHandle, false, 8852, new Class[]{Bitmap.class}, Bitmap.class)) {
            cardBitmap = (Bitmap) MossProxy.aD(new Object[]{bitmap}, this, mossHandle, false, 8852, new Class[]{Bitmap.class}, Bitmap.class);
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Context context = this.activity;
            int logoResId = R.drawable.setting_ic_logo;
            Bitmap appLogo;
            if (MossProxy.iS(new Object[]{context, logoResId}, null, BitmapUtil.mossHandle, true, 5360, new Class[]{Context.class, Integer.TYPE}, Bitmap.class)) {
                appLogo = (Bitmap) MossProxy.aD(new Object[]{context, logoResId}, null, BitmapUtil.mossHandle, true, 5360, new Class[]{Context.class, Integer.TYPE}, Bitmap.class);
            } else {
                // draw the logo drawable into a bitmap of its intrinsic size
                Drawable drawable = context.getDrawable(logoResId);
                appLogo = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
                Canvas logoCanvas = new Canvas(appLogo);
                drawable.setBounds(0, 0, logoCanvas.getWidth(), logoCanvas.getHeight());
                drawable.draw(logoCanvas);
            }
            int logoWidth = appLogo.getWidth();
            int logoHeight = appLogo.getHeight();
            int spacing = this.activity.getResources().getDimensionPixelOffset(R.dimen.space_kit_len_16);
            // Card height is the view height plus the logo height plus one spacing. Example: a
            // 1080×600 view, a 200×80 logo and a spacing of 48 give a 1080×728 card, with the logo
            // drawn at (832, 600).
            cardBitmap = Bitmap.createBitmap(width, logoHeight + height + spacing, bitmap.getConfig());
            Canvas canvas = new Canvas(cardBitmap);
            Paint paint = new Paint();
            // The background colour is painted first, so the area not covered by the view or the
            // logo shows the card colour.
            canvas.drawColor(this.activity.getResources().getColor(R.color.setting_heat_map_card_bg_color));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // logo goes below the captured view, aligned to the right edge
            canvas.drawBitmap(appLogo, width - spacing - logoWidth, height, paint);
        }
        // The card is written as PNG to a new path from ExportUtils; the File returned by
        // FileUtil.saveBitmap becomes the Observable's value.
        return FileUtil.saveBitmap(appCompatActivity, cardBitmap, ExportUtils.newImageFilePath(this.activity), Bitmap.CompressFormat.PNG);
    }

    private void saveToAlbum(final File imagePath) {
        if (MossProxy.iS(new Object[]{imagePath}, this, mossHandle, false, 8853, new Class[]{File.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{imagePath}, this, mossHandle, false, 8853, new Class[]{File.class}, Void.TYPE);
            return;
        }
        // The album write runs on the compute scheduler, and the result is observed on the UI
        // scheduler so the view can be updated.
        Observable<Boolean> saveImagesObservable = Observable.create((ObservableOnSubscribe<Boolean>) observer -> writeToAlbum(imagePath, observer))
                .subscribeOn(SchedulerProvider.getComputeScheduler()).observeOn(SchedulerProvider.getUiScheduler());
        addDisposable(saveImagesObservable.subscribe(isSaveSuccess -> onSaveResult(isSaveSuccess), throwable -> onSaveError(throwable)));
    }

    private  void writeToAlbum(File imagePath, ObservableEmitter<Boolean> observer) throws Exception {
        if (MossProxy.iS(new Object[]{imagePath, observer}, this, mossHandle, false, 8859, new Class[]{File.class, ObservableEmitter.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{imagePath, observer}, this, mossHandle, false, 8859, new Class[]{File.class, ObservableEmitter.class}, Void.TYPE);
            return;
        }
        ArrayList<File> imageList = new ArrayList<>();
        imageList.add(imagePath);
        boolean isSaveSuccess = ExportUtils.saveImages3(this.activity, imageList);
        // Emits only while the subscriber is still attached, so a disposed subscription gets no
        // callbacks.
        if (!observer.isDisposed()) {
            observer.onNext(Boolean.valueOf(isSaveSuccess));
            observer.onComplete();
        }
    }

    private void onSaveResult(Boolean isSaveSuccess) throws Exception {
        if (MossProxy.iS(new Object[]{isSaveSuccess}, this, mossHandle, false, 8858, new Class[]{Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{isSaveSuccess}, this, mossHandle, false, 8858, new Class[]{Boolean.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("HeatMapPresenter", "saveImages()... isSaveSuccess = " + isSaveSuccess);
        // A false result is handled like an error: the heat map is hidden.
        if (!isSaveSuccess) {
            notifySaveFailed();
            return;
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8855, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8855, new Class[0], Void.TYPE);
            return;
        }
        // The view may have detached before the save finishes; that case is only logged.
        HeatMapView iView = (HeatMapView) this.getView();
        if (iView != null) {
            iView.showHeatMap();
        } else {
            AppLogger.logDebug("IHeatMapMvpView == null", new NullPointerException("onSaveSucceed IHeatMapMvpView == null"));
        }
    }

    private void onSaveError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8857, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8857, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        // Logged at info level and then treated like a failed save.
        AppLogger.logInfo("HeatMapPresenter", "saveImages()...", throwable);
        notifySaveFailed();
    }

    private void notifySaveFailed() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8854, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8854, new Class[0], Void.TYPE);
            return;
        }
        HeatMapView iView = (HeatMapView) this.getView();
        if (iView != null) {
            iView.hideHeatMap();
        } else {
            AppLogger.logDebug("IHeatMapMvpView == null", new NullPointerException("onSaveFailed IHeatMapMvpView == null"));
        }
    }

    // reached reflectively by patches that need to call the super implementation
    private Object proxySuperb195(String name, Object[] args) {
        // A name whose hashCode differs from the single supported one returns null. The supported
        // name forwards args[0] to BasePresenter.attachView, bypassing this class's override.
        if (name.hashCode() != 722051035) {
            return null;
        }
        super.attachView((MvpView) args[0]);
        return null;
    }
}
