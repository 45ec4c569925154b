/*
 * Base parameters for placing content in a split-pane container. They carry a fixed container type
 * and a bring-to-front flag. The Drawer and Tab subclasses fill these fields either directly or
 * from a builder.
 */
package com.ss.android.lark.desktopmode.base;

import java.io.Serializable;

public class ContainerParams implements Serializable {
    /**
     * 分栏类型
     */
    protected final ContainerType containerType;

    /**
     * 是否需要拉出分栏顶部
     */
    protected boolean needBringToFront;

    protected ContainerParams(ContainerType containerType, boolean needBringToFront) {
        this.containerType = containerType;
        this.needBringToFront = needBringToFront;
    }

    public ContainerType getContainerType() {
        return containerType;
    }

    public boolean isBringToFront() {
        return needBringToFront;
    }

    /**
     * T is the concrete builder and S is the params type it yields. TabParams reads both fields,
     * while DrawerParams reads only bringToFront.
     */
    public abstract static class ContainerBuilder
            <T extends ContainerBuilder, S extends ContainerParams> {
        protected ContainerType containerType;

        protected boolean bringToFront;

    }
}
