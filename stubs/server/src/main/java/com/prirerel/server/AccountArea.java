package com.prirerel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the account server: accounts kept in memory, login by email and password, registration
 * by an emailed code, anonymous accounts and binding an email to one, Google sign-in by the sign-in
 * stand-in's token, password reset, and the current user (with its bound phone). The server keeps each code it "sends"
 * ({@link #lastCode}). Answers are {"code": 0 | error code, "msg": .., "data": ..}; the session
 * token travels in the "token" header (or a "token" cookie). Accounts are free (level 0) unless a
 * test's own call sets otherwise ({@link #setLevel}).
 */
public final class AccountArea implements StandInServer.Area {
    /** The token the Google sign-in stand-in hands out for its one local account; sign-in gives that email. */
    public static final String GOOGLE_TOKEN_PREFIX = "local-google-token:";

    static final int CODE_INCORRECT = 1000;
    static final int EMAIL_EXIST = 1104;
    static final int EMAIL_NOT_EXIST = 1105;
    static final int INCORRECT_EMAIL_FORMAT = 1106;
    static final int INCORRECT_PWD = 1204;
    static final int PWD_NOT_MATCH = 1301;
    static final int PWD_LENGTH = 1306;
    static final int TOKEN_INVALID = 2;
    static final int VERIFY_FAILURE = 5;

    public static final class Account {
        public final long id;
        public volatile String email;
        public volatile String password;
        public volatile String name;
        public volatile long level;
        public volatile long anonymFlag;
        final long createTime = System.currentTimeMillis();

        Account(long id) {
            this.id = id;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Codes sent, by purpose and email ("register:a@b.c"). */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Reset tokens handed out by email_reset_pwd/submit, by token: the email they may reset. */
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>();
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String u = "/v3/api/user/";
        server.handle(u + "email_verify", e -> answer(e, this::emailVerify));
        server.handle(u + "email_login", e -> answer(e, this::emailLogin));
        server.handle(u + "get_sms_token_new", e -> answer(e, body -> {
            JsonObject data = new JsonObject();
            data.addProperty("token", UUID.randomUUID().toString());
            return data;
        }));
        server.handle(u + "email_register/captcha", e -> answer(e, body -> sendCode("register", body, false)));
        server.handle(u + "email_register/submit", e -> answer(e, body -> register(body, null)));
        server.handle(u + "anonym_login", e -> answer(e, body -> {
            Account account = newAccount(null, null);
            account.anonymFlag = 1;
            account.name = "Guest " + account.id;
            return session(account, false);
        }));
        server.handle(u + "set_email/captcha", e -> answer(e, body -> {
            current(e);
            return sendCode("set_email", body, false);
        }));
        server.handle(u + "anonym_register", e -> answer(e, body -> register(body, current(e))));
        server.handle(u + "google_oauth_login", e -> answer(e, this::googleLogin));
        server.handle(u + "current_user", e -> answer(e, body -> toJson(current(e), null)));
        server.handle(u + "email_reset_pwd/captcha", e -> answer(e, body -> sendCode("reset", body, true)));
        server.handle(u + "email_reset_pwd/submit", e -> answer(e, this::resetSubmit));
        server.handle(u + "email_reset_pwd/confirm", e -> answer(e, this::resetConfirm));
    }

    /** The code last "sent" for purpose ("register", "set_email", "reset") to email, or null. */
    public String lastCode(String purpose, String email) {
        return codes.get(purpose + ":" + email);
    }

    /** Creates a signed-up account (for tests that start from one). */
    public Account addAccount(String email, String password) {
        return newAccount(email, password);
    }

    public Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    public Account findByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** Opens a session for the account and returns its token. */
    public String signIn(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        return token;
    }

    /** Ends the session of token (as a frozen account or a changed password does). */
    public void signOut(String token) {
        tokens.remove(token);
    }

    public void setLevel(String email, long level) {
        findByEmail(email).level = level;
    }

    private JsonElement emailVerify(JsonObject body) throws Failure {
        String email = email(body);
        JsonObject data = new JsonObject();
        data.addProperty("registerFlag", findByEmail(email) != null ? 1 : 0);
        return data;
    }

    private JsonElement emailLogin(JsonObject body) throws Failure {
        Account account = findByEmail(email(body));
        if (account == null) {
            throw new Failure(EMAIL_NOT_EXIST, "email not registered");
        }
        if (account.password == null || !account.password.equals(string(body, "password"))) {
            throw new Failure(INCORRECT_PWD, "incorrect password");
        }
        return session(account, false);
    }

    private JsonElement sendCode(String purpose, JsonObject body, boolean mustExist) throws Failure {
        String email = email(body);
        boolean exists = findByEmail(email) != null;
        if (mustExist && !exists) {
            throw new Failure(EMAIL_NOT_EXIST, "email not registered");
        }
        if (!mustExist && exists) {
            throw new Failure(EMAIL_EXIST, "email already registered");
        }
        codes.put(purpose + ":" + email, String.format("%06d", random.nextInt(1_000_000)));
        return new JsonObject();
    }

    /** Registration by code; with an anonymous account, that account takes the email and becomes a normal one. */
    private JsonElement register(JsonObject body, Account anonymous) throws Failure {
        String email = email(body);
        String purpose = anonymous == null ? "register" : "set_email";
        checkCode(purpose, email, string(body, "code"));
        String password = password(body);
        if (findByEmail(email) != null) {
            throw new Failure(EMAIL_EXIST, "email already registered");
        }
        codes.remove(purpose + ":" + email);
        Account account = anonymous != null ? anonymous : newAccount(null, null);
        account.email = email;
        account.password = password;
        account.anonymFlag = 0;
        if (account.name == null || anonymous != null) {
            account.name = email.substring(0, email.indexOf('@'));
        }
        return session(account, anonymous == null);
    }

    private JsonElement googleLogin(JsonObject body) throws Failure {
        String token = string(body, "token");
        if (!token.startsWith(GOOGLE_TOKEN_PREFIX)) {
            throw new Failure(VERIFY_FAILURE, "google token not accepted");
        }
        String email = token.substring(GOOGLE_TOKEN_PREFIX.length());
        Account account = findByEmail(email);
        boolean created = account == null;
        if (created) {
            account = newAccount(email, null);
        }
        return session(account, created);
    }

    private JsonElement resetSubmit(JsonObject body) throws Failure {
        String email = email(body);
        checkCode("reset", email, string(body, "code"));
        codes.remove("reset:" + email);
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, email);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return data;
    }

    private JsonElement resetConfirm(JsonObject body) throws Failure {
        String email = email(body);
        String token = string(body, "token");
        if (!email.equalsIgnoreCase(resetTokens.getOrDefault(token, ""))) {
            throw new Failure(VERIFY_FAILURE, "reset token not accepted");
        }
        String password = password(body);
        resetTokens.remove(token);
        Account account = findByEmail(email);
        account.password = password;
        // A new password ends the sessions the old one opened.
        tokens.values().removeIf(id -> id == account.id);
        return new JsonObject();
    }

    private void checkCode(String purpose, String email, String code) throws Failure {
        String sent = codes.get(purpose + ":" + email);
        if (sent == null || !sent.equals(code)) {
            throw new Failure(CODE_INCORRECT, "code incorrect");
        }
    }

    private Account newAccount(String email, String password) {
        Account account = new Account(ids.incrementAndGet());
        account.email = email;
        account.password = password;
        account.name = email == null ? null : email.substring(0, email.indexOf('@'));
        accounts.put(account.id, account);
        return account;
    }

    private Account current(HttpExchange exchange) throws Failure {
        String token = exchange.getRequestHeaders().getFirst("token");
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (token == null && cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("token")) {
                    token = pair[1];
                }
            }
        }
        Account account = findByToken(token);
        if (account == null) {
            throw new Failure(TOKEN_INVALID, "token invalid");
        }
        return account;
    }

    private JsonObject session(Account account, boolean newUser) {
        return toJson(account, signIn(account), newUser);
    }

    private JsonObject toJson(Account account, String token) {
        return toJson(account, token, false);
    }

    private JsonObject toJson(Account account, String token, boolean newUser) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("name", account.name);
        json.addProperty("email", account.email);
        json.addProperty("phone", server.area(AccountSettingArea.class).phone(account.id));
        json.addProperty("level", account.level);
        json.addProperty("passSecure", account.password != null);
        json.addProperty("anonymUserFlag", account.anonymFlag);
        json.addProperty("createTime", account.createTime);
        json.addProperty("newUserFlag", newUser ? 1 : 0);
        if (token != null) {
            json.addProperty("token", token);
        }
        return json;
    }

    private static String email(JsonObject body) throws Failure {
        String email = string(body, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(INCORRECT_EMAIL_FORMAT, "incorrect email format");
        }
        return email;
    }

    private static String password(JsonObject body) throws Failure {
        String password = string(body, "password");
        if (body.has("confirm") && !password.equals(string(body, "confirm"))) {
            throw new Failure(PWD_NOT_MATCH, "passwords do not match");
        }
        if (password.length() < 6 || password.length() > 32) {
            throw new Failure(PWD_LENGTH, "password length");
        }
        return password;
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private interface Call {
        JsonElement run(JsonObject body) throws Failure;
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void answer(HttpExchange exchange, Call call) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonElement data = call.run(Http.jsonBody(exchange));
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
            answer.add("data", data);
        } catch (Failure failure) {
            answer.addProperty("code", failure.code);
            answer.addProperty("msg", failure.getMessage());
        }
        Http.sendJson(exchange, 200, answer);
    }
}
