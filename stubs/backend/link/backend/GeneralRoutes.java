/*
 * Part of the backend replacement (see BackendServer): the lists that many screens load through
 * link.general.utils.rest.GeneralRequest, the staff (admin/listSted) and the rooms with their
 * counts (predefined_room/room), computed from the "staff", "rooms" and "children" records.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Registers two read-only list routes on the given server, each building its answer from the
 * shared records on every request. The staff list gives an acl of 2 when the record has none, and
 * a room of 0 with an empty title when the staff room_id matches no room. For each room, the room
 * list tallies children: "waiting" counts as waiting, "archived" and "departed" count nowhere, and
 * any other status counts as a child. The SEN count ignores status entirely.
 */
class GeneralRoutes {

    static void register(BackendServer server) {
        Records records = server.records;
        server.route("admin", "listSted", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject staff : records.all("staff")) {
                JsonObject admin = new JsonObject();
                String id = staff.get("id").getAsString();
                String first = text(staff, "first_name");
                String last = text(staff, "last_name");
                String username = text(staff, "username");
                admin.addProperty("id", Integer.parseInt(id));
                admin.addProperty("uid", id);
                admin.addProperty("acl", Integer.parseInt(text(staff, "acl").isEmpty() ? "2" : text(staff, "acl")));
                admin.addProperty("first_name", first);
                admin.addProperty("last_name", last);
                admin.addProperty("username", username);
                admin.addProperty("email", text(staff, "email"));
                admin.addProperty("image", text(staff, "image"));
                String roomId = text(staff, "room_id");
                JsonObject room = roomId.isEmpty() ? null : records.find("rooms", "id", roomId);
                admin.addProperty("room", room == null ? 0 : Integer.parseInt(roomId));
                admin.addProperty("room_title", room == null ? "" : text(room, "title"));
                admin.addProperty("title", (first + " " + last + " " + username).trim());
                list.add(admin);
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("adminList", list);
            return answer;
        });
        server.route("predefined_room", "room", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject room : records.all("rooms")) {
                String id = room.get("id").getAsString();
                int children = 0, sen = 0, waiting = 0, admins = 0;
                for (JsonObject child : records.all("children")) {
                    if (!id.equals(text(child, "room_id"))) continue;
                    String status = text(child, "status");
                    if (status.equals("waiting")) waiting++;
                    else if (!status.equals("archived") && !status.equals("departed")) children++;
                    if (text(child, "sen").equals("1") || text(child, "sen").equals("true")) sen++;
                }
                for (JsonObject staff : records.all("staff")) {
                    if (id.equals(text(staff, "room_id"))) admins++;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(id));
                item.addProperty("title", text(room, "title"));
                item.addProperty("image", text(room, "image"));
                item.addProperty("from", number(room, "from"));
                item.addProperty("to", number(room, "to"));
                item.addProperty("ratio", number(room, "ratio"));
                item.addProperty("capacity", number(room, "capacity"));
                item.addProperty("children", children);
                item.addProperty("admins", admins);
                item.addProperty("childSen", sen);
                item.addProperty("childWaiting", waiting);
                list.add(item);
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("roomList", list);
            return answer;
        });
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    private static int number(JsonObject record, String field) {
        String value = text(record, field);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
