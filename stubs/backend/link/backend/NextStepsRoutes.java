/*
 * Part of the backend replacement (see BackendServer): next steps and individual learning plans.
 * A next step ("next_steps") belongs to one child: a text, a date and its notes, one per progress
 * item it is for ("cl-tab1-CLT11"), each completed or not. Parents' suggestions wait in
 * "pending_next_steps" until staff accept them. A week plan ("ilp_plans") puts a child's next steps
 * on the days of one week. Every answer is computed from the records and the request.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;
import java.util.Map;

class NextStepsRoutes {

    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    static void register(BackendServer server) {
        Records records = server.records;

        // ---- the old next-step screens (controller new_individual, flag result.complete) ----
        server.route("new_individual", "individual", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject child : records.all("children")) {
                if ("archived".equals(str(child, "status")) || !ownedBy(child, request)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", str(child, "id"));
                row.addProperty("first_name", str(child, "first_name"));
                row.addProperty("last_name", str(child, "last_name"));
                row.addProperty("photograph", "");
                row.addProperty("birth", str(child, "birth"));
                row.addProperty("dob", str(child, "birth"));
                row.addProperty("roomTitle", roomTitle(records, child));
                row.addProperty("room_id", str(child, "room_id"));
                int steps = 0, pending = 0;
                for (JsonObject step : records.all("next_steps")) if (str(step, "child_id").equals(str(child, "id"))) steps++;
                for (JsonObject p : records.all("pending_next_steps")) if (str(p, "childId").equals(str(child, "id"))) pending++;
                row.addProperty("active", String.valueOf(steps));
                row.addProperty("avalaible", String.valueOf(steps));
                row.addProperty("isPending", pending > 0);
                list.add(row);
            }
            if (isParent(request)) {
                JsonObject data = new JsonObject();
                data.addProperty("complete", true);
                data.add("result", list);
                data.add("register", JsonNull.INSTANCE);
                JsonObject answer = new JsonObject();
                answer.add("data", data);
                return answer;
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("childrenList", list);
            return answer;
        });
        server.route("new_individual", "view", request -> {
            JsonObject child = records.find("children", "id", request.get("child_id", ""));
            if (child == null || !ownedBy(child, request)) {
                JsonObject refused = BackendServer.result(false, "There is no such child.");
                if (isParent(request)) refused.add("data", refused.remove("result"));
                return refused;
            }
            JsonObject viewList = child(records, child);
            JsonObject data = new JsonObject();
            for (JsonObject step : records.all("next_steps")) {
                if (!str(step, "child_id").equals(str(child, "id"))) continue;
                JsonObject card = new JsonObject();
                card.addProperty("id", str(step, "id"));
                card.addProperty("date_added", day(str(step, "date")));
                card.addProperty("note", str(step, "text"));
                for (JsonElement e : notes(records, step)) {
                    JsonObject note = e.getAsJsonObject();
                    String[] path = str(note, "path").split("-");
                    String area = path[0].toUpperCase(Locale.UK);
                    if (!card.has(area)) card.add(area, new JsonObject());
                    JsonObject goal = new JsonObject();
                    // The old screens read all three with getString, which refuses a JSON null:
                    // a value that is not there is the text "null", as they expect.
                    boolean completed = note.get("completed").getAsBoolean();
                    goal.addProperty("date", completed && !str(note, "date").isEmpty() ? str(note, "date") : "null");
                    goal.addProperty("complete", completed ? "true" : "false");
                    goal.addProperty("observation", str(note, "observation").isEmpty() ? "null" : str(note, "observation"));
                    // The parents' server sends the outcome keys in lower case, as the parent screen compares them.
                    String key = path[path.length - 1];
                    card.getAsJsonObject(area).add(isParent(request) ? key.toLowerCase(Locale.UK) : key, goal);
                }
                data.add("step" + str(step, "id"), card);
            }
            viewList.add("data", data);
            if (isParent(request)) {
                JsonObject body = new JsonObject();
                body.addProperty("complete", true);
                body.add("result", viewList);
                JsonObject answer = new JsonObject();
                answer.add("data", body);
                return answer;
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("viewList", viewList);
            return answer;
        });
        server.route("new_individual", "delete_note", request -> {
            JsonObject step = records.find("next_steps", "id", request.get("id", ""));
            if (step == null || !str(step, "child_id").equals(request.get("child_id", ""))) {
                return BackendServer.result(false, "There is no such next step.");
            }
            records.remove("next_steps", str(step, "id"));
            return BackendServer.result(true, null);
        });
        server.route("new_individual", "update_note", request -> {
            JsonObject step = records.find("next_steps", "id", request.get("id", ""));
            String text = request.get("note", "").trim();
            if (step == null || text.isEmpty()) return BackendServer.result(false, "Write the next step first.");
            step.addProperty("text", text);
            if (!request.get("date", "").isEmpty()) step.addProperty("date", iso(request.get("date")));
            return BackendServer.result(true, null);
        });
        server.route("new_individual", "complete_note", request -> {
            JsonObject step = records.find("next_steps", "id", request.get("id", ""));
            if (step == null) return BackendServer.result(false, "There is no such next step.");
            String done = "," + request.get("complete", "") + ",";
            for (JsonElement e : notes(records, step)) {
                JsonObject note = e.getAsJsonObject();
                String[] path = str(note, "path").split("-");
                boolean completed = done.contains("," + path[path.length - 1] + ",");
                if (completed && !note.get("completed").getAsBoolean()) note.addProperty("date", LocalDate.now().toString());
                note.addProperty("completed", completed);
                if (!completed) note.add("date", JsonNull.INSTANCE);
                String observation = request.get("observation_" + path[path.length - 1], "");
                if (!observation.isEmpty()) note.addProperty("observation", observation);
            }
            return BackendServer.result(true, null);
        });
        server.route("new_individual", "individual_month", request -> {
            JsonObject child = records.find("children", "id", request.get("child_id", ""));
            LocalDate first = parseDay(request.get("date", ""));
            if (child == null || first == null) return BackendServer.result(false, "Choose a child and a month.");
            first = first.withDayOfMonth(1);
            JsonObject weeks = new JsonObject();
            LocalDate monday = first.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            for (int n = 1; !monday.isAfter(first.with(TemporalAdjusters.lastDayOfMonth())); n++, monday = monday.plusWeeks(1)) {
                weeks.add("week" + n, week(records, str(child, "id"), monday));
            }
            return month(child, weeks);
        });
        server.route("new_individual", "individual_year", request -> {
            JsonObject child = records.find("children", "id", request.get("child_id", ""));
            if (child == null || !request.get("year", "").matches("\\d{4}")) return BackendServer.result(false, "Choose a child and a year.");
            JsonObject weeks = new JsonObject();
            LocalDate monday = LocalDate.of(Integer.parseInt(request.get("year")), 1, 1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            for (int n = 1; monday.getYear() <= Integer.parseInt(request.get("year")); n++, monday = monday.plusWeeks(1)) {
                JsonObject week = week(records, str(child, "id"), monday);
                if (!"0".equals(str(week, "id"))) weeks.add("week" + n, week);
            }
            return month(child, weeks);
        });
        server.route("new_individual", "delete_plan", request -> {
            JsonObject plan = records.find("ilp_plans", "id", request.get("week_id", ""));
            if (plan == null || !str(plan, "child_id").equals(request.get("child_id", ""))) {
                return BackendServer.result(false, "There is no such plan.");
            }
            return BackendServer.result(records.remove("ilp_plans", str(plan, "id")), null);
        });
        server.route("new_individual", "view_plan", request -> {
            JsonObject plan = records.find("ilp_plans", "id", request.get("week_id", ""));
            if (plan == null || !str(plan, "child_id").equals(request.get("child_id", ""))) {
                return BackendServer.result(false, "There is no such plan.");
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("plan", plan);
            return answer;
        });
        server.route("new_individual", "save_plan", request -> {
            JsonObject child = records.find("children", "id", request.get("child_id", ""));
            String[] range = request.get("date", "").split("-");
            LocalDate start = parseDay(range[0]);
            JsonObject days;
            try {
                days = JsonParser.parseString(request.get("days", "{}")).getAsJsonObject();
            } catch (RuntimeException e) {
                days = null;
            }
            if (child == null || start == null || days == null) return BackendServer.result(false, "The plan is not complete.");
            int notes = 0;
            for (Map.Entry<String, JsonElement> day : days.entrySet()) notes += day.getValue().getAsJsonArray().size();
            if (notes == 0) return BackendServer.result(false, "Put at least one next step on a day.");
            JsonObject plan = records.find("ilp_plans", "id", request.get("week_id", ""));
            if (plan == null) {
                plan = new JsonObject();
                plan.addProperty("child_id", str(child, "id"));
                plan.addProperty("week_start", start.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString());
                plan.add("days", days);
                records.add("ilp_plans", plan);
            } else {
                plan.add("days", days);
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.addProperty("id", str(plan, "id"));
            return answer;
        });

        // ---- the newer next-step screens (controller next_steps, flag result.success) ----
        server.route("next_steps", "create_next_steps", request -> {
            if (request.body == null || !request.body.isJsonArray()) {
                return failure("Data which is passed to API are not array");
            }
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                if (str(sent, "text").trim().isEmpty() || !sent.has("childrenIds") || sent.getAsJsonArray("childrenIds").size() == 0) {
                    return failure("Every next step needs a child and a text.");
                }
                for (JsonElement childId : sent.getAsJsonArray("childrenIds")) {
                    if (records.find("children", "id", childId.getAsString()) == null) return failure("There is no such child.");
                }
            }
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                for (JsonElement childId : sent.getAsJsonArray("childrenIds")) {
                    addStep(records, childId.getAsString(), str(sent, "text"), str(sent, "date"), sent.getAsJsonArray("progressItemsPaths"));
                }
            }
            return success(true, null);
        });
        server.route("next_steps", "update_next_steps", request -> {
            if (request.body == null || !request.body.isJsonArray()) return failure("Data which is passed to API are not array");
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject step = records.find("next_steps", "id", str(sent, "id"));
                if (step == null || str(sent, "text").trim().isEmpty()) return failure("There is no such next step.");
                step.addProperty("text", str(sent, "text"));
                step.addProperty("date", iso(str(sent, "date")));
                JsonArray notes = new JsonArray();
                JsonArray old = notes(records, step);
                if (sent.has("progressItemsPaths")) {
                    for (JsonElement path : sent.getAsJsonArray("progressItemsPaths")) {
                        JsonObject kept = null;
                        for (JsonElement n : old) if (str(n.getAsJsonObject(), "path").equals(path.getAsString())) kept = n.getAsJsonObject();
                        notes.add(kept != null ? kept : note(records, path.getAsString(), notes.deepCopy()));
                    }
                }
                step.add("notes", notes);
            }
            return success(true, null);
        });
        server.route("next_steps", "get_next_step", request -> {
            JsonObject step = records.find("next_steps", "id", request.get("id", ""));
            if (step == null) return failure("There is no such next step.");
            JsonObject data = new JsonObject();
            data.add("nextStep", nextStep(records, step, true));
            return success(true, data);
        });
        server.route("next_steps", "child_next_steps", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject step : records.all("next_steps")) {
                if (str(step, "child_id").equals(request.get("child_id", ""))) list.add(nextStep(records, step, false));
            }
            JsonObject data = new JsonObject();
            data.add("nextSteps", list);
            return success(true, data);
        });
        server.route("next_steps", "delete_next_steps", request -> {
            if (request.body == null || !request.body.isJsonArray()) return failure("Data which is passed to API are not array");
            boolean all = true;
            for (JsonElement id : request.body.getAsJsonArray()) all &= records.remove("next_steps", id.getAsString());
            return all ? success(true, null) : failure("There is no such next step.");
        });
        server.route("next_steps", "complete_notes", request -> {
            if (request.body == null || !request.body.isJsonArray()) return failure("Data which is passed to API are not array");
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject note = findNote(records, str(sent, "id"));
                if (note == null) return failure("There is no such note.");
                boolean completed = sent.get("completed").getAsBoolean();
                if (completed && !note.get("completed").getAsBoolean()) note.addProperty("date", LocalDate.now().toString());
                if (!completed) note.add("date", JsonNull.INSTANCE);
                note.addProperty("completed", completed);
            }
            return success(true, null);
        });

        // ---- next steps that parents sent (controller pending_next_steps) ----
        server.route("pending_next_steps", "child_pending_next_steps", request -> {
            JsonObject child = records.find("children", "id", request.get("child_id", ""));
            if (child == null) return failure("There is no such child.");
            JsonArray pending = new JsonArray();
            for (JsonObject p : records.all("pending_next_steps")) {
                if (!str(p, "childId").equals(str(child, "id"))) continue;
                JsonObject row = p.deepCopy();
                row.addProperty("childId", Long.parseLong(str(p, "childId")));
                pending.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("child", childWithRoom(records, child));
            data.add("pendingNextSteps", pending);
            return success(true, data);
        });
        server.route("pending_next_steps", "save_pending_next_steps", request -> {
            if (request.body == null || !request.body.isJsonArray()) return failure("Data which is passed to API are not array");
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                if (records.find("pending_next_steps", "id", str(sent, "id")) == null) return failure("There is no such pending next step.");
                if (str(sent, "text").trim().isEmpty()) return failure("Every next step needs a text.");
            }
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                records.remove("pending_next_steps", str(sent, "id"));
                addStep(records, str(sent, "childId"), str(sent, "text"), str(sent, "date"), sent.getAsJsonArray("progressItemsPaths"));
            }
            return success(true, null);
        });
        server.route("pending_next_steps", "delete_pending_next_steps", request -> {
            if (request.body == null || !request.body.isJsonArray()) return BackendServer.result(false, "Data which is passed to API are not array");
            boolean all = true;
            for (JsonElement id : request.body.getAsJsonArray()) all &= records.remove("pending_next_steps", id.getAsString());
            return BackendServer.result(all, null);
        });
    }

    private static boolean isParent(BackendServer.Request request) {
        return "com_sted_parent_mobile".equals(request.get("option"));
    }

    /** A parent is answered only about their own children; staff about every child. */
    private static boolean ownedBy(JsonObject child, BackendServer.Request request) {
        return !isParent(request) || str(child, "parent_id").equals(request.get("aid", ""));
    }

    /** A new next step of a child, with one open note per progress item. */
    private static void addStep(Records records, String childId, String text, String date, JsonArray paths) {
        JsonObject step = new JsonObject();
        step.addProperty("child_id", childId);
        step.addProperty("text", text);
        step.addProperty("date", iso(date));
        JsonArray notes = new JsonArray();
        if (paths != null) for (JsonElement path : paths) notes.add(note(records, path.getAsString(), notes.deepCopy()));
        step.add("notes", notes);
        records.add("next_steps", step);
    }

    /** An open note for a progress item, under the next free note id. */
    private static JsonObject note(Records records, String path, JsonArray adding) {
        int max = 0;
        for (JsonObject step : records.all("next_steps")) {
            if (step.has("notes")) adding.addAll(step.getAsJsonArray("notes"));
        }
        for (JsonElement n : adding) max = Math.max(max, n.getAsJsonObject().get("id").getAsInt());
        JsonObject note = new JsonObject();
        note.addProperty("id", String.valueOf(max + 1));
        note.addProperty("path", path);
        note.addProperty("completed", false);
        note.add("date", JsonNull.INSTANCE);
        note.add("observation", JsonNull.INSTANCE);
        return note;
    }

    /**
     * The notes of a step. A step made by new_individual/create (progress area) holds "outcomes"
     * ({type, item}) instead; they become notes the first time the step is read.
     */
    private static JsonArray notes(Records records, JsonObject step) {
        if (!step.has("notes")) {
            JsonArray notes = new JsonArray();
            step.add("notes", notes);
            if (step.has("outcomes")) {
                for (JsonElement e : step.getAsJsonArray("outcomes")) {
                    String item = str(e.getAsJsonObject(), "item");
                    String type = str(e.getAsJsonObject(), "type").toLowerCase(Locale.UK);
                    String tab = item.length() >= 2 ? "tab" + item.charAt(item.length() - 2) : "tab1";
                    notes.add(note(records, type + "-" + tab + "-" + item, notes.deepCopy()));
                }
            }
        }
        return step.getAsJsonArray("notes");
    }

    private static JsonObject findNote(Records records, String id) {
        for (JsonObject step : records.all("next_steps")) {
            for (JsonElement n : notes(records, step)) if (str(n.getAsJsonObject(), "id").equals(id)) return n.getAsJsonObject();
        }
        return null;
    }

    /** A step as the next_steps screens read it; with its child for get_next_step. */
    private static JsonObject nextStep(Records records, JsonObject step, boolean withChild) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Long.parseLong(str(step, "id")));
        row.addProperty("childId", Long.parseLong(str(step, "child_id")));
        row.addProperty("text", str(step, "text"));
        row.addProperty("date", str(step, "date"));
        JsonArray notes = new JsonArray();
        for (JsonElement e : notes(records, step)) {
            JsonObject note = e.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.addProperty("id", Long.parseLong(str(note, "id")));
            n.addProperty("completed", note.get("completed").getAsBoolean());
            String[] parts = str(note, "path").split("-", 3);
            JsonObject path = new JsonObject();
            path.addProperty("stage", "eyfs");
            path.addProperty("type", parts[0]);
            path.addProperty("tab", parts.length > 1 ? parts[1] : "");
            path.addProperty("group", "");
            path.addProperty("divider", "");
            path.addProperty("item", str(note, "path"));
            n.add("progressItemPath", path);
            notes.add(n);
        }
        JsonObject relationships = new JsonObject();
        relationships.add("notes", notes);
        JsonObject child = records.find("children", "id", str(step, "child_id"));
        if (withChild && child != null) relationships.add("child", childWithRoom(records, child));
        row.add("relationships", relationships);
        return row;
    }

    /** One week of a child: its plan's id ("0" when none), its days, and its notes and completed notes. */
    private static JsonObject week(Records records, String childId, LocalDate monday) {
        JsonObject week = new JsonObject();
        week.addProperty("id", "0");
        week.addProperty("plan_week", monday + " " + monday.plusDays(6));
        int notes = 0, complete = 0;
        for (JsonObject plan : records.all("ilp_plans")) {
            if (!str(plan, "child_id").equals(childId) || !str(plan, "week_start").equals(monday.toString())) continue;
            week.addProperty("id", str(plan, "id"));
            for (Map.Entry<String, JsonElement> day : plan.getAsJsonObject("days").entrySet()) {
                for (JsonElement stepId : day.getValue().getAsJsonArray()) {
                    notes++;
                    JsonObject step = records.find("next_steps", "id", stepId.getAsString());
                    boolean done = step != null && notes(records, step).size() > 0;
                    if (step != null) for (JsonElement n : notes(records, step)) done &= n.getAsJsonObject().get("completed").getAsBoolean();
                    if (done) complete++;
                }
            }
        }
        week.addProperty("notes", String.valueOf(notes));
        week.addProperty("complete", String.valueOf(complete));
        return week;
    }

    private static JsonObject month(JsonObject child, JsonObject weeks) {
        JsonObject response = new JsonObject();
        LocalDate birth = parseDay(str(child, "birth"));
        response.addProperty("age", birth == null ? "" : Period.between(birth, LocalDate.now()).toTotalMonths() + " months");
        response.add("week", weeks);
        JsonObject answer = BackendServer.result(true, null);
        answer.add("response", response);
        return answer;
    }

    /** A child as BaseChild reads it. */
    private static JsonObject child(Records records, JsonObject child) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Long.parseLong(str(child, "id")));
        row.addProperty("first_name", str(child, "first_name"));
        row.addProperty("last_name", str(child, "last_name"));
        row.addProperty("birth", str(child, "birth"));
        row.addProperty("image", "");
        row.addProperty("room_id", Long.parseLong(str(child, "room_id")));
        row.addProperty("room_title", roomTitle(records, child));
        return row;
    }

    /** A child whose relationships hold its room (BaseRelationshipsRoom). */
    private static JsonObject childWithRoom(Records records, JsonObject child) {
        JsonObject row = child(records, child);
        JsonObject room = new JsonObject();
        room.addProperty("id", Long.parseLong(str(child, "room_id")));
        room.addProperty("title", roomTitle(records, child));
        JsonObject relationships = new JsonObject();
        relationships.add("room", room);
        row.add("relationships", relationships);
        return row;
    }

    private static String roomTitle(Records records, JsonObject child) {
        JsonObject room = records.find("rooms", "id", str(child, "room_id"));
        return room == null ? "" : str(room, "title");
    }

    /** "dd.MM.yyyy", "yyyy-MM-dd" or ISO as a day, or null. */
    private static LocalDate parseDay(String text) {
        try {
            if (text.matches("\\d{2}\\.\\d{2}\\.\\d{4}")) return LocalDate.parse(text, DOTS);
            if (text.matches("\\d{4}-\\d{2}-\\d{2}")) return LocalDate.parse(text);
            return OffsetDateTime.parse(text).toLocalDate();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A sent date as "yyyy-MM-dd" (today when it is no date). */
    private static String iso(String text) {
        LocalDate day = parseDay(text);
        return (day == null ? LocalDate.now() : day).toString();
    }

    private static String day(String text) {
        LocalDate day = parseDay(text);
        return day == null ? text : day.toString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** {"result":{"success":s}[,"data":data]}, the envelope of the next_steps controllers. */
    private static JsonObject success(boolean success, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        if (data != null) answer.add("data", data);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = success(false, null);
        answer.getAsJsonObject("result").addProperty("msg", message);
        return answer;
    }
}
