/*
 * Part of the backend replacement (see BackendServer): the children list behind the children
 * selector, sted_child_manage/child_manage. Children are grouped by their status (none or "active",
 * "archived", "deleted"); on the parent side (com_sted_parent_mobile) only the children of the
 * signed-in parent (aid) are listed.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class SelectorRoutes {

    static void register(BackendServer server) {
        Records records = server.records;
        server.route("sted_child_manage", "child_manage", request -> {
            boolean parentSide = "com_sted_parent_mobile".equals(request.get("option"));
            JsonObject answer = BackendServer.result(true, null);
            answer.add("result_active", section(records, request, parentSide, "active"));
            answer.add("result_archive", section(records, request, parentSide, "archived"));
            answer.add("result_deleted", section(records, request, parentSide, "deleted"));
            return answer;
        });
    }

    /** {"childList":[child, ...]} of the children with that status, or null when there are none. */
    private static JsonElement section(Records records, BackendServer.Request request, boolean parentSide, String status) {
        JsonArray list = new JsonArray();
        for (JsonObject child : records.all("children")) {
            String childStatus = child.has("status") ? child.get("status").getAsString() : "active";
            if (!childStatus.equals(status)) continue;
            if (parentSide && !child.get("parent_id").getAsString().equals(request.get("aid", ""))) continue;
            JsonObject room = records.find("rooms", "id", child.get("room_id").getAsString());
            JsonObject item = new JsonObject();
            item.add("id", child.get("id"));
            item.add("first_name", child.get("first_name"));
            item.add("last_name", child.get("last_name"));
            item.addProperty("image", child.has("image") ? child.get("image").getAsString() : "");
            item.add("birth", child.get("birth"));
            item.add("room", child.get("room_id"));
            item.addProperty("room_title", room == null ? "" : room.get("title").getAsString());
            list.add(item);
        }
        if (list.isEmpty()) return JsonNull.INSTANCE;
        JsonObject children = new JsonObject();
        children.add("childList", list);
        return children;
    }
}
