/*
 * Drives keyword search for the list screen: a stream of typed text is debounced and deduplicated,
 * each surviving keyword starts a search that replaces any still running, and results or errors
 * reach the view as Notification values. SearchKeywordsFunction picks, per emitted account, a
 * network or local-database query through AccountSearchFunction, and ResponseToObservable turns
 * each response into display beans via buildSearchResults. Errors are wrapped instead of thrown,
 * so one failed search does not end the subscription. The view is touched from these functions as
 * well as from the subscriber.
 */
package com.evtedor.app.list.search.presenter

import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.ConnectionService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.list.bean.BaseListItemBean
import com.evtedor.app.list.R
import com.evtedor.app.list.base.BaseListPresenter
import com.evtedor.app.list.helper.FolderImageUrlFiller
import com.evtedor.app.list.helper.KeywordHighlighter
import com.evtedor.app.list.helper.ListAnalytics2
import com.evtedor.app.list.search.SearchCancelledException
import com.evtedor.app.list.search.SearchView2
import com.evtedor.app.list.search.bean.SearchDataResponse
import com.evtedor.app.list.search.bean.SearchParams
import com.evtedor.app.list.search.repository.SearchDataRepository
import com.evtedor.app.util.AppLogger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Presenter bound to a SearchView2; the view must be attached before observeSearch emits, since
 * the search functions call it directly.
 */
class SearchPresenter(netService: AppDependencies, val connectionService: ConnectionService,
                      val teaLogService: ReportService, val accountService: AccountService,
                      titlePlaceHolder: String) : BaseListPresenter<SearchView2>() {

    /**
     * Holds the current search subscription so a later observeSearch call can dispose it before
     * replacing it.
     */
    private var disposable: Disposable? = null
    /**
     * Chooses between network and local search; titlePlaceHolder is handed through to it
     * unchanged.
     */
    private val searchDataRepository = SearchDataRepository(netService, titlePlaceHolder)

    override fun loadData() {
        AppLogger.logDebug(TAG, "refreshData ")
    }

    /**
     * Calling this again disposes the earlier pipeline first, so only the newest text source
     * drives the view.
     */
    fun observeSearch(searchObservable: Observable<String>) {
        if (disposable != null) {
            disposable!!.dispose()
        }

        // Typing "a" then "ab" within 50 ms searches only "ab"; if the debounced text equals the
        // last one, distinctUntilChanged stops it, and switchMap cancels an unfinished search when
        // a new keyword arrives.
        disposable = searchObservable
            .debounce(50L, TimeUnit.MILLISECONDS,
                      SchedulerProvider.getComputeScheduler()) //防抖间隔
            .distinctUntilChanged()
            .observeOn(SchedulerProvider.getUiScheduler()) // each search first clears the shown list
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap(SearchKeywordsFunction())
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe(Consumer<Notification<List<Any>>> { notification ->
                ListAnalytics2.reportSearchClick(this.teaLogService, "search_tab")
                // Every notification, cancellation included, is reported as a search click before
                // it is shown.
                if (notification.isOnNext) {
                    @Suppress("UNCHECKED_CAST")
                    view.showResult(notification.value as List<BaseListItemBean>, false)
                } else if (notification.isOnError) {
                    // An empty keyword arrives here as SearchCancelledException and clears the
                    // list with the flag set to true, unlike a real result.
                    if (notification.error is SearchCancelledException) {
                        view.showResult(Collections.emptyList(), true)
                    } else {
                        view.showMessage(notification.error?.message)
                    }
                }
            })
        // Registering with the base presenter lets it dispose the subscription with the
        // presenter's other ones.
        addDisposable(disposable)
    }

    /**
     * Drops deleted entries, then orders folders ahead of documents; for example, two folders with
     * one deleted and three documents give one folder followed by three documents.
     */
    private fun buildSearchResults(dataResponse: SearchDataResponse): List<Any> {
        val searchBeanList = ArrayList<Any>()
        val documentList = dataResponse.documentBeanList.filter { !it.getDeletedBoolean() }
        val folderList = dataResponse.folderBeanList.filter { !it.getDeletedBoolean() }
        // 文件夹排在文档之前
        if (folderList.isNotEmpty()) {
            searchBeanList.addAll(folderList)
        }
        if (documentList.isNotEmpty()) {
            searchBeanList.addAll(documentList)
        }
        val keywords = dataResponse.keywords
        // The filtered folder beans are the same objects already added to the result, so the image
        // URLs filled here show in the returned list.
        FolderImageUrlFiller.fillFolderImageUrls(listService, folderList)
        for (bean in folderList) {
            bean.keywords = keywords
            // Folder titles are always highlighted from the plain name.
            bean.highlightTitleSpannableStr = KeywordHighlighter.highlightKeywords(view.context, bean.name, keywords,
                R.color.list_search_highlight_title_color)
        }
        for (bean in documentList) {
            bean.keywords = keywords
            // A document's title is highlighted only when the response marked a highlightName, but
            // the highlighting runs on bean.name.
            if (bean.highlightName != null) {
                bean.highlightTitleSpannableStr = KeywordHighlighter.highlightKeywords(view.context, bean.name, keywords,
                    R.color.list_search_highlight_title_color)
            }
            if (bean.highlightSummary != null) {
                bean.highlightContentSpannableStr = KeywordHighlighter.highlightKeywords(view.context,
                    bean.highlightSummary!!, keywords, R.color.list_search_highlight_content_color)
            }
        }
        return searchBeanList
    }

    /**
     * Runs once per distinct keyword; its result replaces the previous keyword's stream in
     * switchMap.
     */
    internal inner class SearchKeywordsFunction : Function<String, Flowable<Notification<List<Any>>>> {
        @Throws(Exception::class)
        override fun apply(keywords: String): Flowable<Notification<List<Any>>> {
            AppLogger.logDebug(TAG, "observeSearch  keywords = (" + keywords + ") length = " + keywords.length)
            //关键词非空才做搜索
            return if (keywords.isNotEmpty()) {
                view.showEmpty()

                val params = buildSearchParams(keywords)

                // Account lookup and search are subscribed on the IO scheduler; onErrorReturn
                // turns any failure into an error notification, so the outer switchMap chain keeps
                // running.
                accountService.observeAccount().toFlowable()
                    .flatMap(AccountSearchFunction(params))
                    .subscribeOn(SchedulerProvider.getIoScheduler())
                    .map(ResponseToObservable())
                    .onErrorReturn { Notification.createOnError<List<Any>>(it) }

            } else {
                // Emitting an error notification instead of calling the view clears earlier
                // results through the subscriber's cancellation branch.
                Flowable.just(Notification.createOnError<List<Any>>(SearchCancelledException()))
            }
        }

        /**
         * Each account emitted by observeAccount starts its own search, and flatMap merges their
         * responses.
         */
        internal inner class AccountSearchFunction(private val params: SearchParams)
            : Function<AccountService.Account, Flowable<SearchDataResponse>> {
            @Throws(Exception::class)
            override fun apply(account: AccountService.Account): Flowable<SearchDataResponse> {
                val networkState = connectionService.networkState

                // The network is used only when connected and the account is not an anonymous user
                // by isMubuAnonymUser; otherwise results come from the local database.
                return if (networkState.isConnected()
                    && !AccountService.Account.isMubuAnonymUser(
                        view.findService(InfoProvideService::class.java), account)) {

                    searchDataRepository.searchFromNet(params)
                } else {
                    searchDataRepository.searchFromDb(params)
                }
            }
        }

        internal inner class ResponseToObservable : Function<SearchDataResponse, Notification<List<Any>>> {
            @Throws(Exception::class)
            override fun apply(data: SearchDataResponse): Notification<List<Any>> {
                val searchBeanList = buildSearchResults(data)
                return Notification.createOnNext(searchBeanList)
            }
        }
    }

    /**
     * buildSearchParams always searches with folderId "0" and sort "time", so only the keyword
     * varies between searches.
     */
    companion object {
        private const val TAG = "SearchPresenter"

        private fun buildSearchParams(keywords: String): SearchParams {
            val searchParams = SearchParams()
            searchParams.folderId = "0"
            searchParams.keywords = keywords
            searchParams.sort = "time"
            return searchParams
        }
    }
}
