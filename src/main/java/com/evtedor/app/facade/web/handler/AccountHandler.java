package com.evtedor.app.facade.web.handler;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.webview.NativeBridge;

/**
 * 账号相关请求
 */

public final class AccountHandler extends NativeBridge.SyncBridgeHandler<Object> {

    private final AccountService accountService;

    public AccountHandler(AccountService accountService) {
        this.accountService = accountService;
    }

    @Nullable
    @Override
    public final JsonObject buildResponse(Object data) {
        // The payload is ignored. Any call from the page fetches the account from the server
        // again, and null is returned as the reply.
        accountService.refreshAccount();
        return null;
    }
}
