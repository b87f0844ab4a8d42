/*
 * Part of the backend replacement (see BackendServer): settings, accounts, contracts and the
 * fingerprint sign-in. General notes (general_notes/*), visitors and regular visitors
 * (visitors/*), the general setup of the bookkeeping (bookkeeping/general_setup[_save]), the
 * touch ids of the fingerprint sign-in (touch/*, admin/getAdminById) and the contract templates
 * and children's contracts (contracts/*), computed from the "general_notes", "visitors",
 * "regular_visitors", "bookkeeping", "touch_ids" and "contracts" records.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SettingsRoutes {

    private static final DateTimeFormatter WITH_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(BackendServer server) {
        Records records = server.records;

        // ---- general notes: result.complete is "1" on success ----
        server.route("general_notes", "main", request -> {
            JsonArray notes = new JsonArray();
            for (JsonObject note : records.all("general_notes")) notes.add(note.deepCopy());
            JsonObject answer = notesResult(true);
            answer.add("notes", notes);
            return answer;
        });
        server.route("general_notes", "delete", request -> notesResult(records.remove("general_notes", request.get("id", ""))));
        server.route("general_notes", "insert", request -> {
            if (text(request, "name").isEmpty() || text(request, "notes").isEmpty()) return notesResult(false);
            JsonObject note = new JsonObject();
            fillNote(records, note, request);
            if (!note.has("date_added")) note.addProperty("date_added", LocalDateTime.now().format(WITH_TIME));
            records.add("general_notes", note);
            return notesResult(true);
        });
        server.route("general_notes", "update", request -> {
            JsonObject note = records.find("general_notes", "id", request.get("id", ""));
            if (note == null || text(request, "name").isEmpty()) return notesResult(false);
            fillNote(records, note, request);
            return notesResult(true);
        });

        // ---- regular visitors ----
        server.route("visitors", "regulars", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject visitor : records.all("regular_visitors")) list.add(regularVisitor(records, visitor));
            JsonObject answer = BackendServer.result(true, null);
            answer.add("visitors", list);
            return answer;
        });
        server.route("visitors", "delete_regular", request ->
                BackendServer.result(records.remove("regular_visitors", request.get("id", "")), "No such visitor"));
        server.route("visitors", "add", request -> saveVisitor(records, "regular_visitors", new JsonObject(), request));
        server.route("visitors", "edit_regular", request ->
                saveVisitor(records, "regular_visitors", records.find("regular_visitors", "id", request.get("form[id]", "")), request));

        // ---- visits: the month's log (year: this year when not given) ----
        server.route("visitors", "main", request -> {
            int month = Integer.parseInt(request.get("month", String.valueOf(LocalDate.now().getMonthValue())));
            int year = Integer.parseInt(request.get("year", String.valueOf(LocalDate.now().getYear())));
            JsonArray list = new JsonArray();
            for (JsonObject visit : records.all("visitors")) {
                LocalDate date = LocalDate.parse(text(visit, "date"));
                if (date.getMonthValue() != month || date.getYear() != year) continue;
                JsonObject item = visit.deepCopy();
                item.addProperty("visitedName", staffName(records, text(visit, "idVisited")));
                item.addProperty("checkedByName", staffName(records, text(visit, "idCheckedBy")));
                list.add(item);
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("visitors", list);
            return answer;
        });
        server.route("visitors", "delete_visitor", request ->
                BackendServer.result(records.remove("visitors", request.get("id", "")), "No such visit"));
        server.route("visitors", "create", request -> saveVisitor(records, "visitors", new JsonObject(), request));
        server.route("visitors", "edit_visitor", request ->
                saveVisitor(records, "visitors", records.find("visitors", "id", request.get("form[id]", "")), request));

        // ---- bookkeeping: the general setup ----
        server.route("bookkeeping", "general_setup", request -> {
            JsonObject answer = BackendServer.result(true, null);
            answer.add("currentSettings", records.all("bookkeeping").get(0).deepCopy());
            return answer;
        });
        server.route("bookkeeping", "general_setup_save", request -> {
            JsonObject setup = records.all("bookkeeping").get(0);
            if (request.get("currency") != null) setup.addProperty("currency", request.get("currency"));
            JsonObject rates = setup.has("hourly_rate") && setup.get("hourly_rate").isJsonObject()
                    ? setup.getAsJsonObject("hourly_rate") : new JsonObject();
            for (String key : List.of("hourly_rate", "hourly_rate2", "hourly_rate3", "hourly_rate4", "hourly_rate5",
                    "day_rate", "day_rate2", "before_school", "after_school", "max_time")) {
                if (request.get(key) != null) rates.addProperty(key, request.get(key));
            }
            setup.add("hourly_rate", rates);
            copy(request, setup.getAsJsonObject("meals"), "m12_", "m1260_", "m60_");
            copy(request, setup.getAsJsonObject("payment_options"), "payment_option_");
            copy(request, setup.getAsJsonObject("sort_code"), "sort_code_");
            copy(request, setup.getAsJsonObject("vehicle"), "vehicle_");
            for (String key : List.of("payment_check", "bank_name", "bank_address", "account_name", "account_number")) {
                if (request.get(key) != null) setup.addProperty(key, request.get(key));
            }
            if (request.get("logo") != null && !request.get("logo").isEmpty()) {
                setup.addProperty("logo", "images/sted/logo.png");
                setup.addProperty("logo_base64", request.get("logo"));
            }
            return BackendServer.result(true, null);
        });

        // ---- fingerprint sign-in: touch ids of the accounts ----
        server.route("admin", "getAdminById", request -> {
            String id = request.get("id", "");
            JsonObject user = records.find("users", "id", id);
            JsonObject staff = user != null ? records.find("staff", "username", text(user, "name")) : records.find("staff", "id", id);
            if (staff == null && user == null) return BackendServer.result(false, "No such user");
            JsonObject info = new JsonObject();
            info.addProperty("position_title", staff != null && !text(staff, "position").isEmpty() ? text(staff, "position") : "default");
            info.addProperty("acl", user != null ? text(user, "acl") : text(staff, "acl"));
            JsonObject answer = BackendServer.result(true, null);
            answer.add("admin_info", info);
            return answer;
        });
        server.route("touch", "createTouchIdWithoutAccess", request -> {
            JsonObject user = records.find("users", "name", request.get("login", ""));
            if (user == null || !text(user, "password").equals(request.get("pass"))) {
                return BackendServer.result(false, "The user name or password is not correct.");
            }
            return BackendServer.result(setTouchId(records, text(user, "id"), request.get("touch_id", "")), null);
        });
        server.route("touch", "pin_create", request ->
                BackendServer.result(setTouchId(records, request.get("user_id", ""), request.get("touch_id", "")), null));
        server.route("touch", "deleteId", request -> {
            JsonObject touch = records.find("touch_ids", "user_id", request.get("id", ""));
            return BackendServer.result(touch != null && records.remove("touch_ids", text(touch, "id")), null);
        });

        // ---- contracts: templates (is_default "1") and children's contracts ----
        server.route("contracts", "default_contracts", request -> contractList(records, c -> text(c, "is_default").equals("1")));
        server.route("contracts", "child_contracts", request -> contractList(records,
                c -> !text(c, "is_default").equals("1") && text(c, "child_id").equals(request.get("child_id", ""))));
        server.route("contracts", "get_contract", request -> {
            JsonObject contract = records.find("contracts", "id", request.get("id", ""));
            if (contract == null) return BackendServer.result(false, "No such contract");
            JsonObject answer = BackendServer.result(true, null);
            answer.add("data", contractModel(records, contract));
            return answer;
        });
        server.route("contracts", "save_contract", request -> {
            boolean isDefault = "true".equals(request.get("isDefault"));
            JsonObject contract = "0".equals(request.get("id", "0")) ? new JsonObject() : records.find("contracts", "id", request.get("id"));
            if (contract == null) return BackendServer.result(false, "No such contract");
            if (isDefault && text(request, "name").isEmpty()) return BackendServer.result(false, "The contract needs a name.");
            contract.addProperty("is_default", isDefault ? "1" : "0");
            if (request.get("name") != null) contract.addProperty("name", request.get("name"));
            if (!isDefault) {
                if (request.get("childId") != null) contract.addProperty("child_id", request.get("childId"));
                if (request.get("templateId") != null) {
                    JsonObject template = records.find("contracts", "id", request.get("templateId"));
                    if (template != null && !contract.has("template_id")) {
                        contract.addProperty("template_id", request.get("templateId"));
                        contract.addProperty("name", text(template, "name"));
                    }
                }
                if (!contract.has("datetime")) contract.addProperty("datetime", LocalDateTime.now().format(WITH_TIME));
                if (request.get("datetimeReview") != null) contract.addProperty("datetime_review", request.get("datetimeReview"));
                contract.addProperty("completed", "true".equals(request.get("isCompleted")) ? "1" : "0");
                contract.addProperty("assigned", "true".equals(request.get("isAssigned")) ? "1" : "0");
                if (!contract.has("signatures")) contract.add("signatures", new JsonArray());
            }
            if (!contract.has("id")) records.add("contracts", contract);
            return BackendServer.result(true, null);
        });
        server.route("contracts", "sign_contract", request -> {
            JsonObject contract = records.find("contracts", "id", request.get("id", ""));
            JsonObject user = records.find("users", "id", request.get("aid", ""));
            if (contract == null || text(contract, "is_default").equals("1")) return BackendServer.result(false, "No such contract");
            JsonArray signatures = contract.getAsJsonArray("signatures");
            JsonObject signature = new JsonObject();
            signature.addProperty("id", signatures.size() + 1);
            signature.addProperty("isParent", false);
            signature.addProperty("name", user == null ? "" : text(user, "first") + " " + text(user, "last"));
            signature.addProperty("datetime", LocalDateTime.now().format(WITH_TIME));
            signatures.add(signature);
            return BackendServer.result(true, null);
        });
        server.route("contracts", "delete_contract", request ->
                BackendServer.result(records.remove("contracts", request.get("id", "")), "No such contract"));
    }

    private static JsonObject notesResult(boolean complete) {
        JsonObject result = new JsonObject();
        result.addProperty("complete", complete ? "1" : "0");
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** The note's fields from the request; its author is the signed-in user (aid). */
    private static void fillNote(Records records, JsonObject note, BackendServer.Request request) {
        note.addProperty("name", request.get("name"));
        note.addProperty("notes", request.get("notes"));
        if (request.get("date") != null) note.addProperty("date_added", request.get("date") + " " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        JsonObject user = records.find("users", "id", request.get("aid", ""));
        note.addProperty("admin_name", user == null ? "" : text(user, "first") + " " + text(user, "last"));
    }

    /** Saves the form[...] fields of a visitor or visit; a missing record (edit) is refused. */
    private static JsonObject saveVisitor(Records records, String kind, JsonObject visitor, BackendServer.Request request) {
        if (visitor == null) return BackendServer.result(false, "No such visitor");
        if (text(request, "form[first_name]").isEmpty() || text(request, "form[last_name]").isEmpty()) {
            return BackendServer.result(false, "The visitor needs a first and last name.");
        }
        String[][] fields = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"company", "company"}, {"car_reg", "car_reg"},
                {"reason", "reason"}, {"visiting", "idVisited"}, {"id_checked_by", "idCheckedBy"}, {"additional_info", "additional_info"},
                {"date", "date"}, {"time_in", "time_in"}, {"time_out", "time_out"}, {"photo_path", "photo_path"}};
        for (String[] field : fields) {
            String value = request.get("form[" + field[0] + "]");
            if (value != null) visitor.addProperty(field[1], value);
        }
        if (request.get("form[tempFile]") != null) visitor.addProperty("photo_path", "images/sted/visitors/" + records.all(kind).size() + ".png");
        if (request.get("ctlSignature_data_canvas") != null) visitor.addProperty("signature_in", request.get("ctlSignature_data_canvas"));
        if (request.get("ctlSignature_data2_canvas") != null) visitor.addProperty("signature_out", request.get("ctlSignature_data2_canvas"));
        if (!visitor.has("id")) records.add(kind, visitor);
        return BackendServer.result(true, null);
    }

    private static JsonObject regularVisitor(Records records, JsonObject visitor) {
        JsonObject item = visitor.deepCopy();
        JsonObject visited = records.find("staff", "id", text(visitor, "idVisited"));
        if (visited != null) {
            JsonObject who = new JsonObject();
            who.addProperty("first_name", text(visited, "first_name"));
            who.addProperty("last_name", text(visited, "last_name"));
            item.add("whoVisited", who);
        }
        JsonObject checker = records.find("staff", "id", text(visitor, "idCheckedBy"));
        if (checker != null) {
            item.addProperty("idCheckedByFirstName", text(checker, "first_name"));
            item.addProperty("idCheckedByLastName", text(checker, "last_name"));
        }
        return item;
    }

    private static String staffName(Records records, String id) {
        JsonObject staff = records.find("staff", "id", id);
        return staff == null ? "" : text(staff, "first_name") + " " + text(staff, "last_name");
    }

    private static boolean setTouchId(Records records, String userId, String touchId) {
        if (userId.isEmpty() || touchId.isEmpty()) return false;
        JsonObject touch = records.find("touch_ids", "user_id", userId);
        if (touch == null) {
            touch = new JsonObject();
            touch.addProperty("user_id", userId);
            touch.addProperty("touch_id", touchId);
            records.add("touch_ids", touch);
        } else {
            touch.addProperty("touch_id", touchId);
        }
        return true;
    }

    private static JsonObject contractList(Records records, java.util.function.Predicate<JsonObject> which) {
        JsonArray contracts = new JsonArray();
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject contract : records.all("contracts")) if (which.test(contract)) chosen.add(contract);
        chosen.sort(Comparator.comparing(c -> text(c, "id")));
        for (JsonObject contract : chosen) contracts.add(contractModel(records, contract));
        JsonObject data = new JsonObject();
        data.add("contracts", contracts);
        JsonObject answer = BackendServer.result(true, null);
        answer.add("data", data);
        return answer;
    }

    /** A contract as the app reads it; signed means the nursery has signed it. */
    private static JsonObject contractModel(Records records, JsonObject contract) {
        JsonObject model = new JsonObject();
        model.addProperty("id", Long.parseLong(text(contract, "id")));
        model.addProperty("text", text(contract, "name"));
        model.addProperty("defaultContractName", text(contract, "name"));
        if (!text(contract, "is_default").equals("1")) {
            JsonArray signatures = contract.has("signatures") ? contract.getAsJsonArray("signatures") : new JsonArray();
            boolean nurserySigned = false;
            for (JsonElement s : signatures) nurserySigned |= !s.getAsJsonObject().get("isParent").getAsBoolean();
            model.addProperty("datetime", text(contract, "datetime"));
            if (!text(contract, "datetime_review").isEmpty()) model.addProperty("datetimeReview", text(contract, "datetime_review"));
            model.addProperty("isCompleted", text(contract, "completed").equals("1"));
            model.addProperty("isAssigned", text(contract, "assigned").equals("1"));
            model.addProperty("isSigned", nurserySigned);
            JsonObject relationships = new JsonObject();
            relationships.add("signatures", signatures.deepCopy());
            model.add("relationships", relationships);
        }
        return model;
    }

    private static void copy(BackendServer.Request request, JsonObject into, String... prefixes) {
        for (java.util.Map.Entry<String, String> e : request.params.entrySet()) {
            for (String prefix : prefixes) if (e.getKey().startsWith(prefix)) into.addProperty(e.getKey(), e.getValue());
        }
    }

    private static String text(BackendServer.Request request, String name) {
        String value = request.get(name);
        return value == null ? "" : value.trim();
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }
}
