/*
 * Part of the backend replacement (see BackendServer): the records it keeps in memory, one list of
 * JSON objects per kind ("users", "rooms", "children", ...), seeded from seed.json.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Records {

    private final JsonObject tables;

    Records(JsonObject seed) {
        tables = seed;
    }

    /** The records of one kind, in the order they were added. */
    public List<JsonObject> all(String kind) {
        List<JsonObject> list = new ArrayList<>();
        if (tables.has(kind)) {
            for (JsonElement e : tables.getAsJsonArray(kind)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The record of that kind whose field has that value, or null. */
    public JsonObject find(String kind, String field, String value) {
        for (JsonObject record : all(kind)) {
            if (record.has(field) && record.get(field).getAsString().equals(value)) return record;
        }
        return null;
    }

    /** Adds a record under the next free id, which it returns. */
    public String add(String kind, JsonObject record) {
        if (!tables.has(kind)) tables.add(kind, new JsonArray());
        int max = 0;
        for (JsonObject r : all(kind)) {
            if (r.has("id")) max = Math.max(max, r.get("id").getAsInt());
        }
        String id = String.valueOf(max + 1);
        record.addProperty("id", id);
        tables.getAsJsonArray(kind).add(record);
        return id;
    }

    /** Removes the record of that kind with that id; false when there is none. */
    public boolean remove(String kind, String id) {
        JsonObject record = find(kind, "id", id);
        return record != null && tables.getAsJsonArray(kind).remove(record);
    }
}
