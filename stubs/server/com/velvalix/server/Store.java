/*
 * Part of the stand-in gateway server (stubs/server): its state, tables of JSON rows whose fields
 * are the JSON keys the app reads. Each table starts from the array of that name in seed.json.
 */
package com.velvalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    public Store() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                    // A time the seed leaves null (today's quotes and orders) is the time the store starts.
                    for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
                        if (field.getKey().endsWith("Time") && field.getValue().isJsonNull()) {
                            field.setValue(new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    /** The rows of a table; an unknown table is created empty. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** One more than the largest "id" of the table. */
    public synchronized long nextId(String name) {
        long max = 0;
        for (JsonObject row : table(name)) {
            if (row.has("id")) max = Math.max(max, row.get("id").getAsLong());
        }
        return max + 1;
    }

    /** The row of the table whose field equals the value (compared as text), or null. */
    public synchronized JsonObject find(String name, String field, Object value) {
        for (JsonObject row : table(name)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    public JsonObject user(long id) {
        return find("users", "id", id);
    }

    /**
     * The list reply {count, datas} of the rows, paged by the content's pageIndex (from 1) and
     * pageSize (0 or absent: all); both may arrive as numbers or as strings.
     */
    public static JsonObject page(List<JsonObject> rows, JsonObject content) {
        int size = intOf(content, "pageSize", 0);
        int index = Math.max(1, intOf(content, "pageIndex", 1));
        int from = size == 0 ? 0 : Math.min(rows.size(), (index - 1) * size);
        int to = size == 0 ? rows.size() : Math.min(rows.size(), from + size);
        JsonArray datas = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            datas.add(row);
        }
        JsonObject list = new JsonObject();
        list.addProperty("count", rows.size());
        list.add("datas", datas);
        return list;
    }

    /** The list reply of the one row, or of none when it is null. */
    public static JsonObject single(JsonObject row) {
        List<JsonObject> rows = new ArrayList<>();
        if (row != null) {
            rows.add(row);
        }
        return page(rows, new JsonObject());
    }

    public static int intOf(JsonObject content, String key, int absent) {
        JsonElement e = content.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? absent : e.getAsInt();
    }

    public static String textOf(JsonObject content, String key) {
        JsonElement e = content.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
