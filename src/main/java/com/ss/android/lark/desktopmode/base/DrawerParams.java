/*
 * Parameters for a drawer container. The type is always Drawer. The two direct constructors always
 * set bringToFront to false, while the builder constructor copies it from the builder. The width
 * is given, defaults to 320, or comes from the builder.
 */
package com.ss.android.lark.desktopmode.base;

public final class DrawerParams extends ContainerParams {
    private static final String TAG = "DrawerParams";

    /**
     * 打开抽屉时，是否背景显示蒙层
     */
    private final boolean dimBehind;
    private final int drawerWidth;

    public DrawerParams(boolean dimBehind, int drawerWidth) {
        // Drawers opened through this constructor are never brought to the front.
        super(ContainerType.Drawer, false);
        this.dimBehind = dimBehind;
        this.drawerWidth = drawerWidth;
    }

    public DrawerParams(boolean dimBehind) {
        super(ContainerType.Drawer, false);
        this.dimBehind = dimBehind;
        // The default width when the caller gives none.
        this.drawerWidth = 320;
    }

    public DrawerParams(DrawerBuilder builder) {
        // Only bringToFront is taken from the builder; its containerType field is ignored in
        // favour of Drawer.
        super(ContainerType.Drawer, builder.bringToFront);
        this.dimBehind = builder.dimBehind;
        this.drawerWidth = builder.drawerWidth;
    }

    public final boolean isDimBehind() {
        return dimBehind;
    }

    public final int getDrawerWidth() {
        return drawerWidth;
    }

    public static final class DrawerBuilder extends ContainerBuilder<DrawerBuilder, DrawerParams> {
        private boolean dimBehind;
        private int drawerWidth;
    }
}
