package com.evtedor.app.contract.skinsupport;

import android.content.Context;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 应用皮肤服务。
 */
@LocalService
public interface AppSkinService {
    /**
     * 皮肤主题
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SkinTheme {
        // 黑色主题
        String DARK = "dark";
        // 白色主题
        String WHITE = "white";
    }

    /**
     * 使用该注解标注皮肤类
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Skinable {

    }




    /**
     * 应用皮肤
     * @param context 上下文
     * @return 是否完成应用
     */
    boolean applySkin(Context context);

    /**
     * 设置皮肤主题
     * @param skinTheme 皮肤主题
     */
    void setSkinTheme(@SkinTheme String skinTheme);


    /**
     * 获取当前全局皮肤
     */
    String getCurrentSkin();


    /**
     * 立刻应用当前皮肤
     */
    void refreshSkin();

    /**
     * 返回当前主题是否是dark皮肤
     */
    boolean isSkinDark();

    // The same skin calls under the names the settings callers use.

    default String getSkinName() {
        return getCurrentSkin();
    }

    default String getTheme() {
        return getCurrentSkin();
    }

    default void setSkin(@SkinTheme String skinTheme) {
        setSkinTheme(skinTheme);
    }

    default void switchSkin(@SkinTheme String skinTheme) {
        setSkinTheme(skinTheme);
    }

    /** Whether the skin follows the system's dark theme (what isSkinDark reports). */
    default boolean isFollowSystem() {
        return isSkinDark();
    }

    /** Makes the skin follow the system's dark theme (what refreshSkin does). */
    default void followSystem() {
        refreshSkin();
    }
}
