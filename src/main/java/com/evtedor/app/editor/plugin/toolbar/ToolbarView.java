/*
 * MVP view for the toolbar; its one extra call shows a guide.
 */
package com.evtedor.app.editor.plugin.toolbar;

import com.evtedor.app.facade.mvp.MvpView;

public interface ToolbarView extends MvpView {

    void showEditDentGuide();
}
