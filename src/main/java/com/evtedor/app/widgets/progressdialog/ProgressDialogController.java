package com.evtedor.app.widgets.progressdialog;

import androidx.fragment.app.FragmentManager;

/**
 * Description:
 * ProgressDialog 业务侧会使用的方法
 *
 */
public interface ProgressDialogController {

    /**
     * 显示进度条弹窗
     *
     * @param manager  FragmentManager
     * @param tag fragment标签，不要重复
     */
    void showDialog(FragmentManager manager, String tag);

    /**
     * 判断弹窗是否显示
     */
    boolean isShowing();

    /**
     * 显示完成状态
     *
     * @param title  标题
     * @param tip    提示语
     */
    void showSuccess(String title, String tip);

    /**
     * 显示错误信息
     *
     * @param message    错误提示
     */
    void showError(String message);

    /**
     * 设置进度
     *
     * @param progress 值的范围为[0,100], 超过这个范围的数字会被设置为对应的边界值
     */
    void setProgress(int progress);

    /**
     * 隐藏进度条
     */
    void dismissProgress();

    /** Closes the dialog. */
    void dismiss();
}
