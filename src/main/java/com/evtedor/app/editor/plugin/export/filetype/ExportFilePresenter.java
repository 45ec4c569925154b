/*
 * Exports a document as a file. It asks the bridge service for the document's content, posts it to
 * the server's convert endpoint, writes the returned bytes into the export directory, and then
 * opens a share sheet for PDF or docx. While the server works, an interval timer fakes progress up
 * to 90; the write loop then maps bytes written onto 90–99. attachView must run before exportFile,
 * because it fetches both services that exportFile uses. The progress field is shared by the
 * timer, the write loop and updateProgress, and the download chain lives in its own composite so
 * that cancelExport2 can end it.
 */
package com.evtedor.app.editor.plugin.export.filetype;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.contract.template.bean.GetDefParam;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.export.constant.ExportConstant;
import com.evtedor.app.editor.plugin.export.util.ShareUtils;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.widgets.CustomToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

public class ExportFilePresenter extends BasePresenter<ExportFileView> {
    private RNBridgeService rnBridgeService;
    private AppDependencies netService;

    /**
     * Percentage shown by the view; written by the timer on the UI scheduler and by
     * writeResponseToFile on the compute scheduler.
     */
    private int progress;
    private FragmentActivity activity;
    /**
     * Holds only the download chain; the progress timer is registered through addDisposable
     * instead.
     */
    private CompositeDisposable disposables2 = new CompositeDisposable();

    public ExportFilePresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Looks up both services from the attached view; exportFile dereferences them, so this call
     * must come first.
     */
    @Override
    public final void attachView(@NonNull ExportFileView mvpView) {
        ExportFileView ExportFileView = (ExportFileView) mvpView;
        super.attachView(ExportFileView);
        rnBridgeService = ExportFileView.findService(RNBridgeService.class);
        netService = ExportFileView.findService(AppDependencies.class);
    }

    /**
     * 导出并下载文档文件
     *
     * @param type 文件类型
     */
    public final void exportFile(String type, String docId, String title, String nodeId) {
        AppLogger.logWarning("ExportFilePresenter", "downloadFile()...");
        // Reset so each export's fake progress starts from zero.
        progress = 0;
        // Ticks every 100 ms and adds 0 or 1 each time, so reaching the 90 cap takes at least 90
        // ticks, about 9 seconds.
        final Disposable progressTimer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.getUiScheduler())
                .map(aLong -> simulateProgress(aLong))
                .subscribe((Consumer<Integer>) integer -> refreshProgress(integer));
        addDisposable(progressTimer);

        NativeMessage<GetDefParam> getDefParamNativeMessage = new NativeMessage<>("getData",
                new GetDefParam(docId));
        // Each step runs on a different scheduler: compute extracts the content, io makes the
        // network request, UI stops the timer, compute writes the file, and UI delivers the
        // result; doOnCancel reports a cancel to the view when the chain is disposed before it
        // ends.
        Disposable downloadDisposable = rnBridgeService.requestMessage(getDefParamNativeMessage, GetDefJSBody.class)
                .observeOn(SchedulerProvider.getComputeScheduler())
                .map(defJsBody -> getDocDefinition(defJsBody))
                .observeOn(SchedulerProvider.getIoScheduler())
                .flatMap(docDefinition -> requestConvert(nodeId, title, type, docDefinition))
                .observeOn(SchedulerProvider.getUiScheduler()) // 停止假loading 动画
                .map(responseBody -> finishProgressTimer(progressTimer, responseBody))
                .observeOn(SchedulerProvider.getComputeScheduler())
                .map(responseBody -> saveResponse(title, type, responseBody))
                .observeOn(SchedulerProvider.getUiScheduler())
                .doOnCancel(() -> cancelDownload())
                .subscribe((Consumer<File>) file -> onFileDownloaded(type, file),
                        throwable -> onDownloadError(progressTimer, throwable));
        // Kept in disposables2 so cancelExport2 can dispose it.
        disposables2.add(downloadDisposable);
    }

    /**
     * The tick count is ignored; with progress at 89 a draw of 1 gives 90, and every later tick is
     * clamped to stay at 90.
     */
    private Integer simulateProgress(Long aLong) throws Exception {
        Random rand = new Random();
        int n = rand.nextInt(2);
        progress += n;
        progress = Math.min(progress, 90);
        return progress;
    }

    /**
     * Ignores the emitted value and pushes the current progress field to the view.
     */
    private void refreshProgress(Integer integer) throws Exception {
        updateProgress();
    }

    private static String getDocDefinition(GetDefJSBody defJsBody) throws Exception {
        AppLogger.logWarning("ExportFilePresenter", "downloadFile() get doc definition");
        String docDefJsonString = defJsBody.content;
        return docDefJsonString;
    }

    /**
     * Builds the body from all four arguments and posts it to the environment base URL plus
     * /convert/export.
     */
    private Publisher<ResponseBody> requestConvert(String nodeId, String title, String type, String docDefinition) throws Exception {
        ExportFileParams params = new ExportFileParams();
        params.definition = docDefinition;
        params.nodeId = nodeId;
        params.title = title;
        params.type = type;
        return netService.getService(ExportFileApi.class).convert(netService.getEnvConfig().getBaseUrl() + "/convert/export", params);
    }

    /**
     * Disposes the timer before forcing 90, so no later tick can overwrite it; it runs on the UI
     * scheduler because updateProgress touches the view.
     */
    private ResponseBody finishProgressTimer(Disposable progressTimer, ResponseBody responseBody) throws Exception {
        progressTimer.dispose();
        //假loading动画，90%表示服务器生成成功
        progress = 90;
        updateProgress();
        return responseBody;
    }

    private File saveResponse(String title, String type, ResponseBody responseBody) throws
            Exception {
        return writeResponseToFile(responseBody, title, type);
    }

    private void cancelDownload() throws Exception {
        AppLogger.logWarning("ExportFilePresenter", "do on cancel download");
        ((ExportFileView) getView()).onCancelDownload();
    }

    /**
     * writeResponseToFile returns null on any exception, so write failures arrive here as a null
     * or missing file rather than through the error callback.
     */
    private void onFileDownloaded(String type, File file) throws Exception {
        if (file != null && file.exists()) {
            AppLogger.logWarning("ExportFilePresenter", "download and save file success");
            onFileDownloadSuccess(type, file);
        } else {
            AppLogger.logWarning("ExportFilePresenter", "something wrong");
            notifyDownloadFailed();
        }
    }

    /**
     * Covers failures in the bridge, mapping or network steps; the timer is disposed here because
     * finishProgressTimer may never have run.
     */
    private void onDownloadError(Disposable progressTimer, Throwable throwable) throws Exception {
        AppLogger.logInfo("ExportFilePresenter", "downloadFile()", throwable);
        progressTimer.dispose();
        notifyDownloadFailed();
    }

    /**
     * Streams the body in 2048-byte chunks into the export directory, replacing any file with the
     * same name, and returns null if any step throws.
     */
    private File writeResponseToFile(ResponseBody responseBody, String title, String type) {
        AppLogger.logWarning("ExportFilePresenter", "onGetFileDownloadResponse");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        byte[] buf = new byte[2048];
        int len = 0;
        File file = null;
        try {
            inputStream = responseBody.byteStream();
            // Only docx and pdf get an extension; every other type is saved under the bare title.
            String fileName = title;
            if (TextUtils.equals(type, ExportConstant.EXPORT_TYPE.DOC)) {
                fileName = title + ".docx";
            } else if (TextUtils.equals(type, ExportConstant.EXPORT_TYPE.PDF)) {
                fileName = title + ".pdf";
            }
            file = new File(ExportUtils.getExportDir(activity).getAbsolutePath(), fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            len = inputStream.read(buf);
            final long fileSize = responseBody.contentLength();
            int writeSum = 0;
            while (len != -1) {
                writeSum += len;
                // 长度未知时不更新进度
                if (fileSize > 0) {
                    // For example, with fileSize 10000 and writeSum 5000, 10 * 5000 / 10000 = 5,
                    // which gives 95.
                    progress = (int) (90 + (10 * writeSum / fileSize));
                    //最多99
                    progress = Math.min(progress, 99);
                }
                // Pushes the updated progress to the view once per chunk, through
                // ExecutorProvider's direct executor.
                ExecutorProvider.getDirectExecutor().execute(this::updateProgress);
                outputStream.write(buf, 0, len);
                len = inputStream.read(buf);
            }
            outputStream.flush();
            FileUtil.notifyFileAdded(activity, file.getAbsolutePath());
        } catch (Exception e) {
            AppLogger.logInfo("ExportFilePresenter", "onGetFileDownloadResponse()", e);
            file = null;
        } finally {
            // Runs on success and on failure; either stream may still be null if the failure came
            // early.
            FileUtil.closeSilently(inputStream, outputStream);
        }
        return file;
    }

    /**
     * Shared by the timer, finishProgressTimer and the write loop; with no view attached it logs
     * instead of throwing.
     */
    public void updateProgress() {
        ExportFileView view = (ExportFileView) getView();
        if (view != null) {
            view.setProgress(progress);
        } else {
            AppLogger.logDebug("IExportFileView == null", new NullPointerException("onUpdateProgress IExportFileView " +
                    "== null"));
        }
    }

    /**
     * Shows the saved folder in a toast and tells the view; only PDF and docx are then shared on a
     * background executor, and other types are saved without sharing.
     */
    private void onFileDownloadSuccess(String type, File file) throws Exception {
        AppLogger.logWarning("ExportFilePresenter", "onFileDownloadSuccess()");
        File folder = file.getParentFile();
        // A file with no parent gives an empty path in the toast.
        String path = folder != null ? folder.getPath() : "";
        CustomToast.showMessage(activity, activity.getString(R.string.MubuNative_ImportAndExport_SavedToLocal) + path);
        ((ExportFileView) getView()).onDownloadSuccess();

        if (TextUtils.equals(type, ExportConstant.EXPORT_TYPE.PDF)) {
            ExecutorProvider.getBackgroundExecutor().execute(() -> sharePdf(file));
        } else if (TextUtils.equals(type, ExportConstant.EXPORT_TYPE.DOC)) {
            ExecutorProvider.getBackgroundExecutor().execute(() -> shareDocx(file));
        }
    }

    private void sharePdf(File file) {
        ShareUtils.shareFile(activity, file, activity.getString(R.string.MubuNative_Common_Share));
    }

    private void shareDocx(File file) {
        ShareUtils.shareFile(activity, file, activity.getString(R.string.MubuNative_Common_Share));
    }

    private void notifyDownloadFailed() {
        AppLogger.logWarning("ExportFilePresenter", "onFileDownloadFail()");
        ExportFileView view = (ExportFileView) getView();
        view.onDownloadFailed();
    }

    /**
     * 取消导出文件
     */
    final void cancelExport2() {
        AppLogger.logWarning("ExportFilePresenter", "cancelExport()...");
        disposables2.dispose();
    }
}
