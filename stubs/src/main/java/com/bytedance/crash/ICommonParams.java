package com.bytedance.crash;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash SDK's common-parameters callback (com.bytedance.crash, not served): what the app tells the
 * SDK about itself for each crash report. Only the members the app implements.
 */
public interface ICommonParams {
    Map<String, Object> getCommonParams();

    String getDeviceId();

    String getSessionId();

    long getUserId();

    Map<String, Integer> getPluginInfo();

    List<String> getPatchInfo();
}
