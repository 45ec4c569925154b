/*
 * Collects the string names of actions the web page sends to native code, and the field names of
 * bridge JSON messages. Each set sits in an annotation type, so the names can also mark String
 * parameters, as NativeBridge does with NativeBridgeAction. The strings are compared exactly
 * across the language boundary, so case matters: BLUR here is "Blur", while WebBridgeAction.BLUR
 * in WebViewBridgeService is "blur".
 */
package com.evtedor.app.contract.webview;

public interface Constants {

    /**
     * WebView与Native的Bridge行为,会影响Native与RN以及Web的行为,注意谨慎修改
     */
    @interface NativeBridgeAction {

        /**
         * Web端 onBlur
         */
        String BLUR                        = "Blur";
        /**
         * 打开 MindMap
         */
        String MIND_OPEN                   = "mind-open";
        String MIND_CLOSE                  = "mind-close";
        //Web Bridge 打开事件
        String OPENED                      = "opened";
        //长按转为多选事件
        String NODE_MULTISELECT_NATIVE     = "node-multiSelect";
        String LEVEL_TIP                   = "level-tip";
        /**
         * Same string as WebBridgeAction.OPERATE_MENTION in WebViewBridgeService.
         */
        String OPERATE_MENTION             = "operateMention";
        //摇一摇反馈
        String SHAKE_FEEDBACK              = "shakeFeedback";
        //日志上报
        String LOG_TO_NATIVE               = "logToNative";
        //各个渠道的分享
        String SHARE_DATA_BY_CHANNEL       = "shareDataByChannel";
        //展示Alert弹框
        String SHOW_ALERT                  = "showAlert";
        //显示Toast
        String SHOW_TOAST                  = "showToast";
        //搜索
        String SEARCH                      = "search";
        //取消搜索
        String SEARCH_CANCEL               = "search-cancel";
        //显示loading
        String SHOW_LOADING                = "showLoading";
        //隐藏Loading
        String HIDE_LOADING                = "hideLoading";
        //通知Native主题变换了
        String THEME_UPDATE                = "themeUpdate";
        //邀请朋友
        String INVITE_FRIENDS              = "inviteFriends";
        String USER_INFO_UPDATE            = "userInfoUpdate";
        //埋点上报事件
        String TRACK_EVENT                 = "trackEvent";
        /**
         * Spelling mixes hyphenated and camelCase forms and does not follow the constant names;
         * DOC_DATA_CHANGE is just "data-change", so each value has to be copied exactly.
         */
        String DOC_DATA_CHANGE             = "data-change";
        /**
         * 键盘工具条的显示或者隐藏
         */
        String SHOW_KEYBOARD_TOOLBAR       = "showKeyboardToolbar";
        /**
         * Deprecated but still defined; its string equals WebBridgeAction.OTHER_FOCUS.
         */
        @Deprecated
        String OTHER_FOCUS                 = "other-focus";
        /**
         * The only value in this set that uses an underscore.
         */
        @Deprecated String CODE_EXCHANGED               = "code_exchanged";
        //预览图片
        String PREVIEW_IMAGE               = "preview-image";
        //打开链接
        String OPEN_LINK                   = "open-link";
        String NODE_DRILLED                = "node-drilled";
        @Deprecated String NODE_FOCUS                   = "node-focus";
        @Deprecated String TOOLBAR_ITEMS_STATUS         = "toolbar-items-status";
        @Deprecated String SHARE_PAGE                   = "share-page";
        //导出图片
        String EXPORT_IMAGE                = "export-image";
        /**
         * These are separate action names that only share the "export-image" prefix with
         * EXPORT_IMAGE.
         */
        String EXPORT_IMAGE_READY          = "export-image-ready";
        String EXPORT_IMAGE_SEGMENTED       = "export-image-segmented";
        String EDITOR_ACTION               = "editorAction";
        //文档渲染成功
        String DOCUMENT_RENDER_SUCCESS     = "documentRenderSuccess";
        /**
         * The three tutorial names are hyphenated lowercase strings, each a distinct action.
         */
        String COMPLETE_TUTORIAL           = "complete-tutorial";
        String SKIP_TUTORIAL               = "skip-tutorial";
        String TUTORIAL_BUTTON             = "tutorial-button";
    }

    /**
     * web bridge协议字段时的配置,由于跨语言的接口传递,所以只能通过字符串的方式定义
     */
    @interface WebBridgeJSONKey {

        /**
         * Field names of bridge messages; the two id keys are camelCase and the rest are lowercase
         * single words.
         */
        String REQUESTID  = "requestId";
        String RESPONSEID = "responseId";
        String ACTION     = "action";
        String TYPE       = "type";
        String CODE       = "code";
        String DESC       = "desc";
        String DATA       = "data";
        String BODY       = "body";
    }
}
