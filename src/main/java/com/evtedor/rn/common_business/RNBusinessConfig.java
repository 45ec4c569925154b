package com.evtedor.rn.common_business;

import com.evtedor.rn.common_business.plugins.ModulePackageProvider;

/**
 * App 业务层配置文件，透传给通信层注册
 */
public interface RNBusinessConfig {

    /**
     * 通信层的包注册
     *
     * @return ModulePackageProvider
     */
    ModulePackageProvider getPluginProvider();

    /**
     * js 主入口
     *
     * @return 入口文件名称
     */
    String getJSMainModuleName();
}
