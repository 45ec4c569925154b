package com.prirerel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account settings endpoints: binding an email (POST /v3/api/user/set_email/submit
 * with the code that AccountArea's set_email/captcha sent, and the account's password), the login
 * password (POST /v3/api/user/set_password,
 * the current one checked when the account has one) and the password of encrypted documents
 * (set_encrypted_password, edit_encrypted_password with the current one checked). The signed-in
 * account comes from {@link AccountArea} by the "token" header; answers are {"code", "msg"}.
 */
public final class AccountSettingArea implements StandInServer.Area {
    private final Map<Long, String> documentPasswords = new ConcurrentHashMap<>();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String u = "/v3/api/user/";
        server.handle(u + "set_email/submit", e -> answer(e, (account, body) -> {
            AccountArea accounts = server.area(AccountArea.class);
            String email = string(body, "email").trim();
            String code = accounts.lastCode("set_email", email);
            if (code == null || !code.equals(string(body, "code"))) {
                return AccountArea.CODE_INCORRECT;
            }
            AccountArea.Account holder = accounts.findByEmail(email);
            if (holder != null && holder != account) {
                return AccountArea.EMAIL_EXIST;
            }
            int check = checkNew(body);
            if (check == 0) {
                account.email = email;
                account.password = string(body, "password");
            }
            return check;
        }));
        server.handle(u + "set_password", e -> answer(e, (account, body) -> {
            String current = string(body, "current");
            if (account.password != null && !account.password.equals(current)) {
                return AccountArea.INCORRECT_PWD;
            }
            int check = checkNew(body);
            if (check == 0) {
                account.password = string(body, "password");
            }
            return check;
        }));
        server.handle(u + "set_encrypted_password", e -> answer(e, (account, body) -> {
            int check = checkNew(body);
            if (check == 0) {
                documentPasswords.put(account.id, string(body, "password"));
            }
            return check;
        }));
        server.handle(u + "edit_encrypted_password", e -> answer(e, (account, body) -> {
            String stored = documentPasswords.get(account.id);
            if (stored == null || !stored.equals(string(body, "current"))) {
                return AccountArea.INCORRECT_PWD;
            }
            int check = checkNew(body);
            if (check == 0) {
                documentPasswords.put(account.id, string(body, "password"));
            }
            return check;
        }));
    }

    /** The document password set for an account, or null. */
    public String documentPassword(long accountId) {
        return documentPasswords.get(accountId);
    }

    private static int checkNew(JsonObject body) {
        String password = string(body, "password");
        if (password.length() < 6 || password.length() > 32) {
            return AccountArea.PWD_LENGTH;
        }
        return password.equals(string(body, "confirm")) ? 0 : AccountArea.PWD_NOT_MATCH;
    }

    private interface Call {
        int run(AccountArea.Account account, JsonObject body);
    }

    private void answer(HttpExchange exchange, Call call) throws IOException {
        AccountArea.Account account = server.area(AccountArea.class).findByToken(SettingArea.token(exchange));
        if (account == null) {
            SettingArea.envelope(exchange, AccountArea.TOKEN_INVALID, "token invalid", null);
            return;
        }
        int code = call.run(account, Http.jsonBody(exchange));
        SettingArea.envelope(exchange, code, code == 0 ? "" : "refused", code == 0 ? new JsonObject() : null);
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
