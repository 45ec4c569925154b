/*
 * Kinds of split-pane container that a ContainerParams can target.
 */
package com.ss.android.lark.desktopmode.base;

/**
 * 分栏的种类
 */
public enum ContainerType {
    Float,
    Left,
    Right,
    ALL,
    Drawer
}
