/*
 * Shows a bottom-sheet dialog with a four-column grid of cover images and applies the chosen image
 * as the cover of every folder passed in through the arguments. The arguments map each folder id
 * to a cover id; the value of the map's first entry is what the presenter loads covers for. It
 * answers through showItems, or refreshView on failure. A tap checks the current account's level
 * against the image's level. It then either blocks with a toast or upgrade dialog, or sends one
 * change operation per folder through DocMetaService. Closing by slide, back key or cancel each
 * reports its own analytics event.
 */
package com.evtedor.app.list.foldercover

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.ListService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.param.ChangeCoverOpInfo
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.contract.rnbridge.route.RouteParams
import com.evtedor.app.facade.dialogfragment.BaseMvpFragment
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.list.R
import com.evtedor.app.list.foldercover.presenter.FolderCoverPresenter
import com.evtedor.app.list.foldercover.beans.ImageBean
import com.evtedor.app.list.foldercover.beans.ListItem
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.upgrade.UpgradeDialog
import io.reactivex.disposables.CompositeDisposable

class FolderCoverFragment : BaseMvpFragment<FolderCoverPresenter>(), FolderCoverView {

    /**
     * Adapter for the cover grid; filled by showItems and wired to tap handling in onViewCreated.
     */
    private val coverAdapter = FolderCoverListAdapter()
    /**
     * Keys are the folder ids that receive the new cover; set only in onCreate when arguments
     * exist, so the fragment must be created through newInstance before any view code reads it.
     */
    private lateinit var mFoldersIdAndCoverIdMap: HashMap<String, String>
    /**
     * When true, success is reported through ListService instead of a local toast.
     */
    private var batchOperation = false
    /**
     * Holds the cover-change subscription so onDestroy can dispose it and stop callbacks into a
     * dead fragment.
     */
    private val disposables = CompositeDisposable()

    private val listService: ListService = getService(ListService::class.java)

    companion object {
        // Packs the folder-to-cover map and batch flag into arguments, so they survive recreation
        // and are read back in onCreate.
        fun newInstance(
            foldersIdAndCoverIdMap: HashMap<String, String>,
            isBatchOperation: Boolean
        ) = FolderCoverFragment().apply {
            arguments = Bundle().apply {
                putSerializable("KEY_FOLDERS_ID_AND_COVER_ID", foldersIdAndCoverIdMap)
                putBoolean("KEY_IS_BATCH_OPERATION", isBatchOperation)
            }
        }

        // Logged-in users go to an H5 page through H5PageJumpService; everyone else is routed to
        // the upgrade screen through the RN bridge.
        private fun jumpToUpgrade(fragment: FolderCoverFragment, context: Context) {
            val infoProvideService = fragment.getService(InfoProvideService::class.java)
            if (infoProvideService.isLoggedIn()) {
                val h5PageJumpService = fragment.getService(H5PageJumpService::class.java)
                h5PageJumpService.openPage(1)
            } else {
                val routeParams = RouteParams("/setting/upgrade")
                val rnBridgeService = fragment.getService(RNBridgeService::class.java)
                rnBridgeService.openRoute(context, routeParams)
            }
        }

        private fun expandIfLandscape(fragment: FolderCoverFragment, behavior: BottomSheetBehavior<*>) {
            if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

        }

        // Returns true when the tap must stop. A missing account, or one whose level is at least
        // the image's level, passes. Otherwise anonymous users get a sign-up toast and others get
        // the upgrade dialog. Example: account level 1, image level 2 gives true and shows the
        // upgrade dialog.
        private fun checkCoverPermission(
            fragment: FolderCoverFragment,
            imageBean: ImageBean
        ): Boolean {
            val accountService = fragment.getService(AccountService::class.java)
            val account = accountService.getCurrentAccount()
            if (account == null || account.level >= imageBean.level) {
                return false
            }
            if (account.isAnonymUser) {
                CustomToast.showErrorMessage(
                    fragment.context,
                    fragment.context?.getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst)
                )
            } else {
                fragment.showUpgradeDialog()
            }
            return true
        }

        // Builds one ChangeCoverOpInfo per map entry, all sharing the image's URL, id and group.
        // For example, two folders yield two operations sent in a single changeCovers call.
        private fun submitCover(fragment: FolderCoverFragment, imageBean: ImageBean) {
            val groupId = imageBean.groupId
            val coverImageUrl = imageBean.headImgUrl
            val changeOpList = mutableListOf<ChangeCoverOpInfo>()
            fragment.mFoldersIdAndCoverIdMap.entries.forEach { entry ->
                changeOpList.add(
                    ChangeCoverOpInfo(entry.key, coverImageUrl, imageBean.id, groupId)
                )
            }
            val docMetaService = fragment.getService(DocMetaService::class.java)
            fragment.disposables.add(
                docMetaService.changeCovers(changeOpList)
                    .subscribe({ metaOpResult ->
                        AppLogger.logWarning("FolderCoverFragment", "apply cover success")
                        // In batch mode the list service receives the result together with the
                        // success text; otherwise a toast is shown here. Either way the sheet
                        // closes on success.
                        if (fragment.batchOperation) {
                            fragment.listService.notifyDocMetaChanged(metaOpResult, fragment.context?.getString(R.string.MubuNative_List_ChangeCoverSuccess))
                        } else {
                            CustomToast.showMessage(fragment.context, fragment.getString(R.string.MubuNative_List_ChangeCoverSuccess))
                        }
                        fragment.dismiss()
                    }) { throwable ->
                        CustomToast.showErrorMessage(fragment.context, fragment.context?.getText(R.string.MubuNative_Exception_UnknownError))
                        AppLogger.logError("FolderCoverFragment", "accept: error", throwable)
                    }
            )
        }

    }

    /**
     * The presenter receives AppDependencies and calls back through the FolderCoverView methods
     * below.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return FolderCoverPresenter(getService(AppDependencies::class.java))
    }

    /**
     * Both listeners must be attached before the dialog is returned, since the show listener has
     * to be in place before the first show.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context!!
        val dialog = ListenerBottomSheetDialog(context, R.style.ListCoverBottomSheetDialog)
        setBottomSheetCallback(dialog)
        setDialogKeyListener(dialog)
        return dialog
    }

    /**
     * Runs for the default cancel path such as touching outside; the back key is consumed earlier
     * and reports separately.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val analyticService = getService(ReportService::class.java)
        ListAnalytics.reportCoverChange(analyticService, "click_close")
        AppLogger.logWarning("FolderCoverFragment", "onCancel: ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mFoldersIdAndCoverIdMap = arguments!!.getSerializable("KEY_FOLDERS_ID_AND_COVER_ID") as HashMap<String, String>
            batchOperation = arguments!!.getBoolean("KEY_IS_BATCH_OPERATION")
            return
        }
        AppLogger.logError("FolderCoverFragment", "onCreate: ", IllegalArgumentException("FOLDERS_ID_AND_COVER_ID cannot be null"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_fragment_folder_cover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid uses four columns; the decoration receives item, section and header margins so
        // spacing can differ by row type.
        val coverList: RecyclerView = requireView().requireViewById(R.id.mRvCover)
        coverList.layoutManager = GridLayoutManager(context, 4)
        val coverGridItemHorizontalMargin = resources.getDimensionPixelSize(R.dimen.ListCoverGridItemHorizontalMargin)
        val coverGridItemVerticalMargin = resources.getDimensionPixelSize(R.dimen.ListCoverGridItemVerticalMargin)
        val coverGridSectionHorizontalMargin = resources.getDimensionPixelSize(R.dimen.ListCoverGridSectionHorizontalMargin)
        val coverGridSectionVerticalMargin = resources.getDimensionPixelSize(R.dimen.ListCoverGridSectionVerticalMargin)
        val coverGridHeaderVerticalMargin = resources.getDimensionPixelSize(R.dimen.ListCoverGridItemHeaderVerticalMargin)
        val itemDecoration = CoverGridItemDecoration(
                coverGridItemHorizontalMargin,
                coverGridItemVerticalMargin,
                coverGridSectionHorizontalMargin,
                coverGridSectionVerticalMargin,
                coverGridHeaderVerticalMargin)
        coverList.addItemDecoration(itemDecoration)
        coverList.adapter = coverAdapter
        // Every tap is reported with the image id before the permission check, so blocked taps are
        // counted too.
        coverAdapter.setListener(object : FolderCoverListAdapter.OnImageClickListener {
            override fun onImageClick(position: Int, imageBean: ImageBean) {
                val analyticService = getService(ReportService::class.java)
                val params = LinkedHashMap<String, String>()
                params["target_name"] = imageBean.id.toString()
                analyticService.report("client_click_panel_change_cover", params)

                if (checkCoverPermission(this@FolderCoverFragment, imageBean)) {
                    return
                }
                submitCover(this@FolderCoverFragment, imageBean)
            }
        })

        // Loads with the value of the first entry in the map's iteration order; the map must hold
        // at least one entry, as next() on an empty iterator throws. Without a context it shows
        // the fetch-failure toast instead.
        context?.run {
            val firstFolderId = mFoldersIdAndCoverIdMap.entries.iterator().next().value
            (getPresenter() as FolderCoverPresenter).loadCovers(firstFolderId, resources)
        } ?: run {
            refreshView()
            AppLogger.logInfo("FolderCoverFragment", "onViewCreated: illegal state context is null")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here drops any in-flight cover change, so its success or error callback never
        // runs after destruction.
        disposables.clear()
    }

    /**
     * The sheet view exists only once the dialog is shown, so the behavior is looked up in the
     * show listener; landscape opens fully expanded.
     */
    private fun setBottomSheetCallback(dialog: BottomSheetDialog) {
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: run {
                        AppLogger.logInfo("FolderCoverFragment", "setBottomSheetCallback: illegal state， bottomSheet is null")
                        return@setOnShowListener
                    }
            val behavior = BottomSheetBehavior.from(bottomSheet)
            expandIfLandscape(this@FolderCoverFragment, behavior)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A hidden sheet leaves an empty dialog, so it is dismissed and reported as a
                    // slide close; expanding reports full screen without closing.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        AppLogger.logWarning("FolderCoverFragment", "onStateChanged: BottomSheetBehavior.STATE_HIDDEN ")
                        val analyticService = getService(ReportService::class.java)
                        ListAnalytics.reportCoverChange(analyticService, "slide_close")
                        dismiss()
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        AppLogger.logWarning("FolderCoverFragment", "onStateChanged: STATE_EXPANDED")
                        val analyticService = getService(ReportService::class.java)
                        ListAnalytics.reportCoverChange(analyticService, "full_screen")
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
    }

    /**
     * Returning true consumes back, so the dialog's own cancel and onCancel's click_close report
     * do not also run; other keys fall through with false.
     */
    private fun setDialogKeyListener(dialog: BottomSheetDialog) {
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AppLogger.logDebug("FolderCoverFragment", "onKey: KEYCODE_BACK")
                val analyticService = getService(ReportService::class.java)
                ListAnalytics.reportCoverChange(analyticService, "back_close")
                dismiss()
                return@OnKeyListener true
            }
            false
        })
    }

    /**
     * 无权限时弹出升级弹框
     */
    private fun showUpgradeDialog() {
        // A detached fragment has no context for the dialog, so it only logs.
        val context = context
        if (context == null) {
            AppLogger.logInfo("FolderCoverFragment", "showUpgradeDialog illegal state context is null")
            return
        }
        val tip = getString(R.string.MubuNative_List_ChangrCoverUpgradeTips)
        val dialog = UpgradeDialog(context, tip, object : UpgradeDialog.UpgradeClickListener {
            override fun onJump2UpgradeClick() {
                // The captured non-null context is reused for routing.
                jumpToUpgrade(this@FolderCoverFragment, context)
            }
        })
        dialog.show()
    }

    /**
     * Presenter callback with the loaded cover groups for the grid.
     */
    override fun showItems(groups: List<ListItem>) {
        coverAdapter.setItems(groups)
    }

    /**
     * Presenter callback on load failure, also used directly when no context exists; it only shows
     * a toast and leaves the grid empty.
     */
    override fun refreshView() {
        CustomToast.showPlainMessage(context, getString(R.string.MubuNative_List_FailToFetchCoverListData))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
