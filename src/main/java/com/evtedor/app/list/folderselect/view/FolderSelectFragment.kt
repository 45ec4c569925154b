/*
 * Lets the user pick a destination folder, one level at a time, for moving documents or restoring
 * a backup. newInstance packs the arguments, onCreate unpacks them, and onViewCreated builds the
 * list before asking the presenter to load the contents of folderId. Tapping a folder pushes a new
 * instance of this fragment for that folder onto the back stack, carrying the same arguments. The
 * confirm button sends either a restore or a move to the presenter, which answers through
 * showItems, showEmpty or showMessage.
 */
package com.evtedor.app.list.folderselect.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.facade.empty.EmptyStateMediator
import com.evtedor.app.facade.empty.EmptyStateSource
import com.evtedor.app.facade.mvp.BaseMvpFragment
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.list.R
import com.evtedor.app.list.folderlist.FolderListAdapter
import com.evtedor.app.list.folderselect.FolderSelectEmptyState
import com.evtedor.app.list.folderselect.presenter.FolderSelectPresenter
import com.evtedor.app.list.helper.SyncTimeFormat
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.contract.list.bean.BaseListItemBean as ListItemBean
import java.util.HashMap
import kotlinx.android.synthetic.main.list_fragment_folder_select.*

class FolderSelectFragment : BaseMvpFragment<FolderSelectorView, FolderSelectPresenter>(), FolderSelectorView {

    // When true, closeSelf reports RESULT_OK before finishing. It is also passed to moveDocs and
    // to every nested instance.
    private var isBatchOperation = false
    // Makes the confirm button call restoreDoc instead of moveDocs.
    private var isForBackup = false
    // Used only by the restore path; it defaults to 0 when the argument is absent.
    private var createBackupTime = 0L
    private var adapter: FolderListAdapter? = null

    // Assigned only inside onCreate when arguments is non-null, so the fragment must be built
    // through newInstance before onViewCreated reads it.
    private lateinit var filesIdAndTypeMap: HashMap<String, String>
    // The value "0" marks the top level: initTitleBar then shows a fixed caption and hides the
    // back icon.
    private var folderId: String = ""
    private var title: String = ""

    // Created only by showLoadingDialog on the restore path. On the move path it stays null, so
    // dismissLoadingDialog does nothing.
    private var loadingDialog: Dialog? = null

    // Set in initEmpty, which onViewCreated runs before loadFolderList, so showItems can use it.
    private lateinit var emptyStateSource: EmptyStateSource

    override fun createPresenter(): FolderSelectPresenter {
        return FolderSelectPresenter(context!!, findService(DocMetaService::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        bundle?.run {
            isBatchOperation = getBoolean(KEY_IS_BATCH_OPERATION)
            filesIdAndTypeMap = getSerializable(KEY_MOVE_SOURCE_FILES_ID_AND_TYPE) as HashMap<String, String>
            // Falls back to "0", the top level, when the key is missing.
            val folderId = getString(FOLDER_ID, "0")
            folderId.let {
                this@FolderSelectFragment.folderId = it
            }
            val title = getString(FOLDER_TITLE, "")
            title.let {
                this@FolderSelectFragment.title = it
            }
            isForBackup = getBoolean(KEY_IS_FOR_BACKUP, false)
            createBackupTime = getLong(KEY_CREATE_BACKUP_TIME, 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.list_fragment_folder_select,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The date pattern comes from the context and is handed to the adapter for formatting item
        // times.
        val dateFormat = SyncTimeFormat.getDateTimePattern(context!!)
        adapter = FolderSelectorAdapter(dateFormat, findService(InfoProvideService::class.java))
        adapter?.run {
            isGridMode = false
        }
        mRvList.adapter = adapter
        mRvList.layoutManager = LinearLayoutManager(context)
        mRvList.setHasFixedSize(true)
        // Clicks on folders route to itemListener, which opens the next level.
        adapter?.itemListener = itemListener

        // Must run before loadFolderList so that emptyStateSource is initialised when results
        // arrive.
        initEmpty()
        initTitleBar()
        mBtnCancel.setOnClickListener(CancelClickListener())
        mBtnPutItHere.setOnClickListener(PutHereClickListener())
        // Runs last, after the adapter, empty state and buttons are wired.
        presenter?.loadFolderList(filesIdAndTypeMap, folderId)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showItems(listItemModels: List<BaseListItemBean>) {
        AppLogger.logDebug("FolderSelectFragment", "refreshUi (line 111): " + listItemModels.size)
        // The count goes to the empty-state mediator first, so it can switch between the empty
        // view and mRvList.
        emptyStateSource.updateCount(listItemModels.size)
        adapter?.updateData(listItemModels)
    }

    override fun showTitle(errorMsg: String) {
        // Despite its name, this only shows the given text as an error toast.
        CustomToast.showErrorMessage(context, errorMsg)
    }

    override fun showEmpty() {
        // Finishes the hosting activity and then dismisses any restore progress dialog.
        closeSelf()
        dismissLoadingDialog()
    }

    private fun closeSelf() {
        // The result is set only for batch operations, so a cancel in a single-item flow finishes
        // without RESULT_OK.
        if (isBatchOperation) {
            activity?.setResult(Activity.RESULT_OK)
        }
        activity?.finish()
    }

    override fun showMessage(errorMsg: String?) {
        // Prefixes the presenter's text with the localized move-failure string and closes the
        // progress dialog.
        CustomToast.showErrorMessage(context, getString(R.string.MubuNative_List_MoveFail) + errorMsg)
        dismissLoadingDialog()
    }

    private fun initEmpty() {
        mEmptyView.setConfig(FolderSelectEmptyState(context!!).emptyViewProvider())
        emptyStateSource = EmptyStateMediator(
            context?.applicationContext,
            viewLifecycleOwner,
            mEmptyView,
            mRvList
        ).emptyStateSource
    }

    private fun initTitleBar() {
        // At the top level the caption is a fixed prompt; deeper levels show the folder's own
        // title.
        if (TextUtils.equals(folderId, "0")) {
            mCommonTitleBar.setLeftText(getString(R.string.MubuNative_List_ChooseMoveLocation))
        } else {
            mCommonTitleBar.setLeftText(title)
        }

        mCommonTitleBar.setTitlePadding(
                resources.getInteger(R.integer.ListTitleLeftPadding),
                resources.getInteger(R.integer.ListTitleTopPadding),
                resources.getInteger(R.integer.ListTitleBottomPadding)
        )

        if (TextUtils.equals(folderId, "0")) {
            // The top level has no parent inside this flow, so no back icon is offered there.
            mCommonTitleBar.setLeftIconVisibility(View.GONE)
        } else {
            mCommonTitleBar.setLeftIconVisibility(View.VISIBLE)
            mCommonTitleBar.setLeftClickListener(BackClickListener())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class CancelClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            closeSelf()
        }
    }

    private inner class PutHereClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Only the restore path shows a progress dialog. showEmpty or showMessage later
            // dismisses it.
            if (isForBackup) {
                presenter?.restoreDoc(filesIdAndTypeMap, createBackupTime, folderId)
                showLoadingDialog()
            } else {
                presenter?.moveDocs(filesIdAndTypeMap, folderId, isBatchOperation)
            }
        }
    }

    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val fm = fragmentManager
            // This pops one level back, to the parent folder's instance. It does nothing when the
            // back stack is empty.
            if (fm != null && fm.backStackEntryCount > 0) {
                fm.popBackStack()
            }
        }
    }

    private val itemListener = object : FolderListAdapter.ItemActionListener {

        override fun onItemClick(position: Int, item: ListItemBean) {
            // The child gets the same source map and flags, with the tapped folder's id and name,
            // so the operation carries through every level.
            val fragment = newInstance(filesIdAndTypeMap, item.id, item.name, isBatchOperation, isForBackup, createBackupTime)
            val fragmentManager = fragmentManager
            fragmentManager?.run {
                val transaction = beginTransaction()
                transaction.setCustomAnimations(
                        R.anim.h_fragment_enter,
                        R.anim.h_fragment_exit,
                        R.anim.h_fragment_enter,
                        R.anim.h_fragment_exit
                )
                transaction.replace(R.id.container, fragment)
                // Adding each level to the back stack lets BackClickListener and the system back
                // button return to the parent folder.
                transaction.addToBackStack("FolderSelectFragment")
                transaction.commit()
            }
        }

        override fun onItemCheck(position: Int, item: ListItemBean) {

        }

        override fun onItemLongClick(view: View, position: Int, item: ListItemBean): Boolean {
            // Returning true consumes long presses, so they trigger nothing else in this picker.
            return true
        }

        override fun onMoreClick(view: View, position: Int, item: ListItemBean) {}
    }

    private fun showLoadingDialog() {
        // Any existing dialog is dismissed first, so repeated taps leave only one dialog on
        // screen.
        loadingDialog?.dismiss()
        loadingDialog = AlertDialog.Builder(activity!!).setView(ProgressBar(activity)).create()
        loadingDialog?.window?.setBackgroundDrawableResource(R.color.space_kit_trans)
        // The dialog is shown only when the activity is not destroyed, because showing one on a
        // destroyed activity fails.
        if (!activity!!.isDestroyed) loadingDialog?.show()
    }

    companion object {

        private const val KEY_MOVE_SOURCE_FILES_ID_AND_TYPE = "KEY_MOVE_SOURCE_FILES_ID_AND_TYPE"
        private const val FOLDER_ID = "folder_id"
        private const val FOLDER_TITLE = "title"
        private const val KEY_IS_FOR_BACKUP = "KEY_IS_FOR_BACKUP"
        private const val KEY_CREATE_BACKUP_TIME = "KEY_CREATE_BACKUP_TIME"
        private const val KEY_IS_BATCH_OPERATION = "KEY_IS_BATCH_OPERATION"


        /**
         * Packs all six values into the arguments Bundle so that onCreate can restore them,
         * including after the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(
                filesIdAndTypeMap: HashMap<String, String>,
                folderId: String,
                title: String,
                isBatchOperation: Boolean,
                isForBackup: Boolean,
                createBackupTime: Long
        ): FolderSelectFragment {
            val fragment = FolderSelectFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MOVE_SOURCE_FILES_ID_AND_TYPE, filesIdAndTypeMap)
            bundle.putString(FOLDER_ID, folderId)
            bundle.putString(FOLDER_TITLE, title)
            bundle.putBoolean(KEY_IS_FOR_BACKUP, isForBackup)
            bundle.putLong(KEY_CREATE_BACKUP_TIME, createBackupTime)
            bundle.putBoolean(KEY_IS_BATCH_OPERATION, isBatchOperation)
            fragment.arguments = bundle
            return fragment
        }
    }
}
