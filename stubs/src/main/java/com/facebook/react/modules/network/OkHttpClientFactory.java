package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/**
 * Stand-in for React Native's OkHttpClientFactory: lets the host build the client RN's network
 * module uses.
 */
public interface OkHttpClientFactory {

    OkHttpClient createNewNetworkModuleClient();
}
