/*
 * Imports a file picked by URI into the remote document service. checkAndConfirm filters by
 * extension and asks the user to confirm; confirming opens a progress dialog and starts an Rx
 * chain. The chain checks the size on the compute scheduler, copies the URI content to a temp
 * file, builds upload params on the IO scheduler, posts them to the "/convert/import" endpoint
 * under the web base URL, and finishes on the UI scheduler. The tempFile field is shared state:
 * the copy step sets it, and reporting and deletion read it. Cancelling disposes the shared
 * CompositeDisposable, which stops the chain and triggers its doOnCancel handling.
 */
package com.evtedor.app.main.fileimport

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bytedance.ee.bear.thread.ExecutorProvider
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.appname.AppNameHelper
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.filetype.SupportedFileTypes
import com.evtedor.app.contract.topbar.TopBarViewModel
import com.evtedor.app.facade.net.ProgressRequestBody
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.main.R
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.FileUtil
import com.evtedor.app.widgets.AlertDialog2
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.progressdialog.ProgressDialogController
import com.evtedor.app.widgets.progressdialog.ProgressDialogFragment
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File

class FileImportHandler(mFragmentActivity: FragmentActivity, mDocMetaService: DocMetaService, mNetService: AppDependencies, mAnalyticService: ReportService, mUri: Uri, analyticsExtra: String?,folderId:String?){
    private val activity: FragmentActivity = mFragmentActivity
    private val docMetaService: DocMetaService = mDocMetaService
    private val netService: AppDependencies = mNetService
    private var tempFile: File? = null
    private var progressDialog: ProgressDialogController? = null
    private var confirmDialog: AlertDialog2? = null
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * The view model is scoped to the activity, so the title set after a successful import is seen
     * by anything else observing that activity's TopBarViewModel.
     */
    private val viewModel: TopBarViewModel? = ViewModelProviders.of(mFragmentActivity).get(TopBarViewModel::class.java)
    private val uri: Uri = mUri
    private val analyticsExtra: String? = analyticsExtra
    private var analytic: ImportAnalytic? = ImportAnalytic(mAnalyticService)
    private var fileName: String? = null
    private var fileExtension: String? = null
    private val folderId: String?=folderId
    /**
     * Carries the measured size so onImportFailed can tell a size rejection apart from other
     * errors and log the size.
     */
    class FileTooLargeException(val sizeMB: Double) : IllegalArgumentException()

    init {
        fileName = FileUtil.getFileName(activity, uri)
        /**
         * Keeps only the text after the last dot, so "notes.v2.opml" gives "opml" and a name with
         * no dot gives the whole name. A null file name leaves the extension null.
         */
        fileExtension = fileName?.split(".")?.last()
    }

    fun checkAndConfirm() {
        if (fileExtension in SupportedFileTypes.SupportedTypes) {
            showConfirmDialog()
        } else {
            CustomToast.showErrorMessage(activity, activity.getString(R.string.MubuNative_ImportAndExport_InvalidFile))
        }
    }
    private fun deleteImportFile() {
        tempFile?.let {
            // The delete runs on a background executor and any exception is only logged. If the
            // copy step never ran, tempFile is null and nothing is scheduled.
            ExecutorProvider.getBackgroundExecutor().execute {
                try {
                    FileUtil.deleteFile(it)
                } catch (e: Exception) {
                    AppLogger.logInfo(TAG, "deleteImportFile()", e)
                }
            }
        }
    }
    fun cancelImport() {
        // A disposed CompositeDisposable also disposes anything added to it later, so after this
        // call a new subscription added by startImport is disposed immediately.
        disposables.dispose()
        confirmDialog?.dismiss()
    }

    private fun onImportFailed(e: Throwable) {
        AppLogger.logWarning(TAG, "onImportFileFailed()")
        deleteImportFile()
        // If the failure happened before the copy step, for example a size rejection, tempFile is
        // still null when the size is read for the report.
        analytic?.reportImport("failed", fileExtension, FileUtil.getFileSize(tempFile), analyticsExtra)
        if (e is FileTooLargeException) {
            AppLogger.logWarning(TAG, "FileTooLargeException() ${e.sizeMB}")
            progressDialog?.showError(activity.getString(R.string.MubuNative_ImportAndExport_FileTooLarge))
        } else {
            progressDialog?.showError(activity.getString(R.string.MubuNative_ImportAndExport_ImportFailedAndTry))
        }
    }
    private fun onUploadCanceled() {
        deleteImportFile()
    }
    private fun onImportSuccess() {
        AppLogger.logWarning(TAG, "onImportFileSuccess()")
        deleteImportFile()
        analytic?.reportImport("success", fileExtension, FileUtil.getFileSize(tempFile), analyticsExtra)
        progressDialog?.showSuccess(activity.getString(R.string.MubuNative_Common_DownloadFinish), activity.getString(R.string.MubuNative_ImportAndExport_ImportSuccess))
        CustomToast.showMessage(activity, activity.getString(R.string.MubuNative_ImportAndExport_ImportSuccess))
    }

    private fun showProgressDialog(){
        AppLogger.logWarning(TAG, "showProgressDialog()")
        progressDialog = ProgressDialogFragment.ProgressDialogBuilder()
                .setTitle(this.activity.getString(R.string.MubuNative_ImportAndExport_Importing))
                .setLeftText(this.activity.getString(R.string.MubuNative_Common_Cancel))
                .setCallback(object : ProgressDialogFragment.ButtonCallback {
                    override fun onCancel() {
                            AppLogger.logWarning(TAG, "cancel()")
                            // This disposes the same composite as cancelImport, which fires
                            // doOnCancel in startImport, but it leaves the confirm dialog
                            // untouched.
                            this@FileImportHandler.disposables.dispose()
                    }
                    override fun onRetry() {
                        // Retry only logs; it does not restart the import.
                        AppLogger.logWarning(TAG, "retry()")
                    }
                })
                .setDismissListener(object : ProgressDialogFragment.DismissListener {
                    override fun onDismiss() {
                        AppLogger.logWarning(TAG, "onDismiss")
                    }
                })
                .build()
        this.progressDialog?.showDialog(activity.supportFragmentManager, TAG)
    }

    private fun startImport() {
        // The emitted empty string only triggers the chain; no stage reads it.
        val importObservable: Flowable<Boolean> = Flowable.just("")
                .observeOn(SchedulerProvider.getComputeScheduler())
                .map(Function<String, Double> {
                    val fileSizeMb = FileUtil.getFileSizeMb(activity, uri)
                    AppLogger.logWarning(TAG, "copy import file size ${fileSizeMb} MB")
                    // The limit is inclusive: 9.99 MB passes and 10.0 MB throws. The exception
                    // thrown inside map becomes onError and reaches the error consumer in
                    // subscribe, which calls onImportFailed.
                    if (fileSizeMb >= 10) {
                        throw FileTooLargeException(fileSizeMb)
                    } else {
                        fileSizeMb
                    }
                })
                .flatMap(Function<Double, Flowable<Unit>> {
                    Flowable.just(uri)
                            .map(Function<Uri, Unit> {
                                val tempFileName = FileUtil.getFileName(activity, uri)
                                //copy一个文件进行导入
                                val tempFilePath = FileUtil.copyUriToFile(activity, uri, tempFileName)
                                // The temp file is stored as a side effect so the mapper below and
                                // the report and delete paths can use it.
                                tempFile = File(tempFilePath)
                            })
                            .doOnError(Consumer<Throwable> {
                                // Copy errors are logged here and still travel on to the
                                // subscriber's error consumer.
                                AppLogger.logInfo(TAG, "copy import file error", it)
                            })
                })
                .flatMap(Function<Unit, Flowable<Boolean>> {
                    val importFileMapper = ImportFileMapper(tempFile, fileName, fileExtension,folderId, object : ProgressRequestBody.ProgressListener {
                        override fun onProgress(bytesRead: Long, contentLength: Long) {
                            // For example, 512 of 1024 bytes gives 50, while 1024 of 1024 gives
                            // 100 and is capped to 99. Only showSuccess marks full completion.
                            val percent = (bytesRead * 100 / contentLength).coerceAtMost(99L).toInt()
                            ExecutorProvider.getDirectExecutor().execute{
                                progressDialog?.setProgress(percent)
                            }
                        }
                    })
                    val importParamsObservable: Flowable<ImportFileParams> = Flowable.just(ImportFileParams())
                    importParamsObservable.observeOn(SchedulerProvider.getIoScheduler())
                            .map { importFileMapper.apply(it) as ImportFileParams }
                            .flatMap(Function<ImportFileParams, Flowable<ImportFileResponse>> {
                                val importApi: ImportApi = netService.getService(ImportApi::class.java)
                                val envConfig = netService.config
                                val url = envConfig.getWebBaseUrl() + "/convert/import"
                                // The call uses the service and base URL from AppDependencies at
                                // the moment this stage runs. The response goes through the shared
                                // transformer before it reaches the UI stage.
                                importApi.importFile(url, it.file, it.title, it.type, it.folderId)
                                //使用通用的response转换
                                        .compose(NetResponseTransformer())
                            })
                            .observeOn(SchedulerProvider.getUiScheduler())
                            .map(Function<ImportFileResponse, Boolean> {
                                // This map runs on the UI scheduler, so it can touch the view
                                // model and dialogs. The meta sync is subscribed with no handlers,
                                // so its result and errors are ignored here.
                                viewModel?.setTitle(it.file.id)
                                docMetaService.isDocMetaSynced().subscribe()
                                onImportSuccess()
                                true
                            })
                })
                .doOnCancel(Action {
                    // This runs when the subscription is disposed before it ends, through
                    // cancelImport or the progress dialog's cancel button. It schedules temp file
                    // deletion and reports "cancel".
                    onUploadCanceled()
                    AppLogger.logWarning(TAG, "do on cancel upload")
                    analytic?.reportImport("cancel", fileExtension, FileUtil.getFileSize(tempFile), analyticsExtra)
                })
                .observeOn(SchedulerProvider.getUiScheduler())

        // Success work is already done inside the chain, so the success consumer only logs. Errors
        // from every stage end up in the error consumer.
        val disposable: io.reactivex.disposables.Disposable = importObservable.subscribe(Consumer<Boolean> {
            AppLogger.logWarning(TAG, "upload file success")
        }, Consumer<Throwable> {
            AppLogger.logInfo(TAG, "upload file error " + it, it)
            onImportFailed(it)
        })
        // The subscription is tracked so that cancelImport and the progress dialog can stop it.
        disposables.add(disposable)
    }

    private fun showConfirmDialog() {
        AppLogger.logWarning(TAG, "showConfirmDialog()")
        confirmDialog = AlertDialog2.AlertDialogBuilder(activity)
                .setUseCustomDialog(true)
                .setTitle(activity.getString(R.string.MubuNative_ImportAndExport_Confirm))
                .setMessage(AppNameHelper.getText(activity, R.string.MubuNative_ImportAndExport_ImportOrNot, "name", fileName))
                .setMessageCenter()
                .setLeftText(activity.getString(R.string.MubuNative_Common_Cancel))
                .setLeftListener(AlertDialog2.OnMenuItemClickListener {
                    // No copy has started when this runs, so tempFile is still null for this
                    // report.
                    analytic?.reportImport("cancel", fileExtension, FileUtil.getFileSize(tempFile), analyticsExtra)
                })
                .setRightText(activity.getString(R.string.MubuNative_Common_Confirm))
                .setRightListener(AlertDialog2.OnMenuItemClickListener {
                    // The progress dialog is created before the chain starts, so progressDialog is
                    // set by the time progress, success or failure callbacks use it.
                    showProgressDialog()
                    startImport()
                })
                .create()
        confirmDialog?.show()
    }

    companion object {
        private const val TAG = "FileImportHandler"
    }

}
