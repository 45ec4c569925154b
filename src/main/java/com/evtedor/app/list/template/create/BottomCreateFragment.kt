/*
 * Presents a bottom sheet with three actions: close, create a document, or create a folder inside
 * the folder passed in the arguments. The sheet's behavior is set in two places: the show listener
 * in onCreateDialog expands it in landscape and watches its state changes, while onStart sets its
 * peek height. Creating a document is an async chain: the RN bridge returns a file id,
 * createDocument registers metadata for it under mFolderId, and openDocument then navigates to the
 * result. Folder creation collects a name through EnterNameDialog and calls DocMetaService
 * directly. Analytics go through tracker and documentCreator, which onViewCreated must set up
 * before any click is handled.
 */
package com.evtedor.app.list.template.create

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.rnbridge.NativeMessage
import com.evtedor.app.contract.rnbridge.NativeParam
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.contract.skinsupport.AppSkinService
import com.evtedor.app.contract.template.bean.CreateFileJSBody
import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.contract.template.bean.TemplateItemGroup
import com.evtedor.app.facade.common.IntentListener
import com.evtedor.app.facade.dialogfragment.BaseMvpFragment
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.facade.tracking.DocumentAnalyticsReporter
import com.evtedor.app.list.R
import com.evtedor.app.list.helper.ListAnalytics
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.EnterNameDialog
import com.evtedor.app.widgets.EnterNameDialog.InputCallback
import com.evtedor.app.widgets.skin.PressImageView
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class BottomCreateFragment : BaseMvpFragment<BottomCreatePresenter>(),
        View.OnClickListener, IntentListener, TemplateCreateView {
    /**
     * Report sink for analytics; it is null until onViewCreated, so callers use safe calls.
     */
    private var tracker: ReportService? = null
    private var hostContext: Context? = null
    private var documentCreator: DocumentAnalyticsReporter? = null
    private var docMetaService: DocMetaService? = null

    /**
     * Parent folder for everything created here, read from the "folder_id_key" argument in
     * onViewCreated; "0" marks the home folder.
     */
    private lateinit var mFolderId: String
    /**
     * Depth of the parent folder from "folder_level". It stays -1 when the argument is absent and
     * is passed on to document creation analytics.
     */
    private var folderLevel: Int = -1
    private var appSkinService: AppSkinService? = null
    /**
     * Only ever set to STATE_EXPANDED, when the user expands the sheet.
     */
    private var sheetState: Int? = null
    /**
     * Settings store used here only for the non-member document creation counter in onClick.
     */
    private val disposables = AppSettingsManager()

    override fun createPresenter(): MvpPresenter<*> {
        return BottomCreatePresenter()
    }

    override fun getServiceContainer() {
    }

    override fun initPresenter() {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ListenerBottomSheetDialog(context!!,
                R.style.ListCreateBottomSheetDialog)
        // The sheet view exists only once the dialog is shown, so behavior setup waits for this
        // listener. A detached fragment or a missing sheet view skips it.
        dialog.setOnShowListener { _ ->
            if (context == null) {
                return@setOnShowListener
            }
            val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet == null) {
                AppLogger.logInfo(TAG, "setBottomSheetCallback: illegal state， bottomSheet is null")
                return@setOnShowListener
            }
            val behavior = BottomSheetBehavior.from<View>(bottomSheet)
            expandIfLandscape(behavior)
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    AppLogger.logDebug(tag, "newState : $newState")
                    // Swiping the sheet fully down hides it without closing the dialog, so dismiss
                    // is called here to remove the fragment too.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        AppLogger.logWarning(TAG, "onStateChanged: BottomSheetBehavior.STATE_HIDDEN ")
                        dismiss()
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        // Expansion is reported each time it happens, not only the first time.
                        sheetState = BottomSheetBehavior.STATE_EXPANDED
                        tracker?.reportEvent("client_visit_floating_layer_unfold", LinkedHashMap<String, Any>())
                        AppLogger.logWarning(TAG, "onStateChanged: STATE_EXPANDED")
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }

        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        AppLogger.logWarning(TAG, "onCancel: ")
        // Cancelling the dialog reports the same event as the close button.
        tracker?.let { ListAnalytics.reportCreateNewClick(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_anonymous_bottom_create_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The folder id argument is required; without it the !! throws and the view is never
        // wired.
        mFolderId = arguments?.getString("folder_id_key")!!
        folderLevel = arguments?.getInt("folder_level", -1)!!
        hostContext = context!!
        tracker = getService(ReportService::class.java)
        docMetaService = getService(DocMetaService::class.java)
        appSkinService = getService(AppSkinService::class.java)
        // documentCreator wraps tracker, so getService must return a ReportService here or the !!
        // throws.
        documentCreator = DocumentAnalyticsReporter(tracker!!)
        view.findViewById<PressImageView>(R.id.mClose)!!.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.ll_create_doc)!!.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.ll_create_folder)!!.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        val bd = dialog
        var bottomSheet: FrameLayout? = null
        if (bd != null) {
            bottomSheet = bd.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
        }
        // If there is no dialog or no FrameLayout sheet, behavior is null and the peek height is
        // left unchanged.
        val behavior: BottomSheetBehavior<*>? = if (bottomSheet != null) BottomSheetBehavior.from<View>(bottomSheet) else null
        // 修改peekHeight
        val ctx = context
        if (ctx != null && behavior != null) {
            // Applied on every start, so the peek height comes from the dimension resource each
            // time the fragment starts again.
            behavior.peekHeight = ctx.resources.getDimensionPixelOffset(R.dimen.list_bottom_create_peek_height)
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.mClose) {
            tracker?.let { ListAnalytics.reportCreateNewClick(it) }
            dismiss()
        } else if (v != null && v.id == R.id.ll_create_doc) {
            // The document is first created on the RN side. Only its reply with a file id lets the
            // native metadata step run.
            val nativeMessage = NativeMessage(
                "createFile", NativeParam())
            getService(RNBridgeService::class.java).requestMessage(nativeMessage,
                CreateFileJSBody::class.java).subscribe(Consumer {
                // An empty or null fileId stops the chain with a log entry, and nothing is shown
                // to the user.
                if (!TextUtils.isEmpty(it.fileId)) {
                    createDocument(it.fileId!!)
                } else {
                    AppLogger.logError(TAG, "createDocumentNew fileId is empty")
                }

            }, Consumer {
                AppLogger.logException(TAG, it)
            })

            // 反馈支持，记录创建的文档数量，仅针对非会员
            val appInfoService = getService(InfoProvideService::class.java)
            // Member users are not counted. For everyone else the counter is read with a default
            // of 0 and written back plus one, so a stored 2 becomes 3.
            if (!appInfoService.isMemberUser()) {
                val count: Int? = disposables.getValue("create_doc_count_for_mubu_feedback", 0)
                disposables.putValue("create_doc_count_for_mubu_feedback", count?.plus(1))
            }
            // Dismissal does not wait for the bridge reply. The callbacks above run whenever the
            // stream delivers, after the sheet is closed.
            dismiss()
        } else if (v != null && v.id == R.id.ll_create_folder) {
            val ctx = context
            EnterNameDialog.Builder(ctx!!)
                    .setTitle(ctx.getString(R.string.MubuNative_List_CreateFolder))
                    .setNegativeButton(ctx.getString(R.string.MubuNative_List_Cancel), null)
                    .setPositiveButton(ctx.getString(R.string.MubuNative_List_Confirm), object : InputCallback {
                        override fun onClick(content: String?) {
                            // A null name from the dialog is ignored; blank names are filtered
                            // later in createFolder.
                            content?.let { _ -> createFolder(content) }
                        }
                    })
                    .showKeyboard().build().show()

            // The sheet closes as soon as the name dialog is shown, and the folder itself is
            // created from that dialog's callback.
            dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result closes the sheet except the single pair of request code 256 with result
        // code 333.
        if (requestCode != 256 || resultCode != 333) {
            dismiss()
        }
    }

    override fun handleNewIntent(intent: Intent?) {
    }

    private fun isHomeFolder(): Boolean {
        // Home is the folder id "0"; any other id, such as "42", counts as a subfolder in
        // analytics.
        return TextUtils.equals(mFolderId, "0")
    }

    override fun showTemplates(publicTemplates: ArrayList<TemplateItemEntity>?, privateTemplates: ArrayList<TemplateItemEntity>?, publicGroups: ArrayList<TemplateItemGroup>?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun expandIfLandscape(behavior: BottomSheetBehavior<*>) {
        val configuration = resources.configuration
        // In landscape the sheet starts fully expanded. In portrait it stays at the peek height
        // set in onStart.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * 创建文档时，打开文档界面
     *
     * @param documentId 文档id
     */
    private fun openDocument(documentId: String) {
        // Opens the new document with an empty name, marked as opened from creation, in normal
        // mode and without definition syncing. Routing is left to PageNavigationService.
        val bundle = Bundle()
        bundle.putString("id", documentId)
        bundle.putString("name", "")
        bundle.putString("openSource", "create")
        bundle.putString("mode", "normal")
        bundle.putBoolean("toSyncDefinition", false)
        val pageNavigationService = getService(PageNavigationService::class.java)
        pageNavigationService.handleIntent(bundle)
    }

    /**
     * RN层创建文档
     */
    private fun createDocument(docId: String) {
        // Without DocMetaService the RN-created file gets no metadata and nothing is opened.
        if (docMetaService != null) {
            // 创建文档
            // 主文件夹或子文件夹
            docMetaService!!.createDocMeta("document", docId,
                null, mFolderId,
                MetaFieldDefine.DocCreateType.getDefaultValue()).subscribe(Consumer {
                val documentId: String = it

                val logParam = HashMap<String, String>()
                // A document created in folder "0" logs location "home", anywhere else "folder".
                // The same id fills both source_id and document_id.
                logParam["location"] = if (isHomeFolder()) "home" else "folder"
                logParam["source"] = "new_directly"
                logParam["source_id"] = documentId

                logParam["document_id"] = documentId
                tracker?.reportEvent("create_new_objs",
                    logParam)
                documentCreator?.reportDocumentCreate(documentId, folderLevel, MetaFieldDefine.DocCreateType.getDefaultValue())
                // 文档创建完毕之后，调用打开文档接口
                openDocument(documentId)

            }, Consumer {
                // context is read at callback time, after the sheet has been dismissed, so it is
                // passed on as a nullable value.
                CustomToast.showErrorMessage(context, context?.getText(R.string.MubuNative_Exception_UnknownError))
                AppLogger.logException(TAG, "createDocument error", it)

            })

        }
    }

    private fun createFolder(content: String) {
        // Trims leading and trailing characters up to and including space, which covers control
        // characters. "  Notes  " becomes "Notes", and an all-blank name creates nothing.
        val text = content.trim { it <= ' ' }
        if (!TextUtils.isEmpty(text)) {
            val parentFolderId = mFolderId
            // Folder metadata takes the trimmed text as its name and no RN file id. Success needs
            // no further action.
            getService(DocMetaService::class.java)
                    .createDocMeta("folder",
                            null,
                            text,
                            parentFolderId, MetaFieldDefine.DocCreateType.getDefaultValue())
                    .subscribe(
                            Consumer {

                            },
                            Consumer {
                                CustomToast.showErrorMessage(context, context?.getText(R.string.MubuNative_Exception_UnknownError))
                                AppLogger.logException(TAG, "createFolder error ", it)
                            }
                    )

            // The analytics event is sent right after subscribing, without waiting for the
            // creation result.
            val params = HashMap<String, String>()
            params["location"] = if (isHomeFolder()) "home" else "folder"
            tracker?.reportEvent("create_new_directory", params)
        }
    }

    companion object {
        private const val TAG = "BottomCreateFragment"
    }
}
