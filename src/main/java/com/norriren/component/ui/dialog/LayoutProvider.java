/*
 * Supplies the default layout resources that DialogBuilder inflates for the dialog root, header,
 * content and footer when no view or layout was set; DialogBuilder picks an implementation at
 * construction.
 */
package com.norriren.component.ui.dialog;

import androidx.annotation.LayoutRes;

public interface LayoutProvider {

    /**
     * 获取默认dialog layout
     */
    @LayoutRes
    int getDialogLayout();

    /**
     * 获取默认header 布局
     */
    @LayoutRes
    int getHeaderLayout();

    /**
     * 获取默认content 布局
     */
    @LayoutRes
    int getContentLayout();

    /**
     * 获取默认footer布局
     */
    @LayoutRes
    int getFooterLayout();
}
