/*
 * Declares how native code calls into the page. sendAction sends a JsonObject under an action
 * name, sendActionWithData adds a data string, sendActionWithCallback adds a callback id and a
 * ValueCallback<String> for the result, and bindWebView attaches a BaseWebView. Nested annotation
 * types hold the string vocabulary: Key for JSON field names, Value for field values and
 * WebBridgeAction for action names. The default methods only forward to bindWebView or sendAction,
 * so an implementation supplies the four abstract methods and the aliases follow.
 */
package com.evtedor.app.contract.webview;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.binder.annotation.LocalService;
import com.google.gson.JsonObject;

/**
 * Native层外发的事件[多个地方发送相同的数据,或者调用WebView的方法,不需要特地定制化`sendEvent`方法]
 */
@LocalService
public interface WebViewBridgeService {

    void sendAction(JsonObject params, @WebBridgeAction String action);

    /**
     * Adds a raw data string to the params and action.
     */
    void sendActionWithData(@Nullable JsonObject params, @WebBridgeAction String action, String data);
    /**
     * 调用 WebView 的 evaluateJs 方法
     * @param params js参数
     * @param action h5里面的监听函数
     * @param callbackId 回调函数的 ID
     * @param data json 数据
     * @param resultCallback 回调
     */
    void sendActionWithCallback(@Nullable JsonObject params, @WebBridgeAction String action, String callbackId, String data, ValueCallback<String> resultCallback);

    /**
     * 绑定WebView实例
     */
    void bindWebView(@NonNull BaseWebView baseWebView);

    /**
     * JSON field names placed in params objects; each constant's value is the literal key string.
     */
    @interface Key {
        String VALUE        = "value";
        String TYPE         = "type";
        String ACTION       = "action";
        String DATA         = "data";
        String ID           = "id";
        String MODE         = "mode";
        String THEME        = "theme";
        String DOC_ID       = "docId";
        String HIDE_TITLE   = "hideTitle";
        String EDITABLE     = "editable";
        String LEVEL        = "level";
        String COLLAPSABLE  = "collapsable";
        String NAME         = "name";
        String ATTRIBUTE    = "attribute";
        /**
         * Same string as the "drillMethod" key that WebSettingParams stores in AppSettingsManager.
         */
        String DRILL_METHOD = "drillMethod";
        String IMAGES  = "images";
        String IMAGEID         = "imageId";
        //当前图片加载的进度
        String UPLOAD_PROGRESS = "uploadProgress";
        //当前图片的展示宽和高
        String OW = "ow";
        String OH = "oh";
        //图片的 file token
        String FILEID          = "fileId";
        String HIDE_WATERMARK  = "hideWatermark";

        /**
         * 删除的节点ID,单个或者多个
         */
        String IDS = "ids";

        String SETTINGS = "settings";

        String IS_OPEN_KEYBOARD = "isOpenKeyboard";

        String WEB_HIDING_HEIGHT = "webHidingHeight";

        String IS_OPEN = "isOpen";

        String NODEID = "nodeId";

        String STRUCT = "struct";
        String METHOD = "method";

        String KEYWORDS = "keywords";

        //是否打开了主题颜色面板
        String IS_THEME_PANEL_OPEN = "isThemePanelOpen";
        String DEFINITION = "definition";
    }
    /**
     * Field values rather than field names; several groups sit in nested annotation types.
     */
    @interface Value {
        //Native 端需要使用到的值
        String HASH = "hash";
        String AT   = "at";
        String AT_TAG = "atTag";
        String AT_DOC = "atDoc";
        String HASH_TAG = "hashTag";
        /**
         * 节点的标题样式
         */
        String HEADING    = "heading";
        String START  = "start";
        String STOP   = "stop";
        String OUTLINE = "outline";
        String MIND_MAP = "mindmap";
        String MIND_MAP_SEGMENTED = "mindmapSegmented";

        String INSERT = "insert";
        /**
         * 切换主题为白色模式
         */
        String WHITE  = "white";
        /**
         * 切换主题为黑色模式
         */
        String DARK   = "dark";
        /**
         * The six COLOR_ constants are hex strings in #rrggbb form, each named by its first three
         * digits.
         */
        String COLOR = "color";
        String COLOR_DC2 = "#dc2d1e";
        String COLOR_FFA = "#ffaf38";
        String COLOR_75C = "#75c940";
        String COLOR_3DA = "#3da8f5";
        String COLOR_797 = "#797ec9";
        String COLOR_333 = "#333333";

        @interface ADD_NODE_TYPE {
            /**
             * 和当前节点同一级别的节点
             */
            String AFTER_NODE = "after-node";
            /**
             * 最后一个节点
             */
            String LAST_NODE = "last-node";
            /**
             * 当前节点的子节点
             */
            String SUB_NODE = "sub-node";
        }

        /**
         * Note 的渲染方式
         */
        @interface NOTE_RENDER_MODE {
            /**
             * Render-mode values use underscores, unlike the hyphenated or camelCase values
             * elsewhere in this file.
             */
            String ONE_LINE = "one_line";
            String EXPAND = "expand";
            String BADGE_MODAL = "badge_modal";
        }

        /**
         * 节点下钻的方式
         */
        @interface DRILL_METHOD {
            /**
             * WebSettingParams writes these same strings into drillMethod: "tap" for experiment
             * value 1 or when nothing is stored, and "doubleTap" for other experiment values.
             */
            String TAP = "tap";
            String DOUBLE_TAP = "doubleTap";
            /**
             * An alias of TAP, so editing TAP also moves the default.
             */
            String DEFAULT_METHOD = TAP;
        }
    }

    /**
     * 前端暴露的 Action 行为,Native 通过 WebViewBridgeService 调用WebView中的JS方法
     * 参考 Constants 中的Bridge 行为
     */
    @interface WebBridgeAction {
        /**
         * Several names share exact strings with Constants.NativeBridgeAction: search,
         * other-focus, node-multiSelect and operateMention; blur differs from "Blur" there only by
         * case.
         */
        String ADD_NODE              = "add-node";
        String BLUR                  = "blur";
        String DELETE                = "delete";
        String DELETE_IMAGE          = "delete-image";
        String REDO                  = "redo";
        String UNDO                  = "undo";
        String INDENT                = "indent";
        String OUTDENT               = "outdent";
        String DUPLICATE_NODE        = "duplicate-node";
        String BOLD                  = "bold";
        String ITALIC                = "italic";
        String UNDERLINE             = "underline";
        String SET_NODE_ATTRIBUTE    = "set-node-attribute";
        String CHANGE_THEME          = "change-theme";
        /**
         * Differs from "themeUpdate" in Constants.NativeBridgeAction; the two are separate
         * strings.
         */
        String THEME_UPDATE_EMIT     = "themeUpdateEmit";
        String SET_SIBLINGS_ATTRIBUTE= "set-siblings-attribute";
        String SET_EDITABLE          = "set-editable";
        String DRILL_NODE            = "drill-node";
        String MIND                  = "mind";
        String CLOSE_MIND            = "close-mind";
        String UPLOAD_IMAGE          = "upload-image";
        String INSERT_IMAGE          = "insert-image";
        String INSERT_UPLOADING_IMAGE= "insert-uploading-image";
        String REMOVE_UPLOADING_IMAGE= "remove-uploading-image";
        String FINISH                = "finish";
        String SEARCH                = "search";
        String OTHER_FOCUS           = "other-focus";
        String EXPORT_IMAGE_END      = "export-image-end";
        String EXPORT_IMAGE_PREPARE  = "export-image-prepare";
        String GET_WORD_COUNT        = "get-word-count";
        String NOTE                  = "note";
        String NOTE_RENDER_MODE      = "note-render-mode";
        String NODE_MULTISELECT      = "node-multiSelect";
        String NODE_MULTISELECT_COPY = "node-multiSelect-copy";
        String CHANGE_DRILL_METHOD   = "change-drill-method";
        String ON_KEYBOARD_CHANGED   = "on-keyboard-changed";
        String TOGGLE_EXPAND         = "toggle-expand";
        String TOGGLE_EXPAND_ALL     = "toggle-expand-all";
        String OPEN_TUTORIAL         = "open-tutorial";
        String TUTORIAL_OPERATION    = "tutorial-operation";
        /**
         * These four, like THEME_UPDATE_EMIT, are camelCase rather than hyphenated.
         */
        String OPEN_DOCUMENT         = "openDocument";
        String EDIT_MENTION          = "editMention";
        String OPERATE_MENTION       = "operateMention";
        String ON_THEME_PANEL_CHANGED = "onThemePanelChanged";
    }

    // The same calls under the names the editor uses.

    default void bind(@NonNull BaseWebView baseWebView) {
        // A pure alias, so overriding bindWebView changes what bind does too.
        bindWebView(baseWebView);
    }

    /**
     * send, sendEvent and sendMessage are identical forwards to sendAction, so an implementation
     * that overrides sendAction covers all three.
     */
    default void send(JsonObject params, @WebBridgeAction String action) {
        sendAction(params, action);
    }

    default void sendEvent(JsonObject params, @WebBridgeAction String action) {
        sendAction(params, action);
    }

    default void sendMessage(JsonObject params, @WebBridgeAction String action) {
        sendAction(params, action);
    }
}
