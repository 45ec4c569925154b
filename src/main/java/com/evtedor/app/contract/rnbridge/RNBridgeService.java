/*
 * Contract for messaging in both directions between React Native and native code. Native code
 * sends a NativeMessage with postMessage, or with requestMessage to get a Flowable whose items
 * have the type bodyClass names; emit and emitForResult send an api name and parameter within a
 * namespace. Handlers are keyed by the ApiForRN names through addHandler and removeHandler. Page
 * routing goes through openRoute and a RouteListener set with setRouteListener, while reset,
 * release, bindActivity and unbindActivity are left to the implementation. The default methods at
 * the end only forward to these calls.
 */
package com.evtedor.app.contract.rnbridge;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ee.bear.binder.annotation.LocalService;
import com.evtedor.app.contract.rnbridge.route.RouteParams;

import io.reactivex.Flowable;

/**
 * 负责RN和原生双向发送消息
 */
@LocalService
public interface RNBridgeService {


    void setRouteListener(RouteListener listener);

    void openRoute(Context context, RouteParams params);

    /**
     * RN 业务方 API 规划
     */
    @interface ApiForRN {
        // 获取文档的meta元数据
        String GET_META = "getMeta";

        String GET_DATA = "getData";

        String GET_ORDER_DATA = "getOrderData";

        String SAVE_DATA = "saveData";

        String DELETE_DATA = "deleteData";

        String SAVE_ORDER_DATA = "saveOrderData";

        String DELETE_ORDER_DATA = "deleteOrderData";

        // 刷新文档（文件夹）
        String REFRESH_DOC = "refreshDoc";

        // 复制文档
        String DOC_COPY = "docCopy";

        // 发送原生错误提示
        String SHOW_ERROR_TIPS = "showErrorTips";

        // rn业务请求token失效
        String RN_TOKEN_INVALID = "rnTokenInvalid";

        // 文档本地数据变更push到后端完成
        String DOC_LOCAL_CHANGE_PUSH_FINISHED = "docLocalChangePushFinished";

        String USER_LOGIN_SUCCESS = "userLoginSuccess";

        String DO_AUTO_LOGOUT = "doAutoLogout";

        String DOC_BACKUP = "docBackup";

        String SYNC_USER_INFO = "syncUserInfo";
    }

    <BODY> Flowable<BODY> requestMessage(NativeMessage message, Class<BODY> bodyClass);

    /**
     * Sends without a reply, unlike requestMessage.
     */
    void postMessage(NativeMessage message);

    void emit(String api, Object param, String nameSpace);

    /**
     * Unlike emit, hands back a Flowable carrying the String result.
     */
    Flowable<String> emitForResult(String api, Object param, String nameSpace);

    /**
     * api takes one of the ApiForRN string names; the consumer is passed without a type argument.
     */
    void addHandler(@ApiForRN String api, RNBridgeService.ResultConsumer consumer);

    void removeHandler(@ApiForRN String api, RNBridgeService.ResultConsumer consumer);

    /**
     * Gets a parameter and answers through the ResponseCallback, with either a NativeResponse or
     * an error string.
     */
    abstract class MessageHandler<PARAM> {
        public abstract void handle(PARAM param, RNBridgeService.ResponseCallback callback);
    }

    abstract class ResultConsumer<PARAM> {

        public abstract void accept(PARAM result);
    }

    interface ResponseCallback {
        void onResponse(NativeResponse message);

        void onFailure(String error);
    }

    /**
     * Gets the RouteParams of a route request.
     */
    interface RouteListener {
        void onRoute(RouteParams params);
    }


    void reset();

    void release();

    void bindActivity(Activity activity);

    void unbindActivity(Activity activity);


    // The same sending under the names the editor and list call it by.

    default void send(NativeMessage message) {
        postMessage(message);
    }

    default void sendNativeMessage(NativeMessage message) {
        postMessage(message);
    }

    /**
     * Returns requestMessage's Flowable as is, so its item type is whatever bodyClass names.
     */
    default <BODY> Flowable<BODY> sendMessage(NativeMessage message, Class<BODY> bodyClass) {
        return requestMessage(message, bodyClass);
    }

    /** Opens an RN page, as openRoute does. */
    default void openPage(Context context, RouteParams params) {
        openRoute(context, params);
    }
}
