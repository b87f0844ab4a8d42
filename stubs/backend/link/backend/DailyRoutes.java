/*
 * Part of the backend replacement (see BackendServer): the daily records. Bottles, daily notes
 * (pending and written, with the note helpers), the weekly risk checklist with its notes and risk
 * areas, food-menu plans, nappies (toileting) and sleeps. Every answer is computed from the records
 * and the request; the staff (com_sted_mobile) and parent (com_sted_parent_mobile) forms of a task
 * share one route and differ only where the app reads a different shape.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DailyRoutes {

    private static final String DEFAULT_RISK_IMAGE = "/images/sted/daily_risk/default.jpg";

    static void register(BackendServer server) {
        Records records = server.records;

        // ---- bottles ----
        server.route("bottles", "main", request -> {
            String today = today();
            // A parent (acl 4; the parent side opens this overview too) sees only their own children.
            JsonObject user = records.find("users", "id", request.get("aid", ""));
            boolean parent = user != null && "4".equals(str(user, "acl"));
            JsonArray list = new JsonArray();
            for (JsonObject child : attending(records)) {
                if (parent && !str(child, "parent_id").equals(str(user, "id"))) continue;
                int count = 0;
                int drunk = 0;
                for (JsonObject bottle : records.all("bottles")) {
                    if (str(bottle, "child_id").equals(str(child, "id")) && today.equals(str(bottle, "date"))) {
                        count++;
                        drunk += toInt(str(bottle, "drunk"));
                    }
                }
                JsonObject row = childRow(records, child);
                row.addProperty("count", count);
                row.addProperty("drunk", drunk);
                list.add(row);
            }
            JsonObject answer = BackendServer.result(true, "OK");
            answer.add("data", list);
            return answer;
        });
        BackendServer.Route addBottle = request -> {
            List<String> ids = new ArrayList<>();
            if (request.body != null && request.body.isJsonObject() && request.body.getAsJsonObject().has("childIds")) {
                for (JsonElement id : request.body.getAsJsonObject().getAsJsonArray("childIds")) ids.add(id.getAsString());
            } else if (request.get("child_id") != null) {
                ids.add(request.get("child_id"));
            }
            String drunk = request.get("drunk", request.get("size", ""));
            if (ids.isEmpty() || drunk.isEmpty() || request.get("date", "").isEmpty()) return flags(false, "Child and amount are required");
            for (String id : ids) {
                JsonObject bottle = new JsonObject();
                bottle.addProperty("child_id", id);
                bottle.addProperty("drunk", drunk);
                bottle.addProperty("date", request.get("date"));
                bottle.addProperty("time", request.get("time", "").replaceAll("\\s+", ""));
                bottle.addProperty("note", request.get("note", ""));
                records.add("bottles", bottle);
            }
            return flags(true, null);
        };
        server.route("bottles", "bottles_add", addBottle);
        server.route("bottles", "add_bottle", addBottle);
        server.route("bottles", "get_calendar", request -> {
            JsonArray dates = bottleDates(records, request, false);
            JsonObject calendar = new JsonObject();
            calendar.add("dates", dates);
            JsonObject answer = flags(true, null);
            answer.add("calendar", calendar);
            return answer;
        });
        server.route("bottles", "get_calendar_data", request -> {
            JsonObject calendar = new JsonObject();
            calendar.add("dates", bottleDates(records, request, true));
            JsonObject data = new JsonObject();
            data.addProperty("child_id", request.get("child_id", ""));
            data.add("calendar", calendar);
            JsonObject answer = flags(true, null);
            answer.add("data", data);
            answer.add("calendar", calendar);
            return answer;
        });
        server.route("bottles", "update_note", request -> {
            JsonObject bottle = records.find("bottles", "id", request.get("bottleId", ""));
            if (bottle == null) return flags(false, "No such bottle");
            bottle.addProperty("note", request.get("note", ""));
            return flags(true, null);
        });
        server.route("bottles", "delete", request -> {
            String time = request.get("time", "").replaceAll("\\s+", "");
            for (JsonObject bottle : records.all("bottles")) {
                if (str(bottle, "child_id").equals(request.get("child_id")) && str(bottle, "date").equals(request.get("date"))
                        && str(bottle, "time").equals(time) && str(bottle, "drunk").equals(request.get("drunk"))) {
                    records.remove("bottles", str(bottle, "id"));
                    return flags(true, null);
                }
            }
            return flags(false, "No such bottle");
        });

        // ---- daily notes ----
        server.route("note_daily", "list_child_overview", request -> {
            JsonArray notes = new JsonArray();
            for (JsonObject room : records.all("rooms")) {
                JsonArray children = new JsonArray();
                for (JsonObject child : attending(records)) {
                    if (!str(child, "room_id").equals(str(room, "id"))) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("chid", str(child, "id"));
                    row.addProperty("first_name", str(child, "first_name"));
                    row.addProperty("last_name", str(child, "last_name"));
                    row.addProperty("birth", str(child, "birth"));
                    row.addProperty("child_image", "");
                    children.add(row);
                }
                JsonObject roomRow = new JsonObject();
                roomRow.addProperty("id", str(room, "id"));
                roomRow.addProperty("title", str(room, "title"));
                roomRow.addProperty("image", "");
                roomRow.addProperty("childrenCount", children.size());
                JsonObject entry = new JsonObject();
                entry.add("room", roomRow);
                entry.add("children", children);
                notes.add(entry);
            }
            JsonArray pending = new JsonArray();
            for (JsonObject note : records.all("daily_notes")) {
                if (!"1".equals(str(note, "pending"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", str(note, "id"));
                row.addProperty("title", str(note, "title"));
                row.addProperty("date_added", str(note, "date_added"));
                JsonArray children = new JsonArray();
                for (JsonObject child : noteChildren(records, note)) {
                    JsonObject name = new JsonObject();
                    name.addProperty("id", str(child, "id"));
                    name.addProperty("fullName", str(child, "first_name") + " " + str(child, "last_name"));
                    children.add(name);
                }
                row.add("children", children);
                pending.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("notes", notes);
            data.add("pending", pending);
            JsonObject answer = flags(true, null);
            answer.add("data", data);
            return answer;
        });
        server.route("note_daily", "pending_delete", request -> {
            JsonObject note = records.find("daily_notes", "id", request.get("id", ""));
            return flags(note != null && "1".equals(str(note, "pending")) && records.remove("daily_notes", str(note, "id")), "No such pending note");
        });
        server.route("note_daily", "get_notes_by_date", request -> {
            String child = request.get("child_id", "");
            String month = String.format(Locale.UK, "%s-%02d", request.get("year", ""), toInt(request.get("month", "0")));
            JsonArray list = new JsonArray();
            for (JsonObject note : records.all("daily_notes")) {
                if ("1".equals(str(note, "pending")) || !str(note, "date").startsWith(month)) continue;
                if (!note.getAsJsonArray("children").contains(new com.google.gson.JsonPrimitive(child))) continue;
                JsonObject who = records.find("children", "id", child);
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "note", "date_added", "date"}) row.addProperty(key, str(note, key));
                row.addProperty("first_name", who == null ? "" : str(who, "first_name"));
                row.addProperty("last_name", who == null ? "" : str(who, "last_name"));
                list.add(row);
            }
            JsonObject answer = flags(true, null);
            answer.add("notes", list);
            return answer;
        });
        server.route("note_daily", "note_delete", request ->
                flags(records.remove("daily_notes", request.get("id", "")), "No such note"));
        server.route("note_daily", "note_edit", request -> {
            JsonObject note = records.find("daily_notes", "id", request.get("id", ""));
            if (note == null || request.get("title", "").isBlank() || request.get("note", "").isBlank()) {
                return flags(false, "Title and note are required");
            }
            note.addProperty("title", request.get("title"));
            note.addProperty("note", request.get("note"));
            return flags(true, null);
        });
        server.route("note_daily", "helpers", request -> {
            JsonObject helpers = new JsonObject();
            for (JsonObject helper : records.all("daily_note_helpers")) {
                JsonObject group = new JsonObject();
                group.addProperty("title", str(helper, "title"));
                group.add("options", helper.get("options").deepCopy());
                helpers.add(str(helper, "id"), group);
            }
            JsonObject answer = flags(true, null);
            answer.add("helpers", helpers);
            return answer;
        });
        server.route("note_daily", "get_pending_note", request -> {
            JsonObject note = records.find("daily_notes", "id", request.get("id", ""));
            JsonArray list = new JsonArray();
            if (note != null) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "note", "date_added", "pending"}) row.addProperty(key, str(note, key));
                JsonArray children = new JsonArray();
                for (JsonObject child : noteChildren(records, note)) {
                    JsonObject c = new JsonObject();
                    for (String key : new String[]{"id", "first_name", "last_name"}) c.addProperty(key, str(child, key));
                    children.add(c);
                }
                row.add("children", children);
                list.add(row);
            }
            JsonObject answer = flags(note != null, "No such note");
            answer.add("notes", list);
            return answer;
        });
        server.route("note_daily", "add_notes", request -> {
            JsonArray notes = JsonParser.parseString(request.get("notes", "[]")).getAsJsonArray();
            for (JsonElement element : notes) {
                JsonObject sent = element.getAsJsonObject();
                if (str(sent, "title").isBlank() || str(sent, "note").isBlank() || !sent.has("children")
                        || sent.getAsJsonArray("children").isEmpty()) {
                    return flags(false, "Each note needs a title, a text and a child");
                }
            }
            String now = new SimpleDateFormat(" HH:mm:ss", Locale.UK).format(new Date());
            for (JsonElement element : notes) {
                JsonObject sent = element.getAsJsonObject();
                JsonObject note = sent.has("id") ? records.find("daily_notes", "id", str(sent, "id")) : null;
                if (note == null) note = new JsonObject();
                String date = str(sent, "date");
                // The date is sent as "yyyy-MM-dd" (or back as the date_added it was shown with).
                if (date.length() > 10) date = date.substring(0, 10);
                note.addProperty("title", str(sent, "title"));
                note.addProperty("note", str(sent, "note"));
                note.addProperty("pending", str(sent, "pending"));
                note.addProperty("date", date);
                note.addProperty("date_added", date + now);
                JsonArray children = new JsonArray();
                for (JsonElement id : sent.getAsJsonArray("children")) children.add(id.getAsString());
                note.add("children", children);
                if (!note.has("id")) records.add("daily_notes", note);
            }
            return flags(true, null);
        });

        // ---- weekly risk checklist ----
        server.route("daily_risk", "risk_weekly_view", request -> {
            Calendar now = Calendar.getInstance(Locale.UK);
            String week = request.get("week", String.valueOf(now.get(Calendar.WEEK_OF_YEAR)));
            String year = request.get("year", String.valueOf(now.get(Calendar.YEAR)));
            JsonArray actions = new JsonArray();
            for (JsonObject action : records.all("risk_actions")) {
                JsonObject area = records.find("risk_areas", "id", str(action, "area_id"));
                JsonObject row = new JsonObject();
                row.addProperty("action_id", str(action, "id"));
                row.addProperty("area_id", str(action, "area_id"));
                row.addProperty("area_name", area == null ? "" : str(area, "name"));
                row.addProperty("action_name", str(action, "name"));
                int notes = 0;
                for (JsonObject note : records.all("risk_notes")) {
                    if (str(note, "action_id").equals(str(action, "id")) && week.equals(str(note, "week"))
                            && year.equals(str(note, "year")) && !"1".equals(str(note, "hidden"))) notes++;
                }
                row.addProperty("notes", String.valueOf(notes));
                for (int day = 1; day <= 7; day++) {
                    JsonObject check = riskCheck(records, year, week, day, str(action, "id"));
                    row.addProperty("day_" + day, check == null ? "0" : str(check, "status"));
                }
                actions.add(row);
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.addProperty("week", week);
            answer.addProperty("year", year);
            answer.add("actions", actions);
            return answer;
        });
        server.route("daily_risk", "save_day_status", request -> {
            for (JsonObject action : records.all("risk_actions")) {
                setRiskCheck(records, request, toInt(request.get("dow", "0")), str(action, "id"), str(action, "area_id"));
            }
            return BackendServer.result(true, null);
        });
        server.route("daily_risk", "save_action_status", request -> {
            if (records.find("risk_actions", "id", request.get("action", "")) == null) return BackendServer.result(false, "No such action");
            setRiskCheck(records, request, toInt(request.get("dow", "0")), request.get("action"), request.get("area", ""));
            return BackendServer.result(true, null);
        });
        server.route("daily_risk", "view_notes", request -> {
            boolean hidden = "1".equals(request.get("hidden"));
            JsonArray list = new JsonArray();
            for (JsonObject note : records.all("risk_notes")) {
                if (hidden != "1".equals(str(note, "hidden"))) continue;
                if (!hidden && !str(note, "action_id").equals(request.get("id", ""))) continue;
                list.add(note.deepCopy());
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.getAsJsonObject("result").add("notes", list);
            return answer;
        });
        server.route("daily_risk", "note_action", request -> {
            JsonObject note = records.find("risk_notes", "id", request.get("id", ""));
            if (note == null) return BackendServer.result(false, "No such note");
            switch (request.get("type", "")) {
                case "hide": note.addProperty("hidden", "1"); break;
                case "unhide": note.addProperty("hidden", "0"); break;
                case "delete": records.remove("risk_notes", str(note, "id")); break;
                default: return BackendServer.result(false, "Unknown action");
            }
            return BackendServer.result(true, null);
        });
        server.route("daily_risk", "notes_popup", request -> {
            if (request.get("notes", "").isBlank() || records.find("risk_actions", "id", request.get("action", "")) == null) {
                return BackendServer.result(false, "A note needs a text and an action");
            }
            JsonObject note = new JsonObject();
            for (String key : new String[]{"week", "year", "area_id", "day_added", "notes"}) note.addProperty(key, request.get(key, ""));
            note.addProperty("action_id", request.get("action"));
            note.addProperty("hidden", "0");
            records.add("risk_notes", note);
            return BackendServer.result(true, null);
        });
        server.route("daily_risk", "update_note", request -> {
            JsonObject note = records.find("risk_notes", "id", request.get("note_id", ""));
            if (note == null || request.get("note", "").isBlank()) return BackendServer.result(false, "No such note");
            note.addProperty("notes", request.get("note"));
            return BackendServer.result(true, null);
        });
        server.route("daily_risk", "risk_area", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject area : records.all("risk_areas")) list.add(area.deepCopy());
            JsonObject answer = BackendServer.result(true, null);
            answer.add("areaList", list);
            return answer;
        });
        server.route("daily_risk", "risk_area_create", request -> saveRiskArea(records, request, null));
        server.route("daily_risk", "risk_area_edit", request -> {
            JsonObject area = records.find("risk_areas", "id", request.get("area_id", ""));
            if (area == null) return riskError("No such risk area");
            return saveRiskArea(records, request, area);
        });

        // ---- food menus ----
        server.route("meal_planing", "main", request -> {
            String year = request.get("year", "");
            String month = String.valueOf(toInt(request.get("month", "0")));
            JsonObject weeks = new JsonObject();
            for (int week = 1; week <= 5; week++) {
                JsonArray plans = new JsonArray();
                JsonArray childrenIds = new JsonArray();
                for (JsonObject plan : records.all("meal_plans")) {
                    if (!year.equals(str(plan, "year")) || !month.equals(str(plan, "month"))
                            || !String.valueOf(week).equals(str(plan, "week"))) continue;
                    plans.add(plan.deepCopy());
                    for (JsonElement id : plan.getAsJsonArray("childrenIds")) if (!childrenIds.contains(id)) childrenIds.add(id);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("year", year);
                entry.addProperty("month", month);
                entry.add("children_id", childrenIds);
                entry.add("plan", plans);
                weeks.add("week" + week, entry);
            }
            JsonObject data = new JsonObject();
            data.add("meal_planing", weeks);
            JsonObject answer = BackendServer.result(true, null);
            answer.add("data", data);
            return answer;
        });
        server.route("meal_planing", "delete", request ->
                BackendServer.result(records.remove("meal_plans", request.get("id", "")), "No such plan"));
        server.route("meal_planing", "save", request -> {
            JsonObject plan = records.find("meal_plans", "id", request.get("id", ""));
            if (plan == null || request.get("title", "").isBlank()) return BackendServer.result(false, "A plan needs a title");
            if ("1".equals(request.get("copy"))) {
                plan = plan.deepCopy();
                plan.remove("id");
                plan.add("childrenIds", new JsonArray());
            }
            plan.addProperty("title", request.get("title"));
            plan.addProperty("menu", request.get("menu", ""));
            if (!plan.has("id")) records.add("meal_plans", plan);
            return BackendServer.result(true, null);
        });

        // ---- nappies ----
        server.route("nappies", "main", request -> {
            boolean parent = parent(request);
            String today = today();
            JsonArray rooms = new JsonArray();
            for (JsonObject room : records.all("rooms")) {
                JsonArray children = new JsonArray();
                for (JsonObject child : attending(records)) {
                    if (!str(child, "room_id").equals(str(room, "id"))) continue;
                    if (parent && !str(child, "parent_id").equals(request.get("aid", ""))) continue;
                    JsonObject row = childRow(records, child);
                    int count = 0;
                    for (JsonObject nappy : records.all("nappies")) {
                        if (str(nappy, "child_id").equals(str(child, "id")) && today.equals(str(nappy, "date"))) count++;
                    }
                    row.addProperty("today", count);
                    children.add(row);
                }
                JsonObject roomRow = new JsonObject();
                roomRow.addProperty("id", toInt(str(room, "id")));
                roomRow.addProperty("title", str(room, "title"));
                roomRow.addProperty("image", "");
                JsonObject entry = new JsonObject();
                entry.add("room", roomRow);
                entry.add("children", children);
                rooms.add(entry);
            }
            JsonObject answer;
            if (parent) {
                JsonObject result = new JsonObject();
                result.addProperty("complete", "1");
                JsonObject data = new JsonObject();
                data.add("result", result);
                answer = new JsonObject();
                answer.add("data", data);
            } else {
                answer = nappyResult(true);
            }
            answer.add("nappies", rooms);
            return answer;
        });
        server.route("nappies", "ajax_add", request -> {
            List<String> ids = new ArrayList<>();
            if (request.body != null && request.body.isJsonObject() && request.body.getAsJsonObject().has("childrenIds")) {
                for (JsonElement id : request.body.getAsJsonObject().getAsJsonArray("childrenIds")) ids.add(id.getAsString());
            } else if (request.get("child_id") != null) {
                ids.add(request.get("child_id"));
            }
            String type = request.get("type", "");
            if (ids.isEmpty() || !(type.equals("wet") || type.equals("soiled") || type.equals("dry")) || request.get("date", "").isEmpty()) {
                return nappyResult(false);
            }
            for (String id : ids) {
                JsonObject nappy = new JsonObject();
                nappy.addProperty("child_id", id);
                nappy.addProperty("type", type);
                nappy.addProperty("date", request.get("date"));
                nappy.addProperty("time", request.get("time", ""));
                nappy.addProperty("note", request.get("note", ""));
                records.add("nappies", nappy);
            }
            return nappyResult(true);
        });
        server.route("nappies", "update_note", request -> {
            JsonObject nappy = records.find("nappies", "id", request.get("nappyId", ""));
            if (nappy != null) nappy.addProperty("note", request.get("note", ""));
            return flags(nappy != null, "No such entry");
        });
        server.route("nappies", "calendar", request -> {
            String month = String.format(Locale.UK, "%s-%02d-", request.get("year", ""), toInt(request.get("month", "0")));
            JsonArray dates = new JsonArray();
            for (int day = 1; day <= 31; day++) {
                String date = month + String.format(Locale.UK, "%02d", day);
                JsonObject nappies = new JsonObject();
                boolean any = false;
                for (String type : new String[]{"wet", "soiled", "dry"}) {
                    JsonArray list = new JsonArray();
                    for (JsonObject nappy : records.all("nappies")) {
                        if (!str(nappy, "child_id").equals(request.get("child_id")) || !date.equals(str(nappy, "date"))
                                || !type.equals(str(nappy, "type"))) continue;
                        JsonObject row = new JsonObject();
                        row.addProperty("id", toInt(str(nappy, "id")));
                        row.addProperty("time", str(nappy, "time"));
                        row.addProperty("note", str(nappy, "note"));
                        list.add(row);
                        any = true;
                    }
                    nappies.add(type, list);
                }
                if (!any) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("day", String.valueOf(day));
                entry.add("nappies", nappies);
                dates.add(entry);
            }
            JsonObject calendar = new JsonObject();
            calendar.add("dates", dates);
            JsonObject answer = nappyResult(true);
            answer.add("calendar", calendar);
            if (!parent(request)) return answer;
            JsonObject wrapped = nappyResult(true);
            wrapped.add("data", answer);
            return wrapped;
        });
        server.route("nappies", "ajax_delete", request -> {
            JsonObject nappy = records.find("nappies", "id", request.get("id", ""));
            boolean found = nappy != null && str(nappy, "child_id").equals(request.get("child_id"));
            return nappyResult(found && records.remove("nappies", request.get("id")));
        });

        // ---- sleeps ----
        server.route("sleeps", "main", request -> {
            JsonObject answer = BackendServer.result(true, "OK");
            answer.add("data", sleepOverview(records, null));
            return answer;
        });
        server.route("sleeps", "get_children_array", request -> {
            JsonObject answer = BackendServer.result(true, null);
            answer.add("data", sleepOverview(records, request.get("aid", "")));
            return answer;
        });
        server.route("sleeps", "add_sleep", request -> {
            JsonObject body = request.body == null ? new JsonObject() : request.body.getAsJsonObject();
            JsonArray ids = body.has("childrenIds") ? body.getAsJsonArray("childrenIds") : new JsonArray();
            if (ids.isEmpty() || request.get("time", "").isEmpty()) return BackendServer.result(false, "Children and time are required");
            for (JsonElement id : ids) {
                JsonObject sleep = new JsonObject();
                sleep.addProperty("child_id", id.getAsString());
                sleep.addProperty("date", request.get("date", today()));
                sleep.addProperty("time", request.get("time"));
                sleep.addProperty("note", request.get("note", ""));
                records.add("sleeps", sleep);
            }
            return BackendServer.result(true, "Saved");
        });
    }

    // ---- helpers ----

    /** The children who still attend: the daily lists leave out archived, deleted and departed ones. */
    private static java.util.List<JsonObject> attending(Records records) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject child : records.all("children")) {
            if (str(child, "status").isEmpty() || str(child, "status").equals("active")) list.add(child);
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
    }

    private static boolean parent(BackendServer.Request request) {
        return "com_sted_parent_mobile".equals(request.get("option"));
    }

    /** {"result":{"success":s,"status":s,"complete":s[,"msg":m]}}: the keys the loopj readers of this area test. */
    private static JsonObject flags(boolean success, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("status", success);
        result.addProperty("complete", success);
        if (!success && message != null) result.addProperty("msg", message);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** Nappy answers carry complete as a number (1/0) and status as a boolean. */
    private static JsonObject nappyResult(boolean ok) {
        JsonObject result = new JsonObject();
        result.addProperty("complete", ok ? 1 : 0);
        result.addProperty("status", ok);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject riskError(String message) {
        JsonObject answer = BackendServer.result(false, null);
        answer.getAsJsonObject("result").addProperty("msg", message);
        return answer;
    }

    /** A child as the app's BaseChild reads it. */
    private static JsonObject childRow(Records records, JsonObject child) {
        JsonObject room = records.find("rooms", "id", str(child, "room_id"));
        JsonObject row = new JsonObject();
        row.addProperty("id", toInt(str(child, "id")));
        row.addProperty("first_name", str(child, "first_name"));
        row.addProperty("last_name", str(child, "last_name"));
        row.addProperty("birth", str(child, "birth"));
        row.addProperty("image", "");
        row.addProperty("room_title", room == null ? "" : str(room, "title"));
        return row;
    }

    private static List<JsonObject> noteChildren(Records records, JsonObject note) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement id : note.getAsJsonArray("children")) {
            JsonObject child = records.find("children", "id", id.getAsString());
            if (child != null) children.add(child);
        }
        return children;
    }

    /** The days of the month that hold bottles of the child; the parent form nests them in "sizes". */
    private static JsonArray bottleDates(Records records, BackendServer.Request request, boolean parent) {
        int year = toInt(request.get("year", "0"));
        int month = toInt(request.get("month", "0"));
        String prefix = String.format(Locale.UK, "%d-%02d-", year, month);
        JsonArray dates = new JsonArray();
        for (int day = 1; day <= 31; day++) {
            String date = prefix + String.format(Locale.UK, "%02d", day);
            JsonArray bottles = new JsonArray();
            for (JsonObject bottle : records.all("bottles")) {
                if (str(bottle, "child_id").equals(request.get("child_id")) && date.equals(str(bottle, "date"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", toInt(str(bottle, "id")));
                    row.addProperty("time", str(bottle, "time"));
                    row.addProperty("drunk", str(bottle, "drunk"));
                    row.addProperty("note", str(bottle, "note"));
                    row.addProperty("date", date);
                    bottles.add(row);
                }
            }
            if (bottles.isEmpty()) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("year", String.valueOf(year));
            entry.addProperty("month", String.valueOf(month));
            entry.addProperty("day", String.valueOf(day));
            entry.addProperty("monthType", "current");
            if (parent) {
                JsonObject sizes = new JsonObject();
                sizes.add("sizes", bottles);
                entry.add("bottles", sizes);
            } else {
                entry.add("bottles", bottles);
            }
            dates.add(entry);
        }
        return dates;
    }

    private static JsonObject riskCheck(Records records, String year, String week, int day, String actionId) {
        for (JsonObject check : records.all("risk_checks")) {
            if (year.equals(str(check, "year")) && week.equals(str(check, "week")) && String.valueOf(day).equals(str(check, "dow"))
                    && actionId.equals(str(check, "action_id"))) return check;
        }
        return null;
    }

    private static void setRiskCheck(Records records, BackendServer.Request request, int day, String actionId, String areaId) {
        String year = request.get("year", "");
        String week = request.get("week", "");
        JsonObject check = riskCheck(records, year, week, day, actionId);
        if (check == null) {
            check = new JsonObject();
            check.addProperty("year", year);
            check.addProperty("week", week);
            check.addProperty("dow", String.valueOf(day));
            check.addProperty("action_id", actionId);
            check.addProperty("area_id", areaId);
            records.add("risk_checks", check);
        }
        check.addProperty("status", request.get("status", "0"));
    }

    private static JsonObject saveRiskArea(Records records, BackendServer.Request request, JsonObject area) {
        String name = request.get("name", "").trim();
        if (name.isEmpty()) return riskError("The name is required");
        for (JsonObject other : records.all("risk_areas")) {
            if (other != area && name.equalsIgnoreCase(str(other, "name"))) return riskError("A risk area with this name already exists");
        }
        boolean added = area == null;
        if (added) area = new JsonObject();
        area.addProperty("name", name);
        if (added) {
            area.addProperty("image", DEFAULT_RISK_IMAGE);
            records.add("risk_areas", area);
        }
        if (!request.get("file", "").isEmpty()) {
            area.addProperty("image", "/images/sted/daily_risk/area_" + str(area, "id") + ".jpg");
        } else if (!added && !request.get("file_hidden", "").isEmpty()) {
            area.addProperty("image", request.get("file_hidden"));
        }
        return BackendServer.result(true, null);
    }

    /** Each child with its sleeps of today (a parent sees only their own children). */
    private static JsonObject sleepOverview(Records records, String parentId) {
        String today = today();
        JsonArray children = new JsonArray();
        for (JsonObject child : attending(records)) {
            if (parentId != null && !str(child, "parent_id").equals(parentId)) continue;
            JsonObject row = childRow(records, child);
            JsonArray sleeps = new JsonArray();
            for (JsonObject sleep : records.all("sleeps")) {
                if (str(sleep, "child_id").equals(str(child, "id")) && today.equals(str(sleep, "date"))) sleeps.add(sleep.deepCopy());
            }
            row.add("sleeps", sleeps);
            children.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("children", children);
        return data;
    }
}
