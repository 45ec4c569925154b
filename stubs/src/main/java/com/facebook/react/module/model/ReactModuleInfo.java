package com.facebook.react.module.model;

/**
 * Stand-in for React Native's ReactModuleInfo: a module's name and class name.
 */
public class ReactModuleInfo {

    private final String name;
    private final String className;

    public ReactModuleInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String name() {
        return name;
    }

    public String className() {
        return className;
    }
}
