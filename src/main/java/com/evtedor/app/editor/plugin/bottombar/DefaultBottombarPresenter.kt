/*
 * Presenter for the bottom bar that adds nothing to BasePresenter.
 */
package com.evtedor.app.editor.plugin.bottombar

import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.mvp.MvpView

class DefaultBottombarPresenter : BasePresenter<MvpView>()
