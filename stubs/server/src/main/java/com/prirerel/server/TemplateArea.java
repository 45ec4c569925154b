package com.prirerel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's template API (accounts found by the "token" header through {@link UserArea}).
 * A catalogue of categories and recommended templates, which {@link #addCategory} and {@link #addTemplate} fill, and
 * for each account its own templates and the templates it used.
 * GET /v3/api/template/get_list answers {categoryList, recommend:[{categoryId, items}], recent, personal}: recent is
 * what the account used, last used first; personal its own templates not deleted, newest first.
 * POST /v3/api/template/add {templates:[{uuid, name, remark, definition}]} stores them as the account's own (source 3).
 * POST /v3/api/template/push_event {events:[{type, param}]}: rename {uuid, name} and delete {uuid} of an own template,
 * addUserTemplateRecord {templateUuid, docId, createTime}, addViewCount {uuid, count}.
 * Both answer {result:[{code}]}, one per item: 0 done, 4 no such template.
 * POST /v3/api/template/view {uuid} answers {name, remark, mainDefinition, viewDefinition, user, useCount, source}.
 */
public final class TemplateArea implements StandInServer.Area {
    private final JsonArray categories = new JsonArray();
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();
    /** Creation stamps: each template is dated after the one before it, even within a millisecond. */
    private static final AtomicLong lastCreateTime = new AtomicLong();
    /** Per account: template uuid to the time it was last used. */
    private final Map<Long, Map<String, Long>> used = new HashMap<>();
    private UserArea users;

    @Override
    public void register(StandInServer server) {
        users = server.area(UserArea.class);
        server.handle("/v3/api/template/get_list", this::list);
        server.handle("/v3/api/template/add", this::add);
        server.handle("/v3/api/template/push_event", this::pushEvent);
        server.handle("/v3/api/template/view", this::view);
        addCategory(1, "Work");
        addCategory(2, "Study");
        addTemplate(1, "Weekly report", "Plan and review the week", "{\"nodes\":[{\"text\":\"This week\"},{\"text\":\"Next week\"}]}");
        addTemplate(1, "Meeting notes", "Agenda, notes and actions", "{\"nodes\":[{\"text\":\"Agenda\"},{\"text\":\"Actions\"}]}");
        addTemplate(2, "Reading notes", "Chapters and thoughts", "{\"nodes\":[{\"text\":\"Chapter 1\"}]}");
    }

    public synchronized void addCategory(long id, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name);
        category.addProperty("priority", categories.size());
        category.addProperty("showCenter", true);
        category.addProperty("showNew", true);
        categories.add(category);
    }

    /** Adds a recommended template to the category; returns its uuid. */
    public synchronized String addTemplate(long categoryId, String name, String remark, String definition) {
        String uuid = "sys-" + (templates.size() + 1);
        JsonObject template = newTemplate(uuid, name, remark, definition, 1, 0);
        template.addProperty("templateCategoryId", categoryId);
        templates.put(uuid, template);
        return uuid;
    }

    /** The template as the server keeps it (null when unknown): counts, name, deleted flag. */
    public synchronized JsonObject template(String uuid) {
        JsonObject template = templates.get(uuid);
        return template == null ? null : template.deepCopy();
    }

    private static JsonObject newTemplate(String uuid, String name, String remark, String definition, long source,
            long owner) {
        JsonObject template = new JsonObject();
        template.addProperty("uuid", uuid);
        template.addProperty("name", name);
        template.addProperty("remark", remark);
        template.addProperty("definition", definition);
        template.addProperty("source", source);
        template.addProperty("owner", owner);
        template.addProperty("useCount", 0);
        template.addProperty("viewCount", 0);
        template.addProperty("deleted", 0);
        template.addProperty("createTime",
                lastCreateTime.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
        return template;
    }

    private static JsonObject forList(JsonObject template, long useTime) {
        JsonObject item = template.deepCopy();
        item.remove("definition");
        item.remove("owner");
        item.addProperty("useTime", useTime);
        return item;
    }

    private void list(HttpExchange exchange) throws IOException {
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        if (userId == null) {
            answer(exchange, 2, null);
            return;
        }
        JsonObject data = new JsonObject();
        synchronized (this) {
            data.add("categoryList", categories.deepCopy());
            JsonArray recommend = new JsonArray();
            for (JsonElement category : categories) {
                long id = category.getAsJsonObject().get("id").getAsLong();
                JsonArray items = new JsonArray();
                for (JsonObject template : templates.values()) {
                    if (template.get("source").getAsLong() != 3 && template.get("templateCategoryId").getAsLong() == id) {
                        items.add(forList(template, 0));
                    }
                }
                JsonObject group = new JsonObject();
                group.addProperty("categoryId", id);
                group.add("items", items);
                recommend.add(group);
            }
            data.add("recommend", recommend);
            Map<String, Long> mine = used.getOrDefault(userId, Map.of());
            JsonArray recent = new JsonArray();
            mine.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                    .filter(e -> templates.get(e.getKey()).get("deleted").getAsLong() == 0)
                    .forEach(e -> recent.add(forList(templates.get(e.getKey()), e.getValue())));
            data.add("recent", recent);
            JsonArray personal = new JsonArray();
            templates.values().stream()
                    .filter(t -> t.get("owner").getAsLong() == userId && t.get("deleted").getAsLong() == 0)
                    .sorted(Comparator.comparingLong((JsonObject t) -> t.get("createTime").getAsLong()).reversed())
                    .forEach(t -> personal.add(forList(t, mine.getOrDefault(t.get("uuid").getAsString(), 0L))));
            data.add("personal", personal);
        }
        answer(exchange, 0, data);
    }

    private void add(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        if (userId == null) {
            answer(exchange, 2, null);
            return;
        }
        List<Integer> codes = new ArrayList<>();
        synchronized (this) {
            for (JsonElement element : body.getAsJsonArray("templates")) {
                JsonObject sent = element.getAsJsonObject();
                String uuid = sent.get("uuid").getAsString();
                templates.put(uuid, newTemplate(uuid, text(sent, "name"), text(sent, "remark"), text(sent, "definition"),
                        3, userId));
                codes.add(0);
            }
        }
        answer(exchange, 0, results(codes));
    }

    private void pushEvent(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        Long userId = users.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        if (userId == null) {
            answer(exchange, 2, null);
            return;
        }
        List<Integer> codes = new ArrayList<>();
        synchronized (this) {
            for (JsonElement element : body.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                JsonObject param = event.getAsJsonObject("param");
                String type = event.get("type").getAsString();
                String uuid = text(param, type.equals("addUserTemplateRecord") ? "templateUuid" : "uuid");
                JsonObject template = templates.get(uuid);
                boolean own = template != null && template.get("owner").getAsLong() == userId;
                if (template == null || (!own && (type.equals("rename") || type.equals("delete")))) {
                    codes.add(4);
                    continue;
                }
                switch (type) {
                case "rename":
                    template.addProperty("name", text(param, "name"));
                    break;
                case "delete":
                    template.addProperty("deleted", 1);
                    break;
                case "addUserTemplateRecord":
                    template.addProperty("useCount", template.get("useCount").getAsLong() + 1);
                    used.computeIfAbsent(userId, id -> new HashMap<>()).put(uuid,
                            param.has("createTime") ? param.get("createTime").getAsLong() : System.currentTimeMillis());
                    break;
                case "addViewCount":
                    long count = param.has("count") ? param.get("count").getAsLong() : 1;
                    template.addProperty("viewCount", template.get("viewCount").getAsLong() + count);
                    break;
                default:
                    codes.add(4);
                    continue;
                }
                codes.add(0);
            }
        }
        answer(exchange, 0, results(codes));
    }

    private void view(HttpExchange exchange) throws IOException {
        JsonObject body = Http.jsonBody(exchange);
        if (users.userIdOf(exchange.getRequestHeaders().getFirst("token")) == null) {
            answer(exchange, 2, null);
            return;
        }
        JsonObject data = new JsonObject();
        synchronized (this) {
            JsonObject template = templates.get(text(body, "uuid"));
            if (template == null || template.get("deleted").getAsLong() != 0) {
                answer(exchange, 4, null);
                return;
            }
            data.addProperty("name", text(template, "name"));
            data.addProperty("remark", text(template, "remark"));
            data.addProperty("mainDefinition", text(template, "definition"));
            data.addProperty("viewDefinition", text(template, "definition"));
            data.addProperty("useCount", template.get("useCount").getAsLong());
            data.addProperty("source", template.get("source").getAsLong());
            JsonObject user = new JsonObject();
            user.addProperty("userId", template.get("owner").getAsLong());
            user.addProperty("userName", template.get("owner").getAsLong() == 0 ? "Template team" : "Author");
            data.add("user", user);
        }
        answer(exchange, 0, data);
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject results(List<Integer> codes) {
        JsonArray result = new JsonArray();
        for (int code : codes) {
            JsonObject item = new JsonObject();
            item.addProperty("code", code);
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return data;
    }

    private static void answer(HttpExchange exchange, int code, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        if (data != null) {
            body.add("data", data);
        }
        if (code != 0) {
            body.addProperty("msg", code == 2 ? "token invalid" : "not found");
        }
        Http.sendJson(exchange, 200, body);
    }
}
