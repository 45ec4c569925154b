/*
 * View contract for list screens; presenters check isSupportVisible before loading data or
 * scrolling.
 */
package com.evtedor.app.list.base

import com.evtedor.app.facade.mvp.MvpView

interface ListView : MvpView{

    fun isSupportVisible(): Boolean

}
