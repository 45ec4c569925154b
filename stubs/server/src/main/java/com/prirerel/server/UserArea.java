package com.prirerel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's user API (answers in the app's envelope: {"code":0,"data":..} or a non-zero code with
 * "msg"). Accounts are made by {@link #register} and kept, with their tokens and reset codes, by {@link AccountArea};
 * a request names its account by the "token" header.
 * POST /v3/api/user/get_invite_count answers the account's invite count, or code 2 with the errorInfo of a
 * token that {@link #revoke} ended (or none for a token never issued).
 */
public final class UserArea implements StandInServer.Area {
    private final Map<Long, Integer> inviteCounts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> revoked = new ConcurrentHashMap<>();
    private AccountArea accounts;

    @Override
    public void register(StandInServer server) {
        accounts = server.area(AccountArea.class);
        server.handle("/v3/api/user/get_invite_count", this::inviteCount);
    }

    /** Makes an account for the email and returns its token. */
    public synchronized String register(String email, int inviteCount) {
        AccountArea.Account account = accounts.addAccount(email, UUID.randomUUID().toString());
        inviteCounts.put(account.id, inviteCount);
        return accounts.signIn(account);
    }

    /** Ends a token, as when the account is frozen (0), its password changed (1), unbound (2) or replaced (3). */
    public void revoke(String token, int operation, String operationType, long operateTime) {
        AccountArea.Account account = accounts.findByToken(token);
        if (account != null) {
            accounts.signOut(token);
            JsonObject info = new JsonObject();
            info.addProperty("operation", operation);
            info.addProperty("operationType", operationType);
            info.addProperty("operateTime", operateTime);
            info.addProperty("userId", account.id);
            revoked.put(token, info);
        }
    }

    /** The id of the account that the token names, or null for a token not (or no longer) issued. */
    public Long userIdOf(String token) {
        AccountArea.Account account = token == null ? null : accounts.findByToken(token);
        return account == null ? null : account.id;
    }

    /** The reset code last issued for the email, or null. */
    public String resetCode(String email) {
        return accounts.lastCode("reset", email);
    }

    private void inviteCount(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        AccountArea.Account account = accounts.findByToken(token);
        if (account == null) {
            error(exchange, 2, "token invalid", token == null ? null : revoked.get(token));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("inviteCount", inviteCounts.getOrDefault(account.id, 0));
        ok(exchange, data);
    }

    private static void ok(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("data", data);
        Http.sendJson(exchange, 200, body);
    }

    private static void error(HttpExchange exchange, int code, String msg, JsonObject errorInfo) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (errorInfo != null) {
            body.add("errorInfo", errorInfo);
        }
        Http.sendJson(exchange, 200, body);
    }
}
