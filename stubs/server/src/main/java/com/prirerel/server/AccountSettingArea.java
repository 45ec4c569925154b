package com.prirerel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account settings endpoints: binding an email (POST /v3/api/user/set_email/submit
 * with the code that AccountArea's set_email/captcha sent, and the account's password), the login
 * password (POST /v3/api/user/set_password,
 * the current one checked when the account has one) and the password of encrypted documents
 * (set_encrypted_password, edit_encrypted_password with the current one checked), and the phone:
 * change_phone/captcha "sends" a code for a number and purpose (tag 0 checks the bound number, 1 binds
 * a new one; {@link #lastPhoneCode}), change_phone/confirm checks the bound number's code and
 * change_phone/change binds the new number with its code. Also the profile: set_name (an empty name
 * is refused), set_photo_base64 (the image kept and served at GET /photo/{account id}),
 * certificate/get (the student certificate a test's own call records; none by default),
 * notify/push_switch/{get,set} (three switches, 0 on and 1 off, each kept until set again) and
 * active_info (days since the account was made, its documents, characters and the days they were
 * changed on), notify/red_dot/tip (the explore dot a test's own call sets) and advertisement/get (no ads).
 * The signed-in
 * account comes from {@link AccountArea} by the "token" header; answers are {"code", "msg"}.
 */
public final class AccountSettingArea implements StandInServer.Area {
    private final Map<Long, String> documentPasswords = new ConcurrentHashMap<>();
    private final Map<Long, String> phones = new ConcurrentHashMap<>();
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, byte[]> photos = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> certificates = new ConcurrentHashMap<>();
    private final Map<Long, int[]> pushSwitches = new ConcurrentHashMap<>();
    private final java.util.Set<Long> redDotTips = ConcurrentHashMap.newKeySet();
    private static final String[] PUSH_SWITCHES = {"exploreExquisiteArticleRecommendation",
            "operationEventNotification", "operationExquisiteTemplateRecommendation"};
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
        server.handle(u + "change_phone/captcha", e -> answer(e, (account, body) -> {
            if (string(body, "smsToken").isEmpty() || !string(body, "phone").matches("\\+?[0-9]{6,15}")) {
                return AccountArea.VERIFY_FAILURE;
            }
            phoneCodes.put(string(body, "tag") + ":" + string(body, "phone"), String.format("%06d", random.nextInt(1_000_000)));
            return 0;
        }));
        server.handle(u + "change_phone/confirm", e -> answer(e, (account, body) -> {
            String phone = string(body, "phone");
            return phone.equals(phones.get(account.id)) && string(body, "code").equals(phoneCodes.get("0:" + phone))
                    ? 0 : AccountArea.CODE_INCORRECT;
        }));
        server.handle(u + "change_phone/change", e -> answer(e, (account, body) -> {
            String phone = string(body, "phone");
            if (!string(body, "code").equals(phoneCodes.get("1:" + phone))) {
                return AccountArea.CODE_INCORRECT;
            }
            phones.put(account.id, phone);
            return 0;
        }));
        server.handle(u + "set_name", e -> answer(e, (account, body) -> {
            String name = string(body, "name").trim();
            if (name.isEmpty()) {
                return AccountArea.VERIFY_FAILURE;
            }
            account.name = name;
            return 0;
        }));
        server.handle(u + "set_photo_base64", e -> answerData(e, (account, body) -> {
            byte[] image;
            try {
                image = Base64.getDecoder().decode(string(body, "data").replaceFirst("^data:[^,]*,", ""));
            } catch (IllegalArgumentException bad) {
                return null;
            }
            if (image.length == 0) {
                return null;
            }
            photos.put(account.id, image);
            JsonObject data = new JsonObject();
            data.addProperty("photo", server.baseUrl() + "/photo/" + account.id);
            return data;
        }));
        server.handle("/photo/", e -> {
            byte[] image = null;
            try {
                image = photos.get(Long.parseLong(e.getRequestURI().getPath().substring("/photo/".length())));
            } catch (NumberFormatException ignored) {
                // no such photo
            }
            if (image == null) {
                Http.send(e, 404, "text/plain", new byte[0]);
            } else {
                Http.send(e, 200, "image/png", image);
            }
        });
        server.handle(u + "certificate/get", e -> answerData(e, (account, body) -> {
            JsonObject certificate = certificates.get(account.id);
            if (certificate == null) {
                certificate = new JsonObject();
                certificate.addProperty("result", 0);
            }
            certificate = certificate.deepCopy();
            certificate.addProperty("userId", account.id);
            return certificate;
        }));
        server.handle("/v3/api/notify/push_switch/get", e -> answerData(e, (account, body) -> {
            int[] switches = pushSwitches.computeIfAbsent(account.id, id -> new int[3]);
            JsonObject data = new JsonObject();
            for (int i = 0; i < PUSH_SWITCHES.length; i++) {
                data.addProperty(PUSH_SWITCHES[i], switches[i]);
            }
            return data;
        }));
        server.handle("/v3/api/notify/push_switch/set", e -> answer(e, (account, body) -> {
            int[] switches = pushSwitches.computeIfAbsent(account.id, id -> new int[3]);
            for (int i = 0; i < PUSH_SWITCHES.length; i++) {
                // -1 (or absent) leaves a switch as it is.
                int value = body.has(PUSH_SWITCHES[i]) ? body.get(PUSH_SWITCHES[i]).getAsInt() : -1;
                if (value == 0 || value == 1) {
                    switches[i] = value;
                }
            }
            return 0;
        }));
        server.handle(u + "active_info", e -> answerData(e, (account, body) -> activeInfo(account, SettingArea.token(e))));
        server.handle("/v3/api/notify/red_dot/tip", e -> answerData(e, (account, body) -> {
            JsonObject data = new JsonObject();
            data.addProperty("tip", redDotTips.contains(account.id));
            return data;
        }));
        // No ads are served: the answer carries none.
        server.handle("/v3/api/advertisement/get", e -> answerData(e, (account, body) -> new JsonObject()));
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

    /** Shows (or clears) the explore red dot for an account. */
    public void setRedDotTip(long accountId, boolean tip) {
        if (tip) {
            redDotTips.add(accountId);
        } else {
            redDotTips.remove(accountId);
        }
    }

    /**
     * The account's use: days since it was made, its documents, the characters written in them, and
     * per day on which documents were changed (local midnight, in seconds) a level and status index of
     * min(3, documents changed that day), with the four status texts and emojis.
     */
    private JsonObject activeInfo(AccountArea.Account account, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("createTime", account.createTime);
        data.addProperty("registerDays", (System.currentTimeMillis() - account.createTime) / 86_400_000L + 1);
        java.util.List<JsonObject> documents = server.area(DocMetaArea.class).items(account.id, false);
        java.util.TreeMap<Long, Integer> days = new java.util.TreeMap<>();
        long characters = 0;
        int count = 0;
        for (JsonObject document : documents) {
            if (document.has("deleted") && document.get("deleted").getAsLong() != 0) {
                continue;
            }
            count++;
            String definition = server.area(EditorArea.class).definition(token, document.get("id").getAsString());
            characters += definition == null ? 0 : characters(com.google.gson.JsonParser.parseString(definition));
            long day = java.time.Instant.ofEpochMilli(document.get("updateTime").getAsLong())
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                    .atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            days.merge(day, 1, Integer::sum);
        }
        data.addProperty("docCount", String.valueOf(count));
        data.addProperty("wordCount", String.valueOf(characters));
        com.google.gson.JsonArray heatMap = new com.google.gson.JsonArray();
        for (Map.Entry<Long, Integer> day : days.entrySet()) {
            JsonObject point = new JsonObject();
            point.addProperty("timeStamp", day.getKey());
            point.addProperty("level", Math.min(3, day.getValue()));
            point.addProperty("status", Math.min(3, day.getValue()));
            heatMap.add(point);
        }
        data.add("heatMap", heatMap);
        com.google.gson.JsonArray statusList = new com.google.gson.JsonArray();
        com.google.gson.JsonArray emojiList = new com.google.gson.JsonArray();
        String[][] statuses = {{"Resting", "\uD83C\uDF19"}, {"Warming up", "\u270F\uFE0F"},
                {"Writing steadily", "\uD83D\uDCDD"}, {"On a roll", "\uD83D\uDD25"}};
        for (String[] status : statuses) {
            statusList.add(status[0]);
            emojiList.add(status[1]);
        }
        data.add("statusList", statusList);
        data.add("emojiList", emojiList);
        return data;
    }

    /** The characters (markup and blanks left out) of every "text" in a definition. */
    private static long characters(com.google.gson.JsonElement element) {
        long count = 0;
        if (element.isJsonArray()) {
            for (com.google.gson.JsonElement item : element.getAsJsonArray()) {
                count += characters(item);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, com.google.gson.JsonElement> field : element.getAsJsonObject().entrySet()) {
                count += "text".equals(field.getKey()) && field.getValue().isJsonPrimitive()
                        ? field.getValue().getAsString().replaceAll("<[^>]*>|\\s", "").length() : characters(field.getValue());
            }
        }
        return count;
    }

    /** The code last "sent" to phone for tag ("0" check the bound number, "1" bind), or null. */
    public String lastPhoneCode(String tag, String phone) {
        return phoneCodes.get(tag + ":" + phone);
    }

    /** The phone number bound to an account, or null. */
    public String phone(long accountId) {
        return phones.get(accountId);
    }

    /** Records an account's student certificate: result 0 none, 1 failed, 2 certified, 3 expired. */
    public void putCertificate(long accountId, int result, String school, String education, String expiredTime) {
        JsonObject certificate = new JsonObject();
        certificate.addProperty("result", result);
        certificate.addProperty("school", school);
        certificate.addProperty("education", education);
        certificate.addProperty("studentExpiredTime", expiredTime);
        certificates.put(accountId, certificate);
    }

    /** The push switches of an account (0 on, 1 off), in the order of the push_switch fields. */
    public int[] pushSwitches(long accountId) {
        return pushSwitches.computeIfAbsent(accountId, id -> new int[3]).clone();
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

    private interface DataCall {
        /** The answer's data, or null to refuse. */
        JsonObject run(AccountArea.Account account, JsonObject body);
    }

    private void answerData(HttpExchange exchange, DataCall call) throws IOException {
        AccountArea.Account account = server.area(AccountArea.class).findByToken(SettingArea.token(exchange));
        if (account == null) {
            SettingArea.envelope(exchange, AccountArea.TOKEN_INVALID, "token invalid", null);
            return;
        }
        JsonObject data = call.run(account, Http.jsonBody(exchange));
        SettingArea.envelope(exchange, data == null ? AccountArea.VERIFY_FAILURE : 0, data == null ? "refused" : "", data);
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
