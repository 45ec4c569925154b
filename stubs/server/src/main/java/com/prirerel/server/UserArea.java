package com.prirerel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's user API (answers in the app's envelope: {"code":0,"data":..} or a non-zero code with
 * "msg"). Accounts are made by {@link #register}; a request names its account by the "token" header.
 * POST /v3/api/user/email_reset_pwd/captcha {email} issues a reset code (1105 for an unknown email);
 * POST /v3/api/user/get_invite_count answers the account's invite count, or code 2 with the errorInfo of a
 * token that {@link #revoke} ended (or none for a token never issued).
 */
public final class UserArea implements StandInServer.Area {
    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> revoked = new ConcurrentHashMap<>();
    private final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1000;

    private static final class Account {
        final long userId;
        int inviteCount;

        Account(long userId) {
            this.userId = userId;
        }
    }

    @Override
    public void register(StandInServer server) {
        server.handle("/v3/api/user/email_reset_pwd/captcha", this::resetCaptcha);
        server.handle("/v3/api/user/get_invite_count", this::inviteCount);
    }

    /** Makes an account for the email and returns its token. */
    public synchronized String register(String email, int inviteCount) {
        Account account = new Account(nextUserId++);
        account.inviteCount = inviteCount;
        byEmail.put(email, account);
        String token = UUID.randomUUID().toString();
        byToken.put(token, account);
        return token;
    }

    /** Ends a token, as when the account is frozen (0), its password changed (1), unbound (2) or replaced (3). */
    public void revoke(String token, int operation, String operationType, long operateTime) {
        Account account = byToken.remove(token);
        if (account != null) {
            JsonObject info = new JsonObject();
            info.addProperty("operation", operation);
            info.addProperty("operationType", operationType);
            info.addProperty("operateTime", operateTime);
            info.addProperty("userId", account.userId);
            revoked.put(token, info);
        }
    }

    /** The reset code last issued for the email, or null. */
    public String resetCode(String email) {
        return resetCodes.get(email);
    }

    private void resetCaptcha(HttpExchange exchange) throws IOException {
        String email = string(Http.jsonBody(exchange), "email");
        if (email == null || !byEmail.containsKey(email)) {
            error(exchange, 1105, "email does not exist", null);
            return;
        }
        resetCodes.put(email, String.format("%06d", random.nextInt(1_000_000)));
        ok(exchange, new JsonObject());
    }

    private void inviteCount(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        Account account = token == null ? null : byToken.get(token);
        if (account == null) {
            error(exchange, 2, "token invalid", token == null ? null : revoked.get(token));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("inviteCount", account.inviteCount);
        ok(exchange, data);
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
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
