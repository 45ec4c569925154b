/*
 * Turns a SearchView's text edits and submissions into a stream of strings, using a PublishSubject
 * that a query listener feeds.
 */
package com.evtedor.app.list.search

import androidx.appcompat.widget.SearchView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object SearchUtil {

    /**
     * The texts typed into the search box, each edit and submit in turn.
     */
    fun buildSimpleSearchObservable(searchView: SearchView?): Observable<String> {
        // A PublishSubject replays nothing, so text typed before a subscriber attaches is lost;
        // with a null view the stream never emits.
        val subject = PublishSubject.create<String>()
        searchView?.setOnQueryTextListener(SearchQueryListener(subject))
        return subject
    }

    /**
     * 搜索监听，将输入的查询文本发送给 subject
     */
    class SearchQueryListener(private val subject: Subject<String>) : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            subject.onNext(query)
            // Returning true marks the submit as handled, so SearchView skips its default action.
            return true
        }

        override fun onQueryTextChange(newText: String): Boolean {
            subject.onNext(newText)
            return true
        }

    }
}
