package com.evtedor.app.list;

/**
 * The list screens' resource holder: each nested class names the ids of one resource type of
 * {@link R}, under the names the screens use.
 */
public final class ListResources {

    private ListResources() {
    }

    public static final class ListStringResource {
        private ListStringResource() {
        }

        public static final int MubuNative_Common_SyncFailedTryLater = R.string.MubuNative_Common_SyncFailedTryLater;
        public static final int MubuNative_Editor_PleaseSignUpOrLoginFirst = R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst;
        public static final int MubuNative_Exception_UnknownError = R.string.MubuNative_Exception_UnknownError;
        public static final int MubuNative_List_EmptySuccess = R.string.MubuNative_List_EmptySuccess;
        public static final int MubuNative_List_SyncComplete = R.string.MubuNative_List_SyncComplete;
        public static final int MubuNative_Util_DateTimeFormat = R.string.MubuNative_Util_DateTimeFormat;
    }
}
