package com.evtedor.app.list.search

/** Ends a search whose keywords were cleared; the presenter shows an empty result for it. */
class SearchCancelledException : Exception("search cancelled")
