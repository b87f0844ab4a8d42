/*
 * Part of the backend replacement (see BackendServer): the children area. All children with their
 * state (active, archived, deleted) and the sections they are included in, leaving records and
 * their signatures, the waiting list and scheduled room moves, and the persons authorised to
 * collect a child. Every answer is computed from the records and the request.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class ChildrenRoutes {

    /** The sections a child can be included in; a flag that was never set counts as included. */
    static final String[] SECTIONS = {"bottle", "in_nappies", "sleeps", "food", "register", "progress", "suncream", "dailynotes"};
    static final String[] PARENT_KEYS = {"first_name", "last_name", "gender", "street_1", "street_2", "house", "area", "town",
            "county", "postcode", "phone", "mobile", "work_telephone", "workplace", "email"};
    static final String[] EC_KEYS = {"ec_first_name", "ec_last_name", "ec_house", "ec_street_1", "ec_street_2", "ec_area", "ec_town",
            "ec_county", "ec_postcode", "ec_telephone", "ec_mobile", "ec_workplace", "ec_work_telephone", "ec_doctor_name", "ec_doctor_tel"};
    static final String[] WAITING_KEYS = {"first_name", "last_name", "gender", "ch_postcode", "ch_street_1", "ch_area", "ch_town",
            "ch_county", "senco", "in_nappies", "funded", "english_as_addition", "premium", "requirements", "hoursfees", "referred", "room"};
    static final String[] COLLECTOR_KEYS = {"first_name", "last_name", "relationship", "password", "authorisation", "details", "notes",
            "signature", "parent_to_sign", "photograpth_type"};

    /** Keys of a child record or request that are not the nursery's own profile fields. */
    static final java.util.Set<String> NOT_PROFILE = java.util.Set.of("option", "controller", "task", "aid", "token", "id", "day", "month",
            "year", "first_name", "last_name", "room", "gender", "birth", "room_id", "parent_id", "status", "image", "profiles");

    static void register(BackendServer server) {
        Records records = server.records;

        // ---- all children (their list, sted_child_manage/child_manage, is in SelectorRoutes) ----
        server.route("sted_child_manage", "getStatistics", request -> {
            JsonObject answer = new JsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            answer.add("result", result);
            answer.add("data", statistics(records));
            return answer;
        });
        server.route("sted_child_manage", "Child_Profile", request -> {
            JsonObject answer = BackendServer.result(true, null);
            JsonArray list = new JsonArray();
            for (JsonObject profile : records.all("child_profiles")) list.add(profile);
            answer.add("list_child_profile", list);
            return answer;
        });
        server.route("sted_child_manage", "viewChild", request -> {
            JsonObject child = records.find("children", "id", request.get("id", ""));
            if (child == null) return BackendServer.result(false, "No such child.");
            JsonObject answer = BackendServer.result(true, null);
            JsonObject model = childModel(records, child);
            for (String key : new String[]{"gender", "senco", "premium", "funded", "english_as_addition", "in_nappies"}) {
                model.addProperty(key, str(child, key, "0"));
            }
            // the nursery's own profile fields, stored under their names
            for (String key : child.keySet()) {
                if (!model.has(key) && !NOT_PROFILE.contains(key)) model.add(key, child.get(key));
            }
            answer.add("child", model);
            answer.add("parents", parentsOf(records, child));
            answer.add("profile", new JsonArray());
            return answer;
        });
        server.route("sted_child_manage", "createChild", request -> saveChild(records, request, new JsonObject()));
        server.route("sted_child_manage", "editChild", request -> {
            JsonObject child = records.find("children", "id", request.get("id", ""));
            if (child == null) return BackendServer.result(false, "No such child.");
            return saveChild(records, request, child);
        });
        server.route("sted_child_manage", "archiveChild", request -> setState(records, request, "archived"));
        server.route("sted_child_manage", "unarchiveChild", request -> setState(records, request, "active"));
        server.route("sted_child_manage", "deleteChild", request -> setState(records, request, "deleted"));
        server.route("sted_child_manage", "restoreChild", request -> setState(records, request, "active"));

        // ---- included sections ----
        server.route("exclude", "get_children", request -> {
            JsonObject answer = new JsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            answer.add("result", result);
            JsonArray list = new JsonArray();
            for (JsonObject room : records.all("rooms")) {
                JsonObject group = new JsonObject();
                group.add("room", roomModel(room));
                JsonArray children = new JsonArray();
                for (JsonObject child : records.all("children")) {
                    if (!"active".equals(state(child)) || !room.get("id").getAsString().equals(str(child, "room_id", ""))) continue;
                    JsonObject model = new JsonObject();
                    model.addProperty("chid", child.get("id").getAsString());
                    model.addProperty("first_name", str(child, "first_name", ""));
                    model.addProperty("last_name", str(child, "last_name", ""));
                    model.addProperty("child_image", str(child, "image", ""));
                    model.addProperty("birth", str(child, "birth", ""));
                    for (String section : SECTIONS) model.addProperty(section, str(child, section, "1"));
                    children.add(model);
                }
                group.add("children", children);
                list.add(group);
            }
            answer.add("list", list);
            return answer;
        });
        server.route("exclude", "change_included", request -> {
            JsonObject data = new JsonObject();
            if (request.body != null && request.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : request.body.getAsJsonObject().entrySet()) {
                    JsonObject child = records.find("children", "id", e.getKey());
                    if (child == null || !e.getValue().isJsonObject()) continue;
                    for (String section : SECTIONS) {
                        JsonElement flag = e.getValue().getAsJsonObject().get(section);
                        if (flag != null) child.addProperty(section, "1".equals(flag.getAsString()) ? "1" : "0");
                    }
                    JsonObject flags = new JsonObject();
                    for (String section : SECTIONS) flags.addProperty(section, str(child, section, "1"));
                    data.add(e.getKey(), flags);
                }
            }
            JsonObject answer = new JsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("success", data.size() > 0);
            answer.add("result", result);
            answer.add("data", data);
            return answer;
        });

        // ---- leaving (departed) children ----
        server.route("departed", "main", request -> {
            JsonObject answer = complete(1);
            JsonArray departed = new JsonArray();
            for (JsonObject record : records.all("departed")) departed.add(departedModel(records, record));
            answer.add("departed", departed);
            JsonArray children = new JsonArray();
            for (JsonObject child : records.all("children")) {
                if (!"active".equals(state(child))) continue;
                JsonObject model = childModel(records, child);
                model.addProperty("child_id", child.get("id").getAsString());
                model.addProperty("chid", child.get("id").getAsString());
                model.addProperty("dob", str(child, "birth", ""));
                children.add(model);
            }
            answer.add("children", children);
            return answer;
        });
        server.route("departed", "view", request -> {
            JsonObject record = records.find("departed", "id", request.get("id", ""));
            JsonObject child = record == null ? null : records.find("children", "id", str(record, "child_id", ""));
            if (child == null) return complete(0);
            JsonObject answer = complete(1);
            answer.add("child", childModel(records, child));
            answer.add("record", departedModel(records, record));
            answer.add("parents", parentsOf(records, child));
            return answer;
        });
        server.route("departed", "delete", request -> complete(records.remove("departed", request.get("id", "")) ? 1 : 0));
        server.route("departed", "add_Save", request -> saveDeparted(records, request, new JsonObject()));
        server.route("departed", "update_save", request -> {
            JsonObject record = records.find("departed", "id", request.get("id", ""));
            return record == null ? complete(0) : saveDeparted(records, request, record);
        });
        server.route("departed", "signature_save", request -> {
            JsonObject record = records.find("departed", "id", request.get("id", ""));
            boolean parentSide = "com_sted_parent_mobile".equals(request.get("option"));
            if (record != null) {
                if (parentSide) {
                    sign(record, "sig_1", request.get("ctlSignature_data_canvas"), request.get("parent_name"), request.get("parent_sig_clear"));
                } else if (request.params.containsKey("parent_1_name") || request.params.containsKey("parent_1_sig_clear")) {
                    sign(record, "sig_1", request.get("ctlSignature_data_canvas"), request.get("parent_1_name"), request.get("parent_1_sig_clear"));
                } else if (request.params.containsKey("parent_2_name") || request.params.containsKey("parent_2_sig_clear")) {
                    sign(record, "sig_2", request.get("ctlSignature_data2_canvas"), request.get("parent_2_name"), request.get("parent_2_sig_clear"));
                } else if (request.params.containsKey("admin_name") && request.get("ctlSignature_data3_canvas") != null || "true".equals(request.get("admin_sig_clear"))) {
                    sign(record, "admin", request.get("ctlSignature_data3_canvas"), request.get("admin_name"), request.get("admin_sig_clear"));
                } else {
                    record = null;
                }
            }
            JsonObject answer = complete(record == null ? 0 : 1);
            if (!parentSide) return answer;
            JsonObject nested = new JsonObject();
            nested.add("data", answer);
            return nested;
        });

        // ---- waiting list and scheduled moves ----
        server.route("waiting", "main", request -> {
            JsonObject answer = complete(1);
            JsonArray list = new JsonArray();
            for (JsonObject entry : records.all("waiting")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", entry.get("id").getAsString());
                item.addProperty("new_child", str(entry, "new_child", "0"));
                item.addProperty("date_change", str(entry, "date_change", ""));
                if ("1".equals(str(entry, "new_child", "0"))) {
                    item.add("child", waitingChildModel(records, entry));
                    JsonObject room = records.find("rooms", "id", str(entry, "room", ""));
                    if (room != null) item.add("newRoom", movingRoom(records, room));
                } else {
                    JsonObject child = records.find("children", "id", str(entry, "child_id", ""));
                    if (child == null) continue;
                    JsonObject model = childModel(records, child);
                    item.add("child", model);
                    JsonObject oldRoom = records.find("rooms", "id", str(child, "room_id", ""));
                    if (oldRoom != null) item.add("oldRoom", movingRoom(records, oldRoom));
                    JsonObject newRoom = records.find("rooms", "id", str(entry, "new_room", ""));
                    if (newRoom != null) item.add("newRoom", movingRoom(records, newRoom));
                }
                list.add(item);
            }
            answer.add("children", list);
            return answer;
        });
        server.route("waiting", "moved_to_active", request -> {
            JsonObject entry = records.find("waiting", "id", request.get("id", ""));
            if (entry == null) return message(0, "This entry no longer exists.");
            if ("1".equals(str(entry, "new_child", "0"))) {
                if (records.find("rooms", "id", str(entry, "room", "")) == null) return message(0, "Choose a room for the child first.");
                if (statistics(records).get("available").getAsInt() <= 0) return message(0, "The children limit is reached.");
                JsonObject child = new JsonObject();
                for (String key : new String[]{"first_name", "last_name", "birth", "gender", "image"}) child.addProperty(key, str(entry, key, ""));
                child.addProperty("room_id", str(entry, "room", ""));
                records.add("children", child);
            } else {
                JsonObject child = records.find("children", "id", str(entry, "child_id", ""));
                if (child == null) return message(0, "This child no longer exists.");
                child.addProperty("room_id", str(entry, "new_room", ""));
            }
            records.remove("waiting", entry.get("id").getAsString());
            return complete(1);
        });
        server.route("waiting", "delete", request -> complete(records.remove("waiting", request.get("id", "")) ? 1 : 0));
        server.route("waiting", "new_movement", request -> {
            JsonObject answer = complete(1);
            JsonObject rooms = new JsonObject();
            for (JsonObject room : records.all("rooms")) rooms.add(room.get("id").getAsString(), movingRoom(records, room));
            answer.add("rooms", rooms);
            answer.add("children", childList(records, "active").get("childList"));
            return answer;
        });
        server.route("waiting", "save_movement", request -> saveMovement(records, request, new JsonObject()));
        server.route("waiting", "edit_movement", request -> {
            JsonObject entry = records.find("waiting", "id", request.get("id", ""));
            return entry == null ? msg("This move no longer exists.") : saveMovement(records, request, entry);
        });
        server.route("waiting", "viewChild", request -> {
            JsonObject entry = records.find("waiting", "id", request.get("id", ""));
            if (entry == null) return BackendServer.result(false, "No such child.");
            JsonObject answer = BackendServer.result(true, null);
            answer.add("child", waitingChildModel(records, entry));
            JsonArray parents = new JsonArray();
            for (String prefix : new String[]{"parent_1_", "parent_2_"}) {
                JsonObject parent = new JsonObject();
                for (String key : PARENT_KEYS) parent.addProperty(key, str(entry, prefix + key, ""));
                parents.add(parent);
            }
            answer.add("parents", parents);
            answer.add("profiles", new JsonArray());
            return answer;
        });
        server.route("waiting", "addChild", request -> saveWaitingChild(records, request, new JsonObject()));
        server.route("waiting", "editChild", request -> {
            JsonObject entry = records.find("waiting", "id", request.get("id", ""));
            return entry == null ? waitingAnswer("0", "No such child.") : saveWaitingChild(records, request, entry);
        });

        // ---- persons authorised to collect a child ----
        server.route("authorised_persons", "overview", request -> {
            JsonObject answer = BackendServer.result(true, null);
            JsonArray list = new JsonArray();
            for (JsonObject room : records.all("rooms")) {
                JsonArray children = new JsonArray();
                for (JsonObject child : records.all("children")) {
                    if (!"active".equals(state(child)) || !room.get("id").getAsString().equals(str(child, "room_id", ""))) continue;
                    JsonObject model = childModel(records, child);
                    model.addProperty("id", child.get("id").getAsLong());
                    JsonArray collectors = new JsonArray();
                    for (JsonObject collector : records.all("collectors")) {
                        if (child.get("id").getAsString().equals(str(collector, "child_id", ""))) collectors.add(collector);
                    }
                    model.add("collectors", collectors);
                    children.add(model);
                }
                JsonObject group = new JsonObject();
                group.add("room", roomModel(room));
                group.add("children", children);
                list.add(group);
            }
            answer.add("authChildren", list);
            return answer;
        });
        server.route("authorised_persons", "view", request -> {
            JsonObject collector = records.find("collectors", "id", request.get("id", ""));
            if (collector == null) return BackendServer.result(false, "No such person.");
            JsonObject answer = BackendServer.result(true, null);
            answer.add("collector", collector);
            return answer;
        });
        server.route("authorised_persons", "add", request -> {
            if (records.find("children", "id", request.get("child_id", "")) == null) return BackendServer.result(false, "No such child.");
            JsonObject collector = new JsonObject();
            saveCollector(request, collector);
            collector.addProperty("child_id", request.get("child_id"));
            records.add("collectors", collector);
            return BackendServer.result(true, null);
        });
        server.route("authorised_persons", "edit", request -> {
            JsonObject collector = records.find("collectors", "id", request.get("id", ""));
            if (collector == null) return BackendServer.result(false, "No such person.");
            saveCollector(request, collector);
            return BackendServer.result(true, null);
        });
        server.route("authorised_persons", "delete", request ->
                BackendServer.result(records.remove("collectors", request.get("id", "")), null));
    }

    // ---- children ----

    /** "active" unless the child was archived or deleted (the field that SelectorRoutes reads too). */
    static String state(JsonObject child) {
        return str(child, "status", "active");
    }

    private static JsonObject childList(Records records, String state) {
        JsonArray list = new JsonArray();
        for (JsonObject child : records.all("children")) {
            if (state.equals(state(child))) list.add(childModel(records, child));
        }
        JsonObject children = new JsonObject();
        children.add("childList", list);
        return children;
    }

    /** A child as the app reads it: names, image, birth, the room id and its title. */
    static JsonObject childModel(Records records, JsonObject child) {
        JsonObject model = new JsonObject();
        model.addProperty("id", child.get("id").getAsString());
        model.addProperty("first_name", str(child, "first_name", ""));
        model.addProperty("last_name", str(child, "last_name", ""));
        model.addProperty("image", str(child, "image", ""));
        model.addProperty("birth", str(child, "birth", ""));
        JsonObject room = records.find("rooms", "id", str(child, "room_id", ""));
        model.addProperty("room", str(child, "room_id", ""));
        if (room != null) {
            model.addProperty("room_title", room.get("title").getAsString());
            model.addProperty("room_name", room.get("title").getAsString());
        }
        return model;
    }

    private static JsonObject roomModel(JsonObject room) {
        JsonObject model = new JsonObject();
        model.addProperty("id", room.get("id").getAsString());
        model.addProperty("title", room.get("title").getAsString());
        model.addProperty("image", str(room, "image", ""));
        return model;
    }

    private static JsonArray parentsOf(Records records, JsonObject child) {
        JsonArray parents = new JsonArray();
        JsonObject parent = records.find("parents", "id", str(child, "parent_id", ""));
        if (parent != null) {
            JsonObject model = new JsonObject();
            for (String key : PARENT_KEYS) model.addProperty(key, str(parent, key, ""));
            parents.add(model);
        }
        return parents;
    }

    /** How many children the licence allows, how many there are (all but deleted) and how many more fit. */
    private static JsonObject statistics(Records records) {
        JsonObject licence = records.find("licence", "id", "1");
        int limit = licence == null ? 0 : licence.get("children_limit").getAsInt();
        int uploaded = 0;
        for (JsonObject child : records.all("children")) {
            if (!"deleted".equals(state(child))) uploaded++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("available", Math.max(0, limit - uploaded));
        data.addProperty("limit", limit);
        data.addProperty("uploaded", uploaded);
        return data;
    }

    private static JsonObject saveChild(Records records, BackendServer.Request request, JsonObject child) {
        String first = request.get("first_name", "").trim();
        String last = request.get("last_name", "").trim();
        if (first.isEmpty() || last.isEmpty()) return BackendServer.result(false, "The child's first and last name are required.");
        if (records.find("rooms", "id", request.get("room", "")) == null) return BackendServer.result(false, "Choose a room for the child.");
        String birth = ymd(request.get("year"), request.get("month"), request.get("day"));
        if (birth == null) return BackendServer.result(false, "The date of birth is not valid.");
        boolean isNew = !child.has("id");
        if (isNew && statistics(records).get("available").getAsInt() <= 0) return BackendServer.result(false, "The children limit is reached.");
        child.addProperty("first_name", first);
        child.addProperty("last_name", last);
        child.addProperty("birth", birth);
        child.addProperty("room_id", request.get("room"));
        child.addProperty("gender", request.get("gender", "-1"));
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            if (!NOT_PROFILE.contains(e.getKey()) && !java.util.Arrays.asList(SECTIONS).contains(e.getKey())) child.addProperty(e.getKey(), e.getValue());
        }
        String id = isNew ? records.add("children", child) : child.get("id").getAsString();
        JsonObject answer = BackendServer.result(true, null);
        answer.addProperty("id", id);
        return answer;
    }

    private static JsonObject setState(Records records, BackendServer.Request request, String state) {
        JsonObject child = records.find("children", "id", request.get("id", ""));
        if (child == null) return BackendServer.result(false, "No such child.");
        if ("active".equals(state) && "deleted".equals(state(child)) && statistics(records).get("available").getAsInt() <= 0) {
            return BackendServer.result(false, "The children limit is reached.");
        }
        child.addProperty("status", state);
        return BackendServer.result(true, null);
    }

    // ---- leaving ----

    private static JsonObject departedModel(Records records, JsonObject record) {
        JsonObject model = record.deepCopy();
        JsonObject child = records.find("children", "id", str(record, "child_id", ""));
        model.addProperty("chid", str(record, "child_id", ""));
        if (child != null) {
            JsonObject c = childModel(records, child);
            model.addProperty("first_name", c.get("first_name").getAsString());
            model.addProperty("last_name", c.get("last_name").getAsString());
            model.addProperty("image", c.get("image").getAsString());
            model.addProperty("dob", c.get("birth").getAsString());
            if (c.has("room_name")) model.addProperty("room_name", c.get("room_name").getAsString());
        }
        return model;
    }

    private static JsonObject saveDeparted(Records records, BackendServer.Request request, JsonObject record) {
        String date = date(request.get("date"));
        if (date == null || records.find("children", "id", request.get("child_id", "")) == null) return complete(0);
        record.addProperty("child_id", request.get("child_id"));
        record.addProperty("date_leaving", date);
        if (!record.has("id")) records.add("departed", record);
        return complete(1);
    }

    /** Stores a signature with its signer and time, or clears it. */
    private static void sign(JsonObject record, String prefix, String image, String name, String clear) {
        String imageKey = prefix.equals("admin") ? "admin_image" : prefix + "_image";
        if ("true".equals(clear) || image == null) {
            record.remove(imageKey);
            record.remove(prefix + "_name");
            record.remove(prefix + "_datetime");
        } else {
            record.addProperty(imageKey, image);
            record.addProperty(prefix + "_name", name == null ? "" : name);
            record.addProperty(prefix + "_datetime", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
    }

    // ---- waiting and moving ----

    private static JsonObject movingRoom(Records records, JsonObject room) {
        JsonObject model = roomModel(room);
        int count = 0;
        for (JsonObject child : records.all("children")) {
            if ("active".equals(state(child)) && room.get("id").getAsString().equals(str(child, "room_id", ""))) count++;
        }
        model.addProperty("numChildren", count);
        model.addProperty("capacity", Integer.parseInt(str(room, "capacity", "0")));
        return model;
    }

    private static JsonObject waitingChildModel(Records records, JsonObject entry) {
        JsonObject child = new JsonObject();
        child.addProperty("id", entry.get("id").getAsString());
        for (String key : WAITING_KEYS) child.addProperty(key, str(entry, key, ""));
        for (String key : EC_KEYS) child.addProperty(key, str(entry, key, ""));
        for (String key : new String[]{"birth", "image", "visitdate", "starting"}) child.addProperty(key, str(entry, key, ""));
        child.addProperty("parent_show_alert", "1".equals(str(entry, "displ_alert", "0")));
        JsonObject room = records.find("rooms", "id", str(entry, "room", ""));
        if (room != null) child.addProperty("room_title", room.get("title").getAsString());
        return child;
    }

    private static JsonObject saveMovement(Records records, BackendServer.Request request, JsonObject entry) {
        JsonObject child = records.find("children", "id", request.get("child", ""));
        if (child == null) return msg("Choose a child.");
        if (records.find("rooms", "id", request.get("new_room", "")) == null) return msg("Choose a room.");
        if (request.get("new_room").equals(str(child, "room_id", ""))) return msg("The child is already in this room.");
        String date = date(request.get("date"));
        if (date == null) return msg("The date is not valid.");
        entry.addProperty("new_child", "0");
        entry.addProperty("child_id", request.get("child"));
        entry.addProperty("new_room", request.get("new_room"));
        entry.addProperty("date_change", date);
        if (!entry.has("id")) records.add("waiting", entry);
        return msg("A");
    }

    private static JsonObject saveWaitingChild(Records records, BackendServer.Request request, JsonObject entry) {
        if (request.get("first_name", "").trim().isEmpty() || request.get("last_name", "").trim().isEmpty()) {
            return waitingAnswer("0", "The child's first and last name are required.");
        }
        String birth = ymd(request.get("year"), request.get("month"), request.get("day"));
        if (birth == null) return waitingAnswer("0", "The date of birth is not valid.");
        for (String key : WAITING_KEYS) entry.addProperty(key, request.get(key, ""));
        for (String key : EC_KEYS) entry.addProperty(key, request.get(key, ""));
        for (String prefix : new String[]{"parent_1_", "parent_2_"}) {
            for (String key : PARENT_KEYS) entry.addProperty(prefix + key, request.get(prefix + key, ""));
        }
        // the form's "display alert" box comes back as the child's parent_show_alert
        entry.addProperty("displ_alert", request.get("displ_alert", "0"));
        entry.addProperty("birth", birth);
        entry.addProperty("visitdate", "yes".equals(request.get("has_visit_date")) ? String.valueOf(date(request.get("visitdate"))) : "");
        entry.addProperty("starting", "yes".equals(request.get("has_start_date")) ? String.valueOf(date(request.get("starting"))) : "");
        if (request.get("imagedata") != null) entry.addProperty("image", "data:image/jpeg;base64," + request.get("imagedata"));
        entry.addProperty("new_child", "1");
        if (!entry.has("id")) records.add("waiting", entry);
        return waitingAnswer("1", "");
    }

    private static JsonObject waitingAnswer(String complete, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("complete", complete);
        result.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    // ---- authorised persons ----

    private static void saveCollector(BackendServer.Request request, JsonObject collector) {
        for (String key : COLLECTOR_KEYS) collector.addProperty(key, request.get(key, ""));
        String photo = request.get("photograph");
        if (photo != null && !photo.isEmpty()) collector.addProperty("photograph", "data:image/jpeg;base64," + photo);
        String signature = request.get("signature_image");
        if (signature != null) collector.addProperty("signature_image", signature);
        // a parent is asked to upload the photograph when that option is chosen and none is held
        collector.addProperty("uploadRequested", "2".equals(request.get("photograpth_type")) && !collector.has("photograph"));
    }

    // ---- answers and values ----

    private static JsonObject complete(int complete) {
        JsonObject result = new JsonObject();
        result.addProperty("complete", complete);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject message(int complete, String message) {
        JsonObject answer = complete(complete);
        answer.getAsJsonObject("result").addProperty("message", message);
        return answer;
    }

    /** {"result":{"msg":msg}}: "A" means saved, anything else is the reason why not. */
    private static JsonObject msg(String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    static String str(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static String ymd(String year, String month, String day) {
        try {
            return LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A date sent as yyyy-M-d or d.M.yyyy (or d/M/yyyy), stored as yyyy-MM-dd; null when it is none. */
    static String date(String value) {
        if (value == null) return null;
        String[] parts = value.trim().split("[-./ ]");
        if (parts.length < 3) return null;
        return parts[0].length() == 4 ? ymd(parts[0], parts[1], parts[2]) : ymd(parts[2], parts[1], parts[0]);
    }
}
