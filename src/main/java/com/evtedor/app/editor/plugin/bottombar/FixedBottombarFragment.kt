/*
 * Shows the editor's fixed bottom toolbar, with add, lock, search and level buttons. Each tap
 * becomes events sent to the plugin host's web view, writes to the shared EditorViewModel document
 * info, analytics reports and toasts. The activity-scoped EditorViewModel is fetched in onCreate.
 * Analytics is built in onViewCreated from its document info, so click handling relies on both
 * lifecycle steps having run. The lock icon follows the document info live data. The level popup
 * is created lazily and hidden on configuration change, on search and when the view is destroyed.
 */
package com.evtedor.app.editor.plugin.bottombar

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.evtedor.app.contract.ReportService
import com.evtedor.app.editor.EditorResources
import com.evtedor.app.editor.analytic.EditorAnalytic
import com.evtedor.app.editor.plugin.bottombar.popup.BottomBarPopup
import com.evtedor.app.editor.pluginmanage.EditorViewModel
import com.evtedor.app.facade.mvp.BaseMvpFragment
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.skin.PressImageView
import java.util.Objects

class FixedBottombarFragment : BaseMvpFragment<MvpView, DefaultBottombarPresenter>(), View.OnClickListener {

    /**
     * Created on the first level tap and reused afterwards. Until then it stays null, so every
     * hide call elsewhere does nothing.
     */
    private var bottomBarPlugin: EditLevelPopup? = null
    private var editorViewModel: EditorViewModel? = null
    /**
     * Built in onViewCreated. The level branch and its dismiss listener dereference it with !!,
     * relying on that order.
     */
    private var analytics: EditorAnalytic? = null
    /**
     * Created in onCreate. It holds the persisted flag that decides whether the lock red dot is
     * shown.
     */
    private var localSettings : AppSettingsManager? = null

    /**
     * A fresh presenter with no behaviour beyond BasePresenter.
     */
    override fun createPresenter(): DefaultBottombarPresenter {
        return DefaultBottombarPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment gets the same view model instance as other
        // fragments of that activity.
        activity?.let {
            editorViewModel = ViewModelProviders.of(it).get(EditorViewModel::class.java)
        }
        localSettings = AppSettingsManager();
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(EditorResources.LayoutRes.editor_fixed_bottombar,
            container, false)
    }

    /**
     * An open level popup is hidden whenever the configuration changes, such as on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (bottomBarPlugin?.isShowing == true) {
            bottomBarPlugin?.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same activity-scoped instance as editorViewModel. requireActivity throws if the fragment
        // has no activity at this point.
        val viewModel = ViewModelProviders.of(requireActivity())
            .get(EditorViewModel::class.java)
        val documentInfo = viewModel.getDocumentInfo()
        analytics = EditorAnalytic(documentInfo, findService(ReportService::class.java))
        // All four buttons route to onClick, which dispatches on the view id.
        view.findViewById<FrameLayout>(EditorResources.Id.edit_add)!!.setOnClickListener(this)
        view.findViewById<FrameLayout>(EditorResources.Id.edit_lock)!!.setOnClickListener(this)
        view.findViewById<FrameLayout>(EditorResources.Id.edit_search)!!.setOnClickListener(this)
        view.findViewById<FrameLayout>(EditorResources.Id.edit_level)!!.setOnClickListener(this)
        editorViewModel?.getDocumentInfoData()?.observe(this, object : Observer<Any> {
            override fun onChanged(o: Any?) {
                val lockButton = view.findViewById<PressImageView>(EditorResources.Id.edit_lock_icon)!!
                // The cast throws if the live data ever emits a value of another type.
                val documentInfo = o as EditorViewModel.DocumentInfo
                // Selected means locked: the icon is selected exactly when the document info is
                // not enabled.
                lockButton.isSelected = !documentInfo.isEnabled()
            }
        })
        //显示小红点
        val showLockRedDot: Boolean? = localSettings?.getValue("editor_show_lock_red_dot", true)
        // The setting defaults to true, so the dot shows until the lock button is first tapped. A
        // null result, when there is no settings object, hides it.
        if(showLockRedDot != null && showLockRedDot){
            view.findViewById<ImageView>(EditorResources.Id.editor_lock_red_dot)!!.visibility = View.VISIBLE
        }else{
            view.findViewById<ImageView>(EditorResources.Id.editor_lock_red_dot)!!.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            EditorResources.Id.edit_add -> {
                // If the document is not enabled, adding first unlocks it: it sends set-editable
                // true, marks the info enabled, stores it back and shows the unlocked toast.
                var documentInfo: EditorViewModel.DocumentInfo? = null
                // Ends up true only when the view model exists and its document info reports
                // enabled.
                var hasLock = false
                editorViewModel?.also {
                    documentInfo = it.getDocumentInfo()
                    if (documentInfo?.isEnabled() == true) {
                        hasLock = true
                    }
                }
                if (!hasLock) {
                    val eventData = JsonObject()
                    eventData.addProperty("editable", true)
                    editorViewModel?.getPluginHost()?.getWebView()
                        ?.sendEvent(eventData, "set-editable")
                    documentInfo?.setEnabled(true)
                    editorViewModel?.setDocumentInfo(documentInfo)
                    showLockToast(true)
                }

                // Sent in every case after the optional unlock, asking the web view to add a node
                // of type last-node.
                val addPluginEvent = JsonObject()
                addPluginEvent.addProperty("type", "last-node")
                editorViewModel?.getPluginHost()?.getWebView()
                    ?.sendEvent(addPluginEvent, "add-node")
                analytics?.reportEditorOperation("new_item", "click", "ol_m_bottom_toolbar", "")
            }
            EditorResources.Id.edit_lock -> {
                //隐藏小红点
                val ViewLockRedDot: ImageView? = view?.findViewById<ImageView>(EditorResources.Id.editor_lock_red_dot)
                // The first tap hides the dot and persists false, so the dot stays hidden on later
                // views too.
                if(ViewLockRedDot?.visibility == View.VISIBLE){
                    view?.findViewById<ImageView>(EditorResources.Id.editor_lock_red_dot)?.visibility = View.GONE
                    localSettings?.putValue("editor_show_lock_red_dot",false)
                }
                //切换编辑状态：当前可编辑则锁定，否则解锁
                val lockEvent = JsonObject()
                // Toggle example: if enabled is true, hasLock is true, so the info becomes
                // disabled, editable false is sent, read_mode is reported and the locked toast is
                // shown. The reverse happens when the document was disabled.
                var hasLock = false
                var documentInfo: EditorViewModel.DocumentInfo? = null
                editorViewModel?.also {
                    documentInfo = it.getDocumentInfo()
                    if (documentInfo?.isEnabled() == true) {
                        hasLock = true
                    }
                }
                documentInfo?.setEnabled(!hasLock)
                lockEvent.addProperty("editable", !hasLock)
                editorViewModel?.getPluginHost()?.getWebView()
                    ?.sendEvent(lockEvent, "set-editable")
                // Written back after the event is sent, so the view model holds the new enabled
                // state.
                editorViewModel?.setDocumentInfo(documentInfo)
                if (!hasLock) {
                    analytics?.reportEditorOperation("edit_mode", "click", "ol_m_bottom_toolbar", "")
                } else {
                    analytics?.reportEditorOperation("read_mode", "click", "ol_m_bottom_toolbar", "")
                }
                showLockToast(!hasLock)
            }
            EditorResources.Id.edit_level -> {
                // The popup and its dismiss listener are built only once. The listener clears the
                // level button's selection and reports exp_coll_off, so the next tap selects the
                // button and shows the popup again.
                if (bottomBarPlugin == null) {
                    bottomBarPlugin =
                        EditLevelPopup(
                            analytics,
                            context,
                            editorViewModel?.getPluginHost()?.getWebView())
                    bottomBarPlugin?.setDismissListener(object : BottomBarPopup.BottomBarDismissListener {
                        override fun onDismiss() {
                            AppLogger.logDebug("editor->FixedBottombarFragment",
                                "EditorLevelsPopupWindow onDismiss")
                            view?.findViewById<FrameLayout>(EditorResources.Id.edit_level).let {
                                it?.isSelected = false
                            }
                            analytics!!.reportEditorOperation("exp_coll_off",
                                "click", "ol_m_bottom_toolbar", "")
                        }

                    })
                }
                // Flips the level button's selected state, which then picks the action. Unselected
                // hides the popup and returns; selected shows the popup anchored to the button.
                view?.findViewById<FrameLayout>(EditorResources.Id.edit_level).let {
                    it?.let { level ->
                        level.isSelected = view?.findViewById<FrameLayout>(EditorResources.Id.edit_level)
                                ?.isSelected != true
                    }
                }
                if (view?.findViewById<FrameLayout>(EditorResources.Id.edit_level) != null
                    && !view?.findViewById<FrameLayout>
                        (EditorResources.Id.edit_level)!!.isSelected) {
                    bottomBarPlugin?.hide()
                    AppLogger.logWarning("editor->FixedBottombarFragment",
                        "EditorLevelsPopupWindow dismiss")
                    return
                }
                if (view?.findViewById<FrameLayout>(EditorResources.Id.edit_level) != null) {
                    bottomBarPlugin?.show(view!!.
                        findViewById<FrameLayout>(EditorResources.Id.edit_level)!!)
                    analytics!!.reportEditorOperation("exp_coll_on", "click", "ol_m_bottom_toolbar", "")
                    AppLogger.logWarning("editor->FixedBottombarFragment",
                        "EditorLevelsPopupWindow show")
                }
            }
            EditorResources.Id.edit_search -> {
                // Any open level popup is hidden before search starts, and the view model's first
                // flag is set to true.
                bottomBarPlugin?.hide()
                editorViewModel?.setFirstFlag(true)
                analytics?.reportEditorOperation("search", "click", "ol_m_bottom_toolbar", "")
            }
        }
    }

    /**
     * Uses the unlocked text when canEdit is true and the locked text otherwise. With no context,
     * the text passed on is null.
     */
    private fun showLockToast(canEdit: Boolean) {
        AppLogger.logWarning("editor->FixedBottombarFragment", "showKeyboardLockToast: $canEdit")
        CustomToast.showPlainMessage(
            context, if (canEdit) context?.getText(EditorResources.StringRes.MubuNative_Editor_KeyboardUnlocked)
                    else context?.getText(EditorResources.StringRes.MubuNative_Editor_KeyboardLocked)
        )
    }

    /**
     * Hides the popup together with the view, but the popup object stays in its field for reuse.
     * The view model's fourth flag is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logWarning("editor->FixedBottombarFragment", "onDestroyView")
        editorViewModel?.setFourthFlag(false)
        bottomBarPlugin?.hide()
    }
}
