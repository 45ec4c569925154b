package com.prirerel.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the explore (community) API; the token header names the account through {@link UserArea}.
 * POST /v3/api/explore/submit {docId} submits the account's document to explore (code 1 when the account has no
 * such document in {@link DocMetaArea}); POST /v3/api/explore/get_explore_by_doc_id {docId} answers hasSubmitted
 * (1 once submitted, else 0) and the exploreDocId the submission was given.
 */
public final class CommunityArea implements StandInServer.Area {
    private final Map<String, String> submitted = new ConcurrentHashMap<>();
    private UserArea users;
    private DocMetaArea documents;

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        documents = server.area(DocMetaArea.class);
        server.handle("/v3/api/explore/get_explore_by_doc_id", exchange -> answer(exchange, false));
        server.handle("/v3/api/explore/submit", exchange -> answer(exchange, true));
    }

    private void answer(HttpExchange exchange, boolean submit) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        JsonObject body = Http.jsonBody(exchange);
        String docId = body.has("docId") ? body.get("docId").getAsString() : null;
        JsonObject answer = new JsonObject();
        if (users.userIdOf(token) == null) {
            answer.addProperty("code", 2);
            answer.addProperty("msg", "token invalid");
        } else if (docId == null || documents.document(token, docId) == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "document not found");
        } else {
            JsonObject data = new JsonObject();
            if (submit) {
                submitted.computeIfAbsent(docId, id -> UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            } else {
                String exploreDocId = submitted.get(docId);
                data.addProperty("hasSubmitted", exploreDocId == null ? 0 : 1);
                if (exploreDocId != null) {
                    data.addProperty("exploreDocId", exploreDocId);
                }
            }
            answer.addProperty("code", 0);
            answer.add("data", data);
        }
        Http.sendJson(exchange, 200, answer);
    }
}
