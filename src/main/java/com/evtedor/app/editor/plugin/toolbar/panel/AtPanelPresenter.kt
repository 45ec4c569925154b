/*
 * Fetches hash-tag and mention suggestions from EditorApi and hands the results to the view on the
 * UI scheduler. searchHashTag loads tags only. searchAt runs a tag search and a document search in
 * parallel, then merges them into one list. Each search first hides the current suggestions and
 * disposes the previous request of the same kind, so only the latest query can reach the view.
 * detachView disposes both requests, and any failure is logged and clears the suggestions.
 */
package com.evtedor.app.editor.plugin.toolbar.panel

import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.editor.api.EditorApi
import com.evtedor.app.editor.bean.AtListParam
import com.evtedor.app.editor.bean.AtListResponse
import com.evtedor.app.editor.bean.TagListResponse
import com.evtedor.app.editor.pluginmanage.PluginHost
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.util.AppLogger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.Single

class AtPanelPresenter(private val webHost: PluginHost) : BasePresenter<HashTagView>() {

    private var searchDisposable: Disposable? = null

    private var atDisposable: Disposable? = null

    /**
     * The service is looked up once, when the presenter is built, from the host's AppDependencies.
     */
    private var atService: EditorApi = webHost.findService(AppDependencies::class.java).getService(EditorApi::class.java)

    fun searchHashTag(content: String?) {
        view.hideHashTags()
        // Disposing here stops a slower, older response from replacing results for a newer query.
        searchDisposable?.apply { dispose() }
        searchDisposable = atService.getHashTags(content)
                .compose(NetResponseTransformer())
                .map {
                    buildTagList(it.tags, "hashTag")
                }
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe({
                    view.showHashTags(content, it)
                }, {
                    AppLogger.logInfo(TAG, "searchHashTagData error", it)
                    view.clearHashTags()
                })
        addDisposable(searchDisposable!!)
    }

    fun searchAt(content: String?) {
        view.hideHashTags()
        atDisposable?.apply { dispose() }
        // zip emits only after both the tag request and the document request succeed. If either
        // one fails, the error branch clears the list.
        atDisposable = Single.zip(atService.getAtTags(content).compose(NetResponseTransformer()).firstOrError(),
                view.findService(AccountService::class.java).fetchAccount().map(AccountIdMapper).flatMap {
                    val param = AtListParam()
                    param.keywords = content
                    param.userId = it
                    param.docId = webHost.viewModel.documentInfo.documentId
                    atService.searchRefers(param).compose(NetResponseTransformer()).firstOrError()
                }, BiFunction<TagListResponse, AtListResponse, List<SearchBean>> { tagList, atList ->
            val list = buildTagList(tagList.tags, "atTag")
            val docList = buildAtDocList(content, atList.list)
            // Document results go after the first four tags. For example, with 6 tags the order is
            // tags 0–3, then the documents, then tags 4–5. With four or fewer tags, the documents
            // simply follow all the tags.
            if (list.size > 4) {
                list.addAll(4, docList)
            } else {
                list.addAll(docList)
            }
            list
        })
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe({
                    view.updateHashTags(content, it)
                }, {
                    AppLogger.logInfo(TAG, "searchAtData error", it)
                    view.clearHashTags()
                })
        addDisposable(atDisposable!!)
    }

    private fun buildTagList(tagList: List<TagListResponse.Tag>?, type: String): MutableList<SearchBean> {
        val list = arrayListOf<SearchBean>()
        tagList?.let {
            val size = it.size
            var i = 0
            // Keeps at most 10 tags, so a response with 15 tags yields 10 beans. A null tag list
            // yields an empty list.
            while (i < size && i < 10) {
                val item = SearchBean()
                item.name = it[i].tag
                item.type = type
                item.highlights = it[i].highlights
                list.add(item)
                i++
            }
        }
        return list
    }

    private fun buildAtDocList(keywords: String?, atList: List<AtListResponse.Datum>?): List<SearchBean> {
        val list = arrayListOf<SearchBean>()
        atList?.let {
            for (item in it) {
                val searchBean = SearchBean()
                searchBean.name = item.docName
                searchBean.docId = item.docId
                searchBean.type = "atDoc"
                // Document highlights are computed here as case-insensitive, non-overlapping
                // matches. For example, keyword "ab" in "Abcab" gives [0,2], then a search from 2
                // gives [3,5], then a search from 5 finds nothing. With empty keywords, highlights
                // stay null.
                if (!TextUtils.isEmpty(keywords)) {
                    searchBean.highlights = arrayListOf()
                    var nextIndex: Int
                    var startIndex = searchBean.name.indexOf(keywords!!, startIndex = 0, ignoreCase = true)
                    while (startIndex >= 0) {
                        searchBean.highlights!!.add(listOf(startIndex, startIndex + keywords.length))
                        nextIndex = startIndex + keywords.length
                        if (nextIndex > searchBean.name.length) {
                            break
                        }
                        startIndex = searchBean.name.indexOf(keywords, startIndex = nextIndex, ignoreCase = true)
                    }
                }
                list.add(searchBean)
            }
        }
        return list
    }

    /**
     * Casts the emitted account. If it is not an AccountService.Account, the cast throws and the
     * zipped request ends in its error branch.
     */
    object AccountIdMapper : Function<Any, Long> {
        @Throws(Exception::class)
        override fun apply(account: Any): Long {
            return (account as AccountService.Account).id
        }
    }

    /**
     * Disposes any pending request so no result reaches a detached view.
     */
    override fun detachView() {
        super.detachView()
        atDisposable?.apply { dispose() }
        searchDisposable?.apply { dispose() }
    }

    companion object {
        private const val TAG = "AtPanelPresenter"
    }

}
