package com.ss.android.lark.desktopmode.base;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.ss.android.lark.desktopmode.content.ContentFragment;

/**
 * 桌面模式提供替换Fragment的接口
 */
@Keep
public interface IDesktopFragmentProvider {

    /**
     * 生成需要加入桌面模式的Fragment实例
     */
    ContentFragment generateContentFrgment(Bundle args);

}
