/*
 * Shows a bottom-sheet list whose adapter reports each user action back through
 * TemplateCreateListener; every handler starts its work (a route, a report, the file picker, a
 * name dialog or a create call) and then dismisses the sheet. The folder id and level are read
 * from the arguments in onViewCreated and go with every route, import and create call. Folder and
 * document creation run through subscribe, so their results can arrive after the sheet is gone.
 */
package com.evtedor.app.list.template.create

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.RouteService
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.rnbridge.NativeMessage
import com.evtedor.app.contract.rnbridge.NativeParam
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.contract.backup.PageNavigationService
import com.evtedor.app.contract.template.bean.CreateFileJSBody
import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.contract.template.bean.TemplateItemGroup
import com.evtedor.app.facade.dialogfragment.BaseMvpFragment
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.list.R
import com.evtedor.app.list.template.util.TemplateClickReporter
import com.evtedor.app.main.fileimport.FileImportHandler
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.EnterNameDialog
import io.reactivex.functions.Consumer
import java.util.ArrayList

/**
 * The create sheet of a signed-in user, opened by the folder list with the folder's id and level: new document,
 * new folder, a file to import, and the user's own, recently used and recommended templates (a template opens its
 * preview for this folder; "more" and the template center open the center on that tab).
 */
class CreateBottomSheetFragment : BaseMvpFragment<BottomCreatePresenter>(), TemplateCreateView,
        TemplateListAdapter.TemplateCreateListener {
    /**
     * lateinit: reading it before onViewCreated sets it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var folderId: String
    /**
     * -1 until the arguments are read, then passed along unchanged to the template routes.
     */
    private var folderLevel: Int = -1
    private val adapter = TemplateListAdapter(this)

    override fun createPresenter(): MvpPresenter<*> {
        return BottomCreatePresenter()
    }

    override fun getServiceContainer() {
    }

    override fun initPresenter() {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ListenerBottomSheetDialog(requireContext(), R.style.ListCreateBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_create_bottom_sheet_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! on both lines throws if the arguments bundle is null; without a folder id key it
        // throws too, while a missing level falls back to -1.
        folderId = arguments?.getString("folder_id_key")!!
        folderLevel = arguments?.getInt("folder_level", -1)!!
        val list = view.findViewById<RecyclerView>(R.id.rv_create_list)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Templates load only once the adapter is attached, so showTemplates has a list to fill.
        getPresenter().loadTemplates()
    }

    override fun showTemplates(myTemplates: ArrayList<TemplateItemEntity>?,
                               recentlyUsedTemplates: ArrayList<TemplateItemEntity>?,
                               recommendTemplates: ArrayList<TemplateItemGroup>?) {
        // The section's first tab is "created by me", its second "recently used".
        adapter.updateData(myTemplates, recentlyUsedTemplates, recommendTemplates)
    }

    override fun onTemplateCreate(tab: String, categoryId: String?, buttonInt: String?) {
        // Opens the template center on the chosen tab and category (categoryId may be null),
        // carrying this folder's id and level.
        getService(RouteService::class.java).newPostCard("/list/template/all/activity")
                .withParam("key_template_category", tab)
                .withParam("key_category_id", categoryId)
                .withParam("folder_id", folderId)
                .withParam("folder_level", folderLevel)
                .navigate()
        dismissDialog()
    }

    override fun onTemplateClick(templateItem: TemplateItemEntity, position: Int) {
        // The click is reported first, with source "create_panel" and null as the last argument,
        // then the preview opens with name2 as the template id.
        TemplateClickReporter.reportTemplateClick(getService(ReportService::class.java), "create_panel", templateItem, null)
        getService(RouteService::class.java).newPostCard("/list/template/preview/activity")
                .withParam("KEY_TEMPLATE_ID", templateItem.name2)
                .withParam("folder_id", folderId)
                .withParam("folder_level", folderLevel)
                .withParam("status", "create_panel")
                .navigate()
        dismissDialog()
    }

    /**
     * Only reports the category choice, with an empty second value; nothing here changes the list.
     */
    override fun onCategorySelected(category: String) {
        TemplateClickReporter.reportSecondCategoryClick(getService(ReportService::class.java), category, "")
    }

    /**
     * Any openable file type may be picked; unlike the other actions the sheet stays open here, so
     * the result returns to this fragment.
     */
    override fun onPickFile() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE),
                PICK_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick brings no data, so uri is null and only the dismiss below runs; the
        // dismiss runs for every request code.
        val uri = data?.data
        if (requestCode == PICK_FILE && uri != null) {
            FileImportHandler(requireActivity(), getService(DocMetaService::class.java),
                    getService(AppDependencies::class.java), getService(ReportService::class.java), uri, null, folderId)
                    .checkAndConfirm()
        }
        dismissDialog()
    }

    override fun onCreateFolder() {
        val ctx = requireContext()
        EnterNameDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.MubuNative_List_CreateFolder))
                .setNegativeButton(ctx.getString(R.string.MubuNative_List_Cancel), null)
                .setPositiveButton(ctx.getString(R.string.MubuNative_List_Confirm)) { name ->
                    if (!TextUtils.isEmpty(name)) {
                        // Success needs no handling here; an error is only logged with TAG.
                        getService(DocMetaService::class.java).createDocMeta("folder", null, name, folderId,
                                MetaFieldDefine.DocCreateType.getDefaultValue())
                                .subscribe(Consumer { }, Consumer { AppLogger.logException(TAG, "createFolder error ", it) })
                    }
                }
                .showKeyboard().build().show()
        // The sheet closes right away while the name dialog stays up.
        dismissDialog()
    }

    override fun onCreateDoc() {
        // Both services are fetched before subscribing, so the callbacks use these references
        // rather than asking the fragment after it is dismissed.
        val docMeta = getService(DocMetaService::class.java)
        val navigation = getService(PageNavigationService::class.java)
        // Takes the RNBridgeService's first createFile reply, or an error if it completes without
        // one, creates a document meta for its fileId in this folder, and opens the new document
        // by id with an empty name.
        getService(RNBridgeService::class.java).requestMessage(NativeMessage("createFile", NativeParam()), CreateFileJSBody::class.java)
                .firstOrError()
                .flatMap { docMeta.createDocMeta("document", it.fileId, null, folderId, MetaFieldDefine.DocCreateType.getDefaultValue()) }
                .subscribe(Consumer { documentId ->
                    val bundle = Bundle()
                    bundle.putString("id", documentId)
                    bundle.putString("name", "")
                    bundle.putString("openSource", "create")
                    bundle.putString("mode", "normal")
                    navigation.handleIntent(bundle)
                }, Consumer { AppLogger.logException(TAG, "createDocument error", it) })
        dismissDialog()
    }

    companion object {
        private const val TAG = "CreateBottomSheetFragment"
        private const val PICK_FILE = 257
    }
}
