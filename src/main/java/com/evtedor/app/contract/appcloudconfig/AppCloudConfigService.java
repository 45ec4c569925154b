package com.evtedor.app.contract.appcloudconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import org.json.JSONObject;

/**
 * 云控使用入口
 *
 */
@LocalService
public interface AppCloudConfigService {

    /**
     * 获取云控配置
     * 适用于有key，有value类型的云控配置
     * @param key 云控key
     * @param defaultValue value值
     * @param <T> 返回类型
     * @return  返回相应的配置信息
     */
    @Deprecated
    <T> T getConfigByKey(@NonNull @CloudConfigKey String key, @NonNull T defaultValue);

    /**
     * 获取云控配置
     * 适用于有key，有value类型的云控配置
     * 推荐使用
     * @param configDesc 配置信息描述类
     * @param <T> 返回类型
     * @return 返回配置值
     */
    <T> T getConfig(@NonNull ConfigDesc<T> configDesc);

    /**
     * 获取远程下发的cloudConfig数据
     * 可用于desc模式整理的云控配置
     *
     * 建议直接使用具体场景的desc模式实现类
     * @return 远程下发的cloudConfig数据
     */
    @Nullable
    JSONObject getCloudConfigJson();

    /**
     * 云控配置key值集合
     * 注：新增key需要保证唯一
     */
    @StringDef({
        // Every key constant below must also appear in this list; a key missing here is flagged by
        // lint when passed to getConfigByKey. getConfigByKey is deprecated in favour of getConfig,
        // whose ConfigDesc carries both key and default value. getCloudConfigJson may return null,
        // so callers need their own fallback.
        CloudConfigKey.CHECK_UPDATE_INTERVAL_HOURS,
        CloudConfigKey.OPEN_DOC_CONFIG,
        CloudConfigKey.DONOR_PRO_MONTHS,
        CloudConfigKey.GECKO_HOTFIX_CONFIG,
        CloudConfigKey.INVITE_FRIEND_CONFIG,
        CloudConfigKey.SLARDAR_EXTEND_CONFIG,
        CloudConfigKey.ADAPTER_SURFACE_SCREEN_CONFIG,
        CloudConfigKey.APPLOG_HOST_REPLACE_CONFIG,
        CloudConfigKey.FIXED_KEYBOARD_WINDOW_CONFIG,
        CloudConfigKey.SHARE_HOST_CONFIG
    })
    @interface CloudConfigKey {
        //检查更新间隔时间
        String CHECK_UPDATE_INTERVAL_HOURS = "check_update_interval_hours";
        //打开文档配置
        String OPEN_DOC_CONFIG = "open_doc_config";
        //赠送会员的月数
        String DONOR_PRO_MONTHS = "donor_pro_months";
        //Gecko 热更新配置
        String GECKO_HOTFIX_CONFIG = "gecko_hotfix_config";
        //邀请好友配置
        String INVITE_FRIEND_CONFIG = "invite_friend_config";
        //Slardar 扩展配置
        String SLARDAR_EXTEND_CONFIG = "slardar_extend_config";
        //屏幕适配配置
        String ADAPTER_SURFACE_SCREEN_CONFIG = "adapter_surface_screen_config";
        //applog host replace 相关
        String APPLOG_HOST_REPLACE_CONFIG = "applog_host_replace_config";
        //固定键盘窗口配置
        String FIXED_KEYBOARD_WINDOW_CONFIG = "fixed_keyboard_window_config";
        //分享主页云控配置
        String SHARE_HOST_CONFIG = "share_host_config";
    }

    // The same lookups under the names the editor calls them by.

    default <T> T getValue(@NonNull @CloudConfigKey String key, @NonNull T defaultValue) {
        return getConfigByKey(key, defaultValue);
    }

    default <T> T getConfigValue(@NonNull ConfigDesc<T> configDesc) {
        return getConfig(configDesc);
    }
}
