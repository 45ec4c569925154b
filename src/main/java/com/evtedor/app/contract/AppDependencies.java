package com.evtedor.app.contract;

import com.bytedance.ee.bear.binder.annotation.LocalService;

import okhttp3.OkHttpClient;

/**
 * Registered as a local service. getService looks up other services by interface class (network APIs for other interfaces), and
 * EnvConfig picks which set of hosts the app talks to.
 */
@LocalService
public interface AppDependencies {

  /**
   * 获取指定服务
   *
   * @param serviceName 服务类型
   * @return 服务实现
   */
  default <T> T getService(Class<T> serviceName) {
    // A registered service answers first; any other interface is a network API.
    T service = com.bytedance.ee.bear.service.ServiceLocator.getService(serviceName);
    return service != null || !serviceName.isInterface() ? service : getApi(serviceName);
  }

  /**
   * The network API (a Retrofit interface) for apiClass, on the environment's base url.
   */
  <T> T getApi(Class<T> apiClass);

  /** Hands the app over before init. */
  void setApplication(android.app.Application application);

  default <T> T createApi(Class<T> apiClass) {
    return getApi(apiClass);
  }

  default EnvConfig getConfig() {
    return getEnvConfig();
  }

  default EnvConfig getHostConfig() {
    return getEnvConfig();
  }

  /**
   * 获取环境配置
   *
   * @return 环境配置
   */
  EnvConfig getEnvConfig();

  /**
   * 获取Http Client
   *
   * @return Http Client
   */
  OkHttpClient getHttpClient();

  /**
   * 获取环境配置
   */
  interface EnvConfig {
    /**
     * 获取API的Base URL
     */
    String getApiBaseUrl();

    /**
     * 获取浏览器URL的Base URL
     */
    String getWebBaseUrl();

    /**
     * 获取API的主机名
     */
    String getApiHost();

    // The same values under the other names that callers read them by.

    default String getHost() {
      return getApiHost();
    }

    default String getBaseUrl() {
      return getApiBaseUrl();
    }

    /** The channel (host) that the app's own API calls go over. */
    default String getApiChannelId() {
      return getApiHost();
    }

    /** The web base url without its scheme. */
    default String getWebHost() {
      return android.net.Uri.parse(getWebBaseUrl()).getHost();
    }

    /*测试环境*/
    final class TestEnv implements EnvConfig {

      /**
       * TestEnv returns the same three values as BizTestEnv. The classes share no code, so editing
       * one leaves the other unchanged.
       */
      @Override
      public final String getApiBaseUrl() {
        return "https://api.staging.example";
      }

      @Override
      public final String getWebBaseUrl() {
        return "https://www.staging.example";
      }

      /**
       * The same host as getApiBaseUrl without the scheme; keep the two in step when editing
       * either.
       */
      @Override
      public final String getApiHost() {
        return "api.staging.example";
      }
    }

    /*线上环境*/
    final class ProdEnv implements EnvConfig {
      @Override
      public final String getApiBaseUrl() {
        return "https://api.global.example";
      }

      @Override
      public final String getWebBaseUrl() {
        return "https://global.example";
      }

      @Override
      public final String getApiHost() {
        return "api.global.example";
      }
    }

    /*测试环境*/
    final class BizTestEnv implements EnvConfig {

      @Override
      public final String getApiBaseUrl() {
        return "https://api.staging.example";
      }

      @Override
      public final String getWebBaseUrl() {
        return "https://www.staging.example";
      }

      @Override
      public final String getApiHost() {
        return "api.staging.example";
      }
    }

    /*线上环境*/
    final class PrimaryProdEnv implements EnvConfig {

      /**
       * A second production set whose hosts differ from ProdEnv, so the servers used depend on
       * which EnvConfig is supplied.
       */
      @Override
      public final String getApiBaseUrl() {
        return "https://api.home.example";
      }

      @Override
      public final String getWebBaseUrl() {
        return "https://home.example";
      }

      @Override
      public final String getApiHost() {
        return "api.home.example";
      }
    }
  }
}
