/*
 * Parameters for content added to a split pane that the caller chooses. The name groups it with
 * other content of the same tab. The direct constructor always sets bringToFront to false.
 */
package com.ss.android.lark.desktopmode.base;

public final class TabParams extends ContainerParams {
    /**
     * 所加入的分栏属于哪个分组
     */
    private final String tabName;

    public TabParams(ContainerType containerType, String tabName) {
        super(containerType, false);
        this.tabName = tabName;
    }

    /**
     * Copies containerType, bringToFront and tabName from the builder.
     */
    public TabParams(TabBuilder builder) {
        super(builder.containerType, builder.bringToFront);
        this.tabName = builder.tabName;
    }

    public final String getTabName() {
        return tabName;
    }

    public static final class TabBuilder extends ContainerBuilder<TabBuilder, TabParams> {
        protected String tabName;
    }
}
