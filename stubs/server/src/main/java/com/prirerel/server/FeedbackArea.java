package com.prirerel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's feedback API (the user's token header names the account):
 * POST /v3/api/user/get_feedback_param answers feedbackIsOpen "1" while the account has not scored yet, else "0";
 * POST /v3/api/user/report_score {score} keeps the account's score; POST /v3/api/user/feedback_check_vip answers
 * canGet, true once a score is kept and the reward not yet claimed; POST /v3/api/user/feedback_get_vip claims it
 * (success once per account). Claiming is only recorded: the account's level stays as it is.
 */
public final class FeedbackArea implements StandInServer.Area {
    private final Map<Long, String> scores = new ConcurrentHashMap<>();
    private final Set<Long> claimed = ConcurrentHashMap.newKeySet();
    private UserArea users;

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        server.handle("/v3/api/user/get_feedback_param", exchange -> answer(exchange, (user, body, data) ->
                data.addProperty("feedbackIsOpen", scores.containsKey(user) ? "0" : "1")));
        server.handle("/v3/api/user/report_score", exchange -> answer(exchange, (user, body, data) -> {
            if (body.has("score")) {
                scores.put(user, body.get("score").getAsString());
            }
        }));
        server.handle("/v3/api/user/feedback_check_vip", exchange -> answer(exchange, (user, body, data) ->
                data.addProperty("canGet", scores.containsKey(user) && !claimed.contains(user))));
        server.handle("/v3/api/user/feedback_get_vip", exchange -> answer(exchange, (user, body, data) ->
                data.addProperty("success", scores.containsKey(user) && claimed.add(user))));
    }

    /** The score the account reported, or null. */
    public String score(long userId) {
        return scores.get(userId);
    }

    /** Whether the account has claimed its reward. */
    public boolean claimed(long userId) {
        return claimed.contains(userId);
    }

    private interface Handler {
        void fill(long userId, JsonObject body, JsonObject data);
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        JsonObject body = Http.jsonBody(exchange);
        JsonObject answer = new JsonObject();
        if (userId == null) {
            answer.addProperty("code", 2);
            answer.addProperty("msg", "token invalid");
        } else {
            JsonObject data = new JsonObject();
            handler.fill(userId, body, data);
            answer.addProperty("code", 0);
            answer.add("data", data);
        }
        Http.sendJson(exchange, 200, answer);
    }
}
