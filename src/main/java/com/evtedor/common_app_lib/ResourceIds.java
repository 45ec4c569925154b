package com.evtedor.common_app_lib;

/**
 * Resource ids of the common services, taken from R.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringIds {
        public static final int MubuNative_Common_NoPermissionTitle = R.string.MubuNative_Common_NoPermissionTitle;
        public static final int MubuNative_Common_NoPermissionMessage = R.string.MubuNative_Common_NoPermissionMessage;
        public static final int MubuNative_Common_Cancel = R.string.MubuNative_Common_Cancel;
        public static final int MubuNative_Common_Settings = R.string.MubuNative_Common_Settings;
        public static final int MubuNative_Common_Comma = R.string.MubuNative_Common_Comma;
    }
}
