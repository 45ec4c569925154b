package com.facebook.react.module.model;

import java.util.Map;

/**
 * Stand-in for React Native's ReactModuleInfoProvider: the modules of a package, by name.
 */
public interface ReactModuleInfoProvider {

    Map<String, ReactModuleInfo> getReactModuleInfos();
}
