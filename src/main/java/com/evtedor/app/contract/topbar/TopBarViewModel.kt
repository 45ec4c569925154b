package com.evtedor.app.contract.topbar

import androidx.annotation.UiThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The setters use LiveData.setValue, which must be called on the main thread.
 */
class TopBarViewModel : ViewModel() {
    private val visibilityLiveData = MutableLiveData<Int>()
    private val topBarConfigLiveData = MutableLiveData<TopBarConfig>()
    private val titlePxSizeLiveData = MutableLiveData<Int>()
    private val backArrowShown = MutableLiveData<Boolean>()
    private val titleBarVisible = MutableLiveData<Boolean>()
    private val titleLiveData = MutableLiveData<String>()
    private val subtitleLiveData = MutableLiveData<String>()

    @UiThread
    fun setTopBarConfig(topBarConfig: TopBarConfig) {
        topBarConfigLiveData.value = topBarConfig
    }

    /**
     * This returns the mutable instance, so observers can also write to it.
     */
    val topBarConfig: MutableLiveData<TopBarConfig>
        get() = topBarConfigLiveData

    @UiThread
    fun setTitlePxSize(titlePxSize: Int) {
        titlePxSizeLiveData.value = titlePxSize
    }

    val titlePxSize: MutableLiveData<Int>
        get() = titlePxSizeLiveData

    val visibility: MutableLiveData<Int>
        get() = visibilityLiveData

    @UiThread
    fun setVisibility(visibility: Int) {
        visibilityLiveData.value = visibility
    }

    fun showBackArrow() {
        backArrowShown.value = true
        topBarConfigLiveData.value?.let { topBarConfigLiveData.value = it.copy(showBackArrow = true) }
    }

    val titleBarVisibility: MutableLiveData<Boolean>
        get() = titleBarVisible

    fun setTitleBarVisibility(visibility: Boolean) {
        titleBarVisible.value = visibility
    }

    fun setTitle(title: String?) {
        titleLiveData.value = title
    }

    /**
     * Returns the last value set, or null before any set.
     */
    val title: String?
        get() = titleLiveData.value

    fun setSubtitle(subtitle: String?) {
        subtitleLiveData.value = subtitle
    }

    val subtitle: String?
        get() = subtitleLiveData.value

    // The main page's other state: set by the folder list, read by the main screen.

    private val refreshHomeLiveData = MutableLiveData<Long>()
    private var currentFolder: String? = null
    private var targetFolder: String? = null

    /** Asks the home tab to reload; observers get the time of the request. */
    @UiThread
    fun refreshHome() {
        refreshHomeLiveData.value = System.currentTimeMillis()
    }

    val refreshHomeRequests: MutableLiveData<Long>
        get() = refreshHomeLiveData

    /** The folder the list shows now. */
    fun setCurrentFolderId(folderId: String?) {
        currentFolder = folderId
    }

    fun getCurrentFolderId(): String? = currentFolder

    /** A folder the list should open next (null once it has). */
    fun setTargetFolderId(folderId: String?) {
        targetFolder = folderId
    }

    fun getTargetFolderId(): String? = targetFolder

    /** The title bar visibility under the name the main screen reads it by. */
    fun getTitleBarVisible(): MutableLiveData<Boolean> = titleBarVisible
}
