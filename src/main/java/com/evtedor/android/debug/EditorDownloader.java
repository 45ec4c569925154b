/*
 * Downloads an editor archive by id, unpacks it and points the engineering-mode config at the
 * result. download() builds the URL and picks a storage directory. It shows a loading dialog and
 * enqueues an OkHttp request. The callback, which runs off the main thread, writes the body to
 * editor.tar.gz and checks its size against Content-Length. If the sizes match, it extracts the
 * archive into editorRes and saves that path in the config. Every outcome posts to the main thread
 * to show a toast and dismiss the dialog; on success the process is then killed.
 */
package com.evtedor.android.debug;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.CloseUtil;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.widgets.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class EditorDownloader {

    private OkHttpClient httpClient;
    private Context context;
    private EnginneringModeService preferenceService;

    EditorDownloader(Context context, EnginneringModeService preferenceService) {
        this.context = context;
        this.preferenceService = preferenceService;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Failed connections are retried and writes may take up to two minutes.
        builder.retryOnConnectionFailure(true);
        builder.writeTimeout(2, TimeUnit.MINUTES);
        // As for the app's other clients: with host replacement on, the hosts that cloud config names are swapped.
        if (ServiceLocator.getService(InfoProvideService.class).isHostReplaceEnabled()) {
            builder.addInterceptor(new RequestReplaceHostInterceptor(ServiceLocator.getService(AppCloudConfigService.class)));
        }
        this.httpClient = builder.build();
    }

    public final void download(String downloadId) {
        // An empty or null id starts no request and shows no dialog.
        if (TextUtils.isEmpty(downloadId)) {
            return;
        }
        // The id fills the single placeholder of a fixed artifact URL.
        String downloadUrl = String.format(
                "https://artifacts.example/api/download/ceph:app.front.mobile_1.0.0.%s.tar"
                        + ".gz", downloadId);

        // Falls back to internal storage when external storage is unavailable.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }

        if (externalFilesDir != null) {
            final File file = new File(externalFilesDir, "editor.tar.gz");
            if (file.exists()) {
                // Removes any archive left from an earlier attempt before this download starts.
                file.delete();
            }

            final DebugLoadingDialog loadingDialog =
                    new DebugLoadingDialog(context, context.getString(R.string
                            .debug_downloading));

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(downloadUrl);
            requestBuilder.get();
            // Shown before the request is enqueued; each callback path posts a dismiss on the main
            // thread.
            loadingDialog.show();
            httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    AppLogger.logInfo("DownloadHelper", e);
                    // onFailure runs on an OkHttp thread, so the dismiss and the toast are posted
                    // to the main thread.
                    MainThread2.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            CustomToast.showErrorMessage(context, context.getString(R
                                            .string.debug_download_failure));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream downloadStream = null;
                    FileOutputStream outputStream = null;
                    // Assigned exactly once in every branch so the posted Runnable can capture it.
                    final boolean downloadSuccess;
                    if (response.code() == 200) {
                        final String tempLength = response.header("Content-Length");
                        // A missing header becomes -1, which fails the later totalLength > 0
                        // check. A response without Content-Length is therefore reported as failed
                        // even when its body arrived whole.
                        long totalLength = Long.parseLong(tempLength == null ? "-1" :
                                tempLength);

                        try {
                            outputStream = new FileOutputStream(file);
                            downloadStream = response.body().byteStream();
                            byte b[] = new byte[1024];
                            int length = -1;
                            // Copies the body in chunks of up to 1024 bytes until read signals end
                            // of stream.
                            while ((length = downloadStream.read(b, 0, 1024)) != -1) {
                                outputStream.write(b, 0, length);
                            }
                        } catch (Exception e) {
                            AppLogger.logInfo("DownloadHelper", e);
                        } finally {
                            CloseUtil.closeQuietly(downloadStream);
                            CloseUtil.closeQuietly(outputStream);
                        }
                        // The archive counts as complete only when its size equals the declared
                        // length. For example, with a header of 5000000, a file of 4999000 bytes
                        // is a failure and is not extracted.
                        if (totalLength > 0 && file.length() == totalLength) {
                            File respDir = new File(file.getParentFile(), "editorRes");
                            // Unpacks into an editorRes directory beside the archive.
                            FileUtil.extract(file, respDir);

                            EnginneringModeService.EngineeringConfig config =
                                    preferenceService.getEngineeringConfig();
                            // Saves the absolute path of the extracted directory as the
                            // engineering config value.
                            config.value = respDir.getAbsolutePath();
                            preferenceService.setEngineeringConfig(config);
                            downloadSuccess = true;
                        } else {
                            downloadSuccess = false;
                        }
                    } else {
                        AppLogger.logError("DownloadHelper", "response code: " + response.code());
                        downloadSuccess = false;
                    }
                    MainThread2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadSuccess) {
                                // The kill is delayed by one second so the success toast can
                                // appear before the process ends.
                                MainThread2.postDelayed(() -> killApp(), 1000);
                                CustomToast.showMessage(context, context.getString(R
                                        .string.debug_download_success));
                            } else {
                                CustomToast.showErrorMessage(context, context.getString
                                        (R.string.debug_download_failure));
                            }
                            // Runs for both outcomes, so the dialog never stays open after a
                            // response.
                            loadingDialog.dismiss();
                        }

                        /**
                         * 杀死应用
                         */
                        private void killApp() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
            });
        }
    }
}
