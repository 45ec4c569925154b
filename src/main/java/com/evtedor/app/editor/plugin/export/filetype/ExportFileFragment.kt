/*
 * Runs one document export as a fragment with no layout of its own, showing progress in a dialog.
 * onCreate takes the activity-scoped EditorViewModel and reads the chosen export layout from
 * styleSelection. onActivityCreated builds and shows the progress dialog, then asks
 * ExportFilePresenter to export that layout for the current document. The presenter reports back
 * through setProgress and the success, failure and cancel callbacks, which update the dialog and
 * send an analytics event. Cancelling the dialog or destroying the fragment cancels the export,
 * and dismissing the dialog clears styleSelection.
 */
package com.evtedor.app.editor.plugin.export.filetype

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.evtedor.app.contract.ReportService
import com.evtedor.app.editor.R
import com.evtedor.app.editor.plugin.export.ExportAnalytic
import com.evtedor.app.editor.pluginmanage.EditorViewModel
import com.evtedor.app.facade.mvp.BaseMvpFragment
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.progressdialog.ProgressDialogController
import com.evtedor.app.widgets.progressdialog.ProgressDialogFragment

/**
 * 文件下载界面
 */
public class ExportFileFragment : BaseMvpFragment<ExportFileView, ExportFilePresenter>(), ExportFileView {

    private var viewModel: EditorViewModel? = null
    /**
     * Read once in onCreate from styleSelection; its layoutName picks the dialog title, is passed
     * to the presenter and is recorded with every analytics event.
     */
    private var exportType: EditorViewModel.LayoutMode? = null
    private var analytics: ExportAnalytic? = null
    private var progressDialog: ProgressDialogController? = null

    override fun createPresenter(): ExportFilePresenter {
        return ExportFilePresenter(activity)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return null

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logWarning(TAG, "onCreate()...")

        super.onCreate(savedInstanceState)
        if (activity == null) {
            clearViewModelCallback()
            return
        }
        // Scoped to the activity, so this fragment gets the same EditorViewModel instance as other
        // fragments of that activity and sees the selection they set.
        viewModel = ViewModelProviders.of(activity!!)[EditorViewModel::class.java]
        exportType = viewModel?.styleSelection?.value
        analytics = ExportAnalytic(viewModel!!.documentInfo.documentId, findService(ReportService::class.java))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        AppLogger.logWarning(TAG, "onActivityCreated()")
        super.onActivityCreated(savedInstanceState)
        AppLogger.logWarning(TAG, "createProgressDialog()")
        var title: String? = null
        // Only the layout names docx and pdf get a title; any other or null name leaves title
        // null, because TextUtils.equals returns false when just one side is null.
        when {
            TextUtils.equals(exportType?.layoutName, "docx") -> title = getString(R.string.MubuNative_Editor_GeneratingWordDoc)

            TextUtils.equals(exportType?.layoutName, "pdf") ->
                title = getString(R.string.MubuNative_Editor_GeneratingPDF)
        }
        progressDialog = ProgressDialogFragment.ProgressDialogBuilder()
                .setTitle(title)
                .setLeftText(activity!!.getString(R.string.MubuNative_Common_Cancel))
                .setCallback(object : ProgressDialogFragment.ButtonCallback {
                    override fun onCancel() {
                        AppLogger.logWarning(TAG, "cancel()")
                        presenter?.cancelExport2()
                    }

                    override fun onRetry() {
                        AppLogger.logWarning(TAG, "retry()")
                    }
                })
                .setDismissListener(object : ProgressDialogFragment.DismissListener {
                    override fun onDismiss() {
                        AppLogger.logWarning(TAG, "onDismiss")
                        // Whatever way the dialog closes, styleSelection in the shared view model
                        // is reset to null.
                        clearViewModelCallback()
                    }
                }).build()
        progressDialog?.showDialog(activity?.supportFragmentManager, TAG)
        val documentName = viewModel?.documentInfo?.getDisplayTitle(context)
        // The is check also fails when presenter is null, so no export starts without one;
        // documentName comes from getDisplayTitle and is null if the view model is.
        if (presenter is ExportFilePresenter) {
            val exportFilePresenter = presenter as ExportFilePresenter
            exportFilePresenter.exportFile(exportType?.layoutName,
                    viewModel?.documentInfo?.documentId, documentName, viewModel?.titleData?.value)
        }
    }

    private fun clearViewModelCallback() {
        viewModel?.setStyleSelection(null)
    }

    override fun onDestroy() {
        AppLogger.logWarning(TAG, "onDestroy()...")
        (presenter as? ExportFilePresenter)?.cancelExport2()
        super.onDestroy()
    }

    override fun setProgress(progress: Int) {
        progressDialog?.setProgress(progress)
    }

    override fun onDownloadSuccess() {
        analytics?.reportFileExport("success", exportType?.layoutName)
        progressDialog?.showSuccess(getString(R.string.MubuNative_Common_DownloadFinish), "")

    }

    override fun onDownloadFailed() {
        analytics?.reportFileExport("failed", exportType?.layoutName)
        progressDialog?.showError(getString(R.string.MubuNative_ImportAndExport_ExportFailedAndTry))
    }

    override fun onCancelDownload() {
        // Only records the cancel; the progress dialog is left unchanged here.
        analytics?.reportFileExport("cancel", exportType?.layoutName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        private const val TAG = "ExportFileFragment"

        @JvmStatic
        fun newInstance(): ExportFileFragment {
            return ExportFileFragment()
        }
    }
}
