/*
 * Supplies keyword search results as SearchDataResponse streams from either the remote SearchApi
 * or the local ListDataManager. Both paths store the query's keywords on the response, so the
 * presenter can highlight matches whichever source answered.
 */
package com.evtedor.app.list.search.repository

import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.list.api.SearchApi
import com.evtedor.app.list.data.ListDataManager
import com.evtedor.app.list.search.bean.SearchDataResponse
import com.evtedor.app.list.search.bean.SearchDocumentBean
import com.evtedor.app.list.search.bean.SearchFolderBean
import com.evtedor.app.list.search.bean.SearchParams
import com.evtedor.app.util.AppLogger
import io.reactivex.Flowable
import io.reactivex.functions.Function

class SearchDataRepository(private val mNetService: AppDependencies,
                           private val titlePlaceHolder: String) {

    private val listDataManager: ListDataManager = ListDataManager(titlePlaceHolder)

    /**
     * The API reply goes through NetResponseTransformer, and KeywordSetter then stamps the
     * request's keywords onto each response.
     */
    fun searchFromNet(searchParams: SearchParams): Flowable<SearchDataResponse> {
        AppLogger.logWarning(TAG, "searchFromNet ")
        val searchDataResponseObservable = mNetService.getService(SearchApi::class.java)
            .search(searchParams).compose(NetResponseTransformer()).map(
                KeywordSetter(searchParams))
        return searchDataResponseObservable
    }

    fun searchFromDb(searchParams: SearchParams): Flowable<SearchDataResponse> {
        AppLogger.logWarning(TAG, "searchFromDb ")
        // The local query yields a pair of folders and documents, mapped into the same response
        // shape that the network path returns.
        val searchDataResponseObservable = listDataManager.searchByKeyword(
            searchParams.keywords).toFlowable().map(
            Function<Pair<List<SearchFolderBean>, List<SearchDocumentBean>>, SearchDataResponse> {
                assembleResponse(searchParams, it)
            })
        return searchDataResponseObservable
    }

    /**
     * The pair's first element is the folder list and its second the document list; swapping them
     * would misroute the beans.
     */
    private fun assembleResponse(searchParams: SearchParams, item: Pair<List<SearchFolderBean>,
            List<SearchDocumentBean>>): SearchDataResponse {
        val response = SearchDataResponse()
        //设置关键词信息
        response.keywords = searchParams.keywords
        response.documentBeanList = item.second
        response.folderBeanList = item.first
        return response
    }

    /**
     * Changes the incoming response in place and returns that same object rather than a copy.
     */
    internal class KeywordSetter(private val searchParams: SearchParams) :
        Function<SearchDataResponse, SearchDataResponse> {
        @Throws(Exception::class)
        override fun apply(t: SearchDataResponse): SearchDataResponse {
            //设置关键词信息
            t.keywords = searchParams.keywords
            return t
        }
    }

    companion object {
        private const val TAG = "SearchDataRepository"
    }
}
