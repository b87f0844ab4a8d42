/*
 * Part of the backend replacement (see BackendServer): the manage and staff area. Rooms (save,
 * update, delete, reassign, one room's details), the child profile sections (order, add, edit,
 * delete), the diary helpers, the staff positions, the administrators (list, one, add, edit,
 * delete) and the signed-in user's own profile. Every answer is computed from the records
 * ("rooms", "children", "waiting", "staff", "users", "child_profiles", "diary_helpers",
 * "positions") and the request.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * Binds each manage task to a handler that validates the request, then edits or adds records
 * directly on the objects the records return. Some handler pairs are shared: rooms and
 * administrators pick add or update by task name, while sections and helpers pick it by whether an
 * id was sent. Titles and user names are checked case-insensitively against the other records of
 * their kind. Ordering changes come from the JSON body's "notes" map. The administrators' tasks
 * answer through success() rather than BackendServer.result.
 */
class ManageRoutes {

    static void register(BackendServer server) {
        Records records = server.records;

        // ---------------------------------- rooms ----------------------------------
        BackendServer.Route saveRoom = request -> {
            boolean update = "upRoom".equals(request.get("task"));
            String title = request.get("title", "").trim();
            if (title.isEmpty()) return BackendServer.result(false, "The room needs a name.");
            JsonObject room = update ? records.find("rooms", "id", request.get("id", "")) : new JsonObject();
            if (room == null) return BackendServer.result(false, "No such room.");
            for (JsonObject other : records.all("rooms")) {
                if (other != room && text(other, "title").equalsIgnoreCase(title)) {
                    return BackendServer.result(false, "A room with this name already exists.");
                }
            }
            room.addProperty("title", title);
            for (String key : new String[]{"capacity", "from", "to", "ratio"}) {
                room.addProperty(key, request.get(key, "0"));
            }
            String id = update ? text(room, "id") : records.add("rooms", room);
            if (!request.get("image", "").isEmpty()) room.addProperty("image", "/images/rooms/room" + id + ".jpg");
            return BackendServer.result(true, null);
        };
        server.route("predefined_room", "saveRoom", saveRoom);
        server.route("predefined_room", "upRoom", saveRoom);
        server.route("predefined_room", "delRoom", request -> {
            String id = request.get("id", "");
            if (records.find("rooms", "id", id) == null) return BackendServer.result(false, "No such room.");
            int occupants = 0;
            for (JsonObject child : records.all("children")) {
                String status = text(child, "status");
                if (id.equals(text(child, "room_id")) && !status.equals("archived") && !status.equals("departed")) occupants++;
            }
            for (JsonObject staff : records.all("staff")) {
                if (id.equals(text(staff, "room_id"))) occupants++;
            }
            if (occupants > 0) {
                JsonObject answer = BackendServer.result(false, null);
                answer.getAsJsonObject("result").addProperty("msg",
                        "The room has " + occupants + " children and staff in it. Move them to another room first.");
                return answer;
            }
            records.remove("rooms", id);
            return BackendServer.result(true, null);
        });
        server.route("predefined_room", "reassign_save", request -> {
            String from = request.get("rid", "");
            String to = request.get("list", "");
            if (records.find("rooms", "id", from) == null || records.find("rooms", "id", to) == null || from.equals(to)) {
                return BackendServer.result(false, "Choose another room.");
            }
            for (JsonObject child : records.all("children")) {
                if (from.equals(text(child, "room_id"))) child.addProperty("room_id", to);
            }
            for (JsonObject staff : records.all("staff")) {
                if (from.equals(text(staff, "room_id"))) staff.addProperty("room_id", to);
            }
            for (JsonObject entry : records.all("waiting")) {
                if (from.equals(text(entry, "room"))) entry.addProperty("room", to);
            }
            records.remove("rooms", from);
            return BackendServer.result(true, null);
        });
        server.route("predefined_room", "get_room_info", request -> {
            JsonObject room = records.find("rooms", "id", request.get("id", ""));
            if (room == null) return BackendServer.result(false, "No such room.");
            String id = text(room, "id");
            JsonArray children = new JsonArray();
            for (JsonObject child : records.all("children")) {
                String status = text(child, "status");
                if (!id.equals(text(child, "room_id")) || status.equals("archived") || status.equals("departed")) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", number(child, "id"));
                item.addProperty("first_name", text(child, "first_name"));
                item.addProperty("last_name", text(child, "last_name"));
                item.addProperty("image", text(child, "image"));
                item.addProperty("birth", text(child, "birth"));
                children.add(item);
            }
            int admins = 0;
            for (JsonObject staff : records.all("staff")) {
                if (id.equals(text(staff, "room_id"))) admins++;
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", number(room, "id"));
            info.addProperty("title", text(room, "title"));
            info.addProperty("image", text(room, "image"));
            for (String key : new String[]{"ratio", "capacity", "from", "to"}) info.addProperty(key, number(room, key));
            info.addProperty("adminRoom", admins);
            info.addProperty("childRoom", children.size());
            JsonObject relationships = new JsonObject();
            relationships.add("children", children);
            info.add("relationships", relationships);
            JsonObject data = new JsonObject();
            data.add("room", info);
            JsonObject answer = BackendServer.result(true, null);
            answer.add("data", data);
            return answer;
        });

        // ---------------------------- child profile sections ----------------------------
        server.route("sted_child_manage", "ordering_child_profile", request -> {
            if (!applyOrdering(records, "child_profiles", request)) return BackendServer.result(false, "No such section.");
            return BackendServer.result(true, null);
        });
        server.route("sted_child_manage", "deleteChild_Profile", request ->
                BackendServer.result(records.remove("child_profiles", request.get("id", "")), null));
        BackendServer.Route saveProfile = request -> {
            String title = request.get("title", "").trim();
            if (title.isEmpty()) return BackendServer.result(false, "The section needs a title.");
            JsonObject profile = request.get("id") != null ? records.find("child_profiles", "id", request.get("id")) : new JsonObject();
            if (profile == null) return BackendServer.result(false, "No such section.");
            for (JsonObject other : records.all("child_profiles")) {
                if (other != profile && text(other, "title").equalsIgnoreCase(title)) {
                    return BackendServer.result(false, "A section with this title already exists.");
                }
            }
            profile.addProperty("title", title);
            profile.addProperty("type", request.get("type", "1"));
            profile.addProperty("content", request.get("content", ""));
            if (!profile.has("id")) {
                profile.addProperty("idname", title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_"));
                profile.addProperty("ordering", records.all("child_profiles").size() + 1);
                records.add("child_profiles", profile);
            }
            return BackendServer.result(true, null);
        };
        server.route("sted_child_manage", "addChild_Profile", saveProfile);
        server.route("sted_child_manage", "editChild_Profile", saveProfile);

        // --------------------------------- diary helpers ---------------------------------
        server.route("diary_helpers", "list", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject helper : records.all("diary_helpers")) list.add(helper);
            JsonObject answer = BackendServer.result(true, null);
            answer.add("list_diary_helpers", list);
            return answer;
        });
        server.route("diary_helpers", "ordering", request -> {
            if (!applyOrdering(records, "diary_helpers", request)) return BackendServer.result(false, "No such helper.");
            return BackendServer.result(true, null);
        });
        server.route("diary_helpers", "delete", request -> {
            if (!records.remove("diary_helpers", request.get("id", ""))) return BackendServer.result(false, "No such helper.");
            return BackendServer.result(true, null);
        });
        server.route("diary_helpers", "save", request -> {
            String section = request.get("section", "").trim();
            String title = request.get("title", "").trim();
            if (section.isEmpty() || title.isEmpty()) return BackendServer.result(false, "The helper needs a section and its texts.");
            JsonObject helper = request.get("id") != null ? records.find("diary_helpers", "id", request.get("id")) : new JsonObject();
            if (helper == null) return BackendServer.result(false, "No such helper.");
            helper.addProperty("section", section);
            helper.addProperty("title", title);
            if (!helper.has("id")) {
                helper.addProperty("ordering", records.all("diary_helpers").size() + 1);
                records.add("diary_helpers", helper);
            }
            return BackendServer.result(true, null);
        });

        // ----------------------------------- positions -----------------------------------
        server.route("admin", "createPosition", request -> {
            String title = request.get("title", "").trim();
            if (title.isEmpty()) return BackendServer.result(false, "The position needs a title.");
            for (JsonObject position : records.all("positions")) {
                if (text(position, "title").equalsIgnoreCase(title)) return BackendServer.result(false, "This position exists.");
            }
            JsonObject position = new JsonObject();
            position.addProperty("title", title);
            records.add("positions", position);
            return BackendServer.result(true, null);
        });

        // --------------------------------- administrators ---------------------------------
        server.route("administrators", "list_administrators", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject staff : records.all("staff")) {
                JsonObject admin = new JsonObject();
                for (String key : new String[]{"id", "acl", "email", "first_name", "last_name", "image", "username"}) {
                    admin.addProperty(key, text(staff, key));
                }
                JsonObject room = records.find("rooms", "id", text(staff, "room_id"));
                admin.addProperty("room_id", room == null ? "0" : text(room, "id"));
                if (room != null) admin.addProperty("room_title", text(room, "title"));
                list.add(admin);
            }
            JsonObject answer = success(true, null);
            answer.add("data", list);
            return answer;
        });
        server.route("administrators", "get_administrator", request -> {
            JsonObject answer = success(true, null);
            String id = request.get("id");
            if (id != null) {
                JsonObject staff = records.find("staff", "id", id);
                if (staff == null) return success(false, "No such administrator.");
                JsonObject admin = staff.deepCopy();
                admin.remove("password");
                answer.add("data", admin);
            }
            JsonArray positions = new JsonArray();
            for (JsonObject position : records.all("positions")) positions.add(position);
            answer.add("positions", positions);
            return answer;
        });
        BackendServer.Route saveAdmin = request -> {
            boolean add = "add_administrators".equals(request.get("task"));
            JsonObject staff = add ? new JsonObject() : records.find("staff", "id", request.get("id", ""));
            if (staff == null) return success(false, "No such administrator.");
            for (String key : new String[]{"first_name", "last_name", "username", "email"}) {
                if (request.get(key, "").trim().isEmpty()) return success(false, "Please fill in " + key.replace('_', ' ') + ".");
            }
            String password = request.get("password", "");
            if (add && password.isEmpty()) return success(false, "Please choose a password.");
            if (!password.equals(request.get("password2", ""))) return success(false, "The passwords do not match.");
            String username = request.get("username").trim();
            for (JsonObject other : records.all("staff")) {
                if (other != staff && text(other, "username").equalsIgnoreCase(username)) {
                    return success(false, "This user name is taken.");
                }
            }
            staff.addProperty("first_name", request.get("first_name").trim());
            staff.addProperty("last_name", request.get("last_name").trim());
            staff.addProperty("username", username);
            staff.addProperty("email", request.get("email").trim());
            staff.addProperty("position", request.get("jobtitle", text(staff, "position")));
            staff.addProperty("acl", request.get("acl", "2"));
            staff.addProperty("room_id", request.get("room", "0"));
            if (!password.isEmpty()) staff.addProperty("password", password);
            String id = add ? records.add("staff", staff) : text(staff, "id");
            if (!request.get("imagedata", "").isEmpty()) staff.addProperty("image", "/images/staff/admin" + id + ".jpg");
            JsonObject answer = success(true, null);
            answer.addProperty("id", id);
            return answer;
        };
        server.route("administrators", "add_administrators", saveAdmin);
        server.route("administrators", "edit_administrators", saveAdmin);
        server.route("administrators", "delete_administrators", request -> {
            JsonObject staff = records.find("staff", "id", request.get("id", ""));
            if (staff == null) return success(false, "No such administrator.");
            if (text(staff, "acl").equals("1")) return success(false, "The master administrator cannot be removed.");
            records.remove("staff", text(staff, "id"));
            return success(true, null);
        });
        server.route("administrators", "get_myprofile", request -> {
            JsonObject staff = records.find("staff", "id", request.get("aid", ""));
            if (staff == null) return success(false, "No such user.");
            JsonObject userinfo = new JsonObject();
            userinfo.addProperty("id", text(staff, "id"));
            userinfo.addProperty("username", text(staff, "username"));
            userinfo.addProperty("email", text(staff, "email"));
            userinfo.addProperty("name", (text(staff, "first_name") + " " + text(staff, "last_name")).trim());
            JsonObject data = new JsonObject();
            data.addProperty("image", text(staff, "image"));
            data.addProperty("firstName", text(staff, "first_name"));
            data.addProperty("lastName", text(staff, "last_name"));
            data.add("userinfo", userinfo);
            JsonObject answer = success(true, null);
            answer.add("data", data);
            return answer;
        });
        server.route("administrators", "update_myprofile", request -> {
            JsonObject staff = records.find("staff", "id", request.get("aid", ""));
            if (staff == null) return success(false, "No such user.");
            String username = request.get("username", "").trim();
            if (username.isEmpty()) return success(false, "Please enter a user name.");
            for (JsonObject other : records.all("staff")) {
                if (other != staff && text(other, "username").equalsIgnoreCase(username)) {
                    return success(false, "This user name is taken.");
                }
            }
            String password = request.get("password", "");
            if (!password.equals(request.get("password2", ""))) return success(false, "The passwords do not match.");
            // the sign-in record of this member of staff follows the new name and password
            JsonObject user = records.find("users", "name", text(staff, "username"));
            staff.addProperty("username", username);
            staff.addProperty("first_name", request.get("first_name", text(staff, "first_name")));
            staff.addProperty("last_name", request.get("last_name", text(staff, "last_name")));
            staff.addProperty("email", request.get("email", text(staff, "email")));
            if (!request.get("image", "").isEmpty()) staff.addProperty("image", "/images/staff/admin" + text(staff, "id") + ".jpg");
            if (user != null) {
                user.addProperty("name", username);
                user.addProperty("first", text(staff, "first_name"));
                user.addProperty("last", text(staff, "last_name"));
                if (!password.isEmpty()) user.addProperty("password", password);
            }
            return success(true, null);
        });
    }

    /** Applies {"notes":{"note_0":{"id":..,"ordering":".."}}} of a JSON request to the records of that kind. */
    private static boolean applyOrdering(Records records, String kind, BackendServer.Request request) {
        if (request.body == null || !request.body.isJsonObject() || !request.body.getAsJsonObject().has("notes")) return false;
        JsonElement notes = request.body.getAsJsonObject().get("notes");
        if (!notes.isJsonObject()) return false;
        boolean found = false;
        for (Map.Entry<String, JsonElement> note : notes.getAsJsonObject().entrySet()) {
            JsonObject item = note.getValue().getAsJsonObject();
            JsonObject record = records.find(kind, "id", item.get("id").getAsString());
            if (record == null) continue;
            record.addProperty("ordering", Integer.parseInt(item.get("ordering").getAsString()));
            found = true;
        }
        return found;
    }

    /** {"result":{"success":success[,"message":message]}}, the envelope of the administrators' tasks. */
    private static JsonObject success(boolean success, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        if (message != null) result.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static String text(JsonObject record, String field) {
        return record != null && record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    private static int number(JsonObject record, String field) {
        String value = text(record, field);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
