/*
 * UI-thread callbacks for a search list screen: show results with a complete-match flag, an empty
 * state or a message, plus a context getter.
 */
package com.evtedor.app.list.search;

import android.content.Context;

import androidx.annotation.UiThread;

import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.list.base.ListView;

import java.util.List;

public interface SearchView2 extends ListView {

    @UiThread
    void showResult(List<? extends BaseListItemBean> items, boolean isCompleteMatch);

    @UiThread
    void showEmpty();

    @UiThread
    void showMessage(String message);

    Context getContext();
}
