package com.evtedor.app.editor.plugin.toolbar.multiselect;

import com.evtedor.app.facade.mvp.BasePresenter;

/**
 * 多选工具条
 */
public class MultiSelectPresenter extends BasePresenter<Object> {

}
