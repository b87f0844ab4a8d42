/*
 * Part of the backend replacement (see BackendServer): the parent side (option
 * com_sted_parent_mobile). A parent ("aid") sees only the children whose "parent_id" is theirs:
 * their invoices ("invoices", one per month, term or month of weeks, one period per week), their
 * contracts ("contracts" that are not templates) which the parent signs, their progress notes and
 * trackers ("progress_items", "progress_notes", "tracker_snapshots"), and the next steps that the
 * parent suggests ("pending_next_steps", accepted by staff on the admin side). Confirming a payment
 * only records it: the period becomes "pending" until the nursery marks it paid.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ParentRoutes {

    static void register(BackendServer server) {
        Records records = server.records;

        // ---- invoices (controller bookkeeping, flag result.success) ----
        server.route("bookkeeping", "children", request -> {
            JsonArray children = new JsonArray();
            for (JsonObject child : children(records, request)) {
                JsonObject row = child(records, child);
                JsonObject last = null;
                for (JsonObject invoice : invoicesOf(records, str(child, "id"))) {
                    if (last == null || str(invoice, "date").compareTo(str(last, "date")) > 0) last = invoice;
                }
                JsonObject relationships = new JsonObject();
                if (last != null) {
                    JsonObject lastInvoice = new JsonObject();
                    lastInvoice.addProperty("type", str(last, "type"));
                    lastInvoice.addProperty("date", str(last, "date"));
                    lastInvoice.add("period", last.get("period"));
                    relationships.add("lastInvoice", lastInvoice);
                }
                row.add("relationships", relationships);
                children.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("child", children);
            data.add("room", rooms(records));
            return success(data);
        });
        server.route("bookkeeping", "child_invoices", request -> {
            JsonObject child = ownChild(records, request, request.get("child_id", ""));
            if (child == null) return failure("There is no such child.");
            String year = request.get("year", "");
            JsonArray invoices = new JsonArray();
            for (JsonObject invoice : invoicesOf(records, str(child, "id"))) {
                if (!str(invoice, "date").startsWith(year + "-")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", str(invoice, "id"));
                row.addProperty("date", str(invoice, "date"));
                row.addProperty("yearlyTermId", str(invoice, "yearly_term_id"));
                row.add("period", invoice.get("period"));
                invoices.add(row);
            }
            JsonArray terms = new JsonArray();
            for (JsonObject term : records.all("yearly_terms")) {
                if (!str(term, "startDate").startsWith(year + "-")) continue;
                terms.add(term);
            }
            JsonObject data = new JsonObject();
            data.add("invoices", invoices);
            data.add("yearlyTerms", terms);
            data.add("child", childWithRoom(records, child));
            return success(data);
        });
        server.route("bookkeeping", "invoice", request -> {
            JsonObject invoice = ownInvoice(records, request);
            if (invoice == null) return failure("There is no such invoice.");
            JsonArray periods = invoice.getAsJsonArray("period");
            int week = number(request.get("week_number", "0"));
            if (week < 0 || week > periods.size()) return failure("There is no such week.");
            JsonObject period = periods.get(week == 0 ? periods.size() - 1 : week - 1).getAsJsonObject();
            JsonObject child = records.find("children", "id", str(invoice, "child_id"));
            JsonObject setup = records.all("bookkeeping").isEmpty() ? new JsonObject() : records.all("bookkeeping").get(0);

            JsonObject view = new JsonObject();
            view.addProperty("status", str(period, "status"));
            view.addProperty("currency", str(period, "currency"));
            view.addProperty("dateInvoice", str(invoice, "date"));
            view.addProperty("from", period.getAsJsonArray("dateInterval").get(0).getAsString());
            view.addProperty("to", period.getAsJsonArray("dateInterval").get(1).getAsString());
            view.addProperty("invoiceNumber", str(invoice, "number") + (week == 0 ? "" : "/" + week));
            for (String key : new String[]{"provision", "fundedDays", "fundedHoursPrice", "fundedHours", "meals", "childcare", "additionalInvoiceCharges", "invoiceCredits"}) {
                if (invoice.has(key)) view.add(key, invoice.get(key));
            }
            view.addProperty("invoiceNotes", str(invoice, "notes"));
            view.addProperty("invoiceTotal", str(period, "generalSum"));
            JsonObject childSetup = new JsonObject();
            JsonObject parent = records.find("parents", "id", str(child, "parent_id"));
            childSetup.addProperty("contact", parent == null ? "" : str(parent, "first_name") + " " + str(parent, "last_name"));
            childSetup.addProperty("address", parent == null ? "" : str(parent, "address"));
            childSetup.addProperty("reference", str(child, "first_name") + " " + str(child, "last_name"));
            childSetup.add("additionalInvoiceCharges", new JsonArray());
            JsonObject options = setup.has("payment_options") ? setup.getAsJsonObject("payment_options") : new JsonObject();
            JsonObject payment = new JsonObject();
            payment.addProperty("cash", "1".equals(str(options, "payment_option_1")));
            payment.addProperty("cheque", "1".equals(str(options, "payment_option_2")));
            payment.addProperty("bankTransfer", "1".equals(str(options, "payment_option_3")));
            payment.addProperty("card", "1".equals(str(options, "payment_option_4")));
            childSetup.add("paymentOptions", payment);
            JsonObject relationships = new JsonObject();
            relationships.add("child", childWithRoom(records, child));
            relationships.add("childSetup", childSetup);
            view.add("relationships", relationships);

            JsonObject general = new JsonObject();
            JsonObject settings = records.all("settings").isEmpty() ? new JsonObject() : records.all("settings").get(0);
            general.addProperty("company", str(settings, "name"));
            general.addProperty("address", str(settings, "address"));
            general.addProperty("phone", str(settings, "phone"));
            general.addProperty("email", str(settings, "email"));
            JsonObject bank = new JsonObject();
            bank.addProperty("bankName", str(setup, "bank_name"));
            bank.addProperty("bankAdress", str(setup, "bank_address"));
            bank.addProperty("accountName", str(setup, "account_name"));
            bank.addProperty("accountNumber", str(setup, "account_number"));
            JsonObject sortCode = new JsonObject();
            JsonObject codes = setup.has("sort_code") ? setup.getAsJsonObject("sort_code") : new JsonObject();
            for (int i = 1; i <= 3; i++) sortCode.addProperty("sortCode" + i, str(codes, "sort_code_" + i));
            JsonObject generalOptions = new JsonObject();
            generalOptions.add("bankTransferDetails", bank);
            generalOptions.add("sortCode", sortCode);
            generalOptions.addProperty("paymentByCheque", str(setup, "payment_check"));
            general.add("paymentOptions", generalOptions);

            JsonObject data = new JsonObject();
            data.add("invoice", view);
            data.add("generalSetup", general);
            return success(data);
        });
        server.route("bookkeeping", "confirm_payment", request -> {
            JsonObject invoice = ownInvoice(records, request);
            if (invoice == null) return failure("There is no such invoice.");
            JsonArray periods = invoice.getAsJsonArray("period");
            int week = number(request.get("week_number", "0"));
            if (week < 0 || week > periods.size()) return failure("There is no such week.");
            boolean changed = false;
            for (int i = 0; i < periods.size(); i++) {
                JsonObject period = periods.get(i).getAsJsonObject();
                if ((week == 0 || week == i + 1) && "unpaid".equals(str(period, "status"))) {
                    period.addProperty("status", "pending");
                    period.addProperty("confirmedBy", request.get("aid", ""));
                    period.addProperty("confirmedAt", LocalDateTime.now().withNano(0).toString());
                    changed = true;
                }
            }
            return changed ? success(null) : failure("This invoice is not waiting for payment.");
        });

        // ---- contracts: the parent's children's contracts, signed by the parent ----
        server.route("contracts", "children", request -> {
            JsonArray children = new JsonArray();
            JsonArray contracts = new JsonArray();
            for (JsonObject child : children(records, request)) {
                children.add(child(records, child));
                for (JsonObject contract : records.all("contracts")) {
                    if ("1".equals(str(contract, "is_default")) || !str(contract, "child_id").equals(str(child, "id"))) continue;
                    JsonArray signatures = contract.has("signatures") ? contract.getAsJsonArray("signatures") : new JsonArray();
                    boolean signed = false;
                    for (JsonElement s : signatures) signed |= s.getAsJsonObject().get("isParent").getAsBoolean();
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Long.parseLong(str(contract, "id")));
                    row.addProperty("name", str(contract, "name"));
                    row.addProperty("childId", Long.parseLong(str(child, "id")));
                    row.addProperty("datetime", str(contract, "datetime"));
                    row.addProperty("isSigned", signed);
                    JsonObject relationships = new JsonObject();
                    relationships.add("signatures", signatures);
                    row.add("relationships", relationships);
                    contracts.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("children", children);
            data.add("rooms", rooms(records));
            data.add("contracts", contracts);
            return success(data);
        });
        server.route("contracts", "sign", request -> {
            JsonObject contract = records.find("contracts", "id", request.get("id", ""));
            if (contract == null || "1".equals(str(contract, "is_default")) || ownChild(records, request, str(contract, "child_id")) == null) {
                return failure("There is no such contract.");
            }
            JsonObject parent = records.find("parents", "id", request.get("aid", ""));
            if (!contract.has("signatures")) contract.add("signatures", new JsonArray());
            JsonArray signatures = contract.getAsJsonArray("signatures");
            JsonObject signature = new JsonObject();
            signature.addProperty("id", signatures.size() + 1);
            signature.addProperty("isParent", true);
            signature.addProperty("name", parent == null ? "" : str(parent, "first_name") + " " + str(parent, "last_name"));
            signature.addProperty("datetime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            signatures.add(signature);
            return success(null);
        });

        // ---- progress (controller newprogress, token in the URL, flag data.complete) ----
        server.route("newprogress", "children", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject child : children(records, request)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(child, "id"));
                row.addProperty("first_name", str(child, "first_name"));
                row.addProperty("last_name", str(child, "last_name"));
                row.addProperty("child_image", str(child, "image"));
                row.addProperty("birth", str(child, "birth"));
                row.addProperty("age", months(str(child, "birth")));
                row.addProperty("title", roomTitle(records, child));
                list.add(row);
            }
            JsonObject data = complete(true);
            data.add("register", JsonNull.INSTANCE);
            data.add("result", list);
            return wrap(data);
        });
        server.route("newprogress", "area", request -> {
            JsonObject child = ownChild(records, request, request.get("child_id", ""));
            String area = request.get("area", "").toLowerCase(Locale.UK);
            if (child == null || area.isEmpty()) return wrap(message(complete(false), "There is no such child."));
            List<JsonObject> notes = new ArrayList<>();
            for (JsonObject note : records.all("progress_notes")) {
                if (str(note, "child_id").equals(str(child, "id")) && str(note, "item_key").startsWith(area + "-")) notes.add(note);
            }
            notes.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
            JsonArray list = new JsonArray();
            for (JsonObject note : notes) list.add(note);
            JsonObject data = complete(true);
            data.add("result", list);
            return wrap(data);
        });

        // ---- next steps that the parent suggests (controller new_individual, flag data.complete) ----
        server.route("new_individual", "pending", request -> {
            JsonObject child = ownChild(records, request, request.get("child_id", ""));
            if (child == null) return wrap(message(complete(false), "There is no such child."));
            JsonArray items = new JsonArray();
            for (JsonObject p : records.all("pending_next_steps")) {
                if (str(p, "childId").equals(str(child, "id"))) items.add(p);
            }
            JsonObject result = new JsonObject();
            result.addProperty("childId", str(child, "id"));
            result.add("items", items);
            JsonObject data = complete(true);
            data.add("result", result);
            return wrap(data);
        });
        server.route("new_individual", "save_pending", request -> {
            JsonObject child = ownChild(records, request, request.get("child_id", ""));
            JsonArray items;
            try {
                items = JsonParser.parseString(request.get("items", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                items = null;
            }
            if (child == null || items == null || items.size() == 0) return wrap(message(complete(false), "There is nothing to save."));
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "text").trim().isEmpty()) return wrap(message(complete(false), "Write the next step first."));
                if (item.has("id") && records.find("pending_next_steps", "id", str(item, "id")) == null) {
                    return wrap(message(complete(false), "There is no such next step."));
                }
            }
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject pending = item.has("id") ? records.find("pending_next_steps", "id", str(item, "id")) : new JsonObject();
                pending.addProperty("text", str(item, "text").trim());
                if (!item.has("id")) {
                    pending.addProperty("childId", str(child, "id"));
                    pending.addProperty("date", LocalDate.now().toString());
                    records.add("pending_next_steps", pending);
                }
            }
            return wrap(complete(true));
        });

        // ---- progress trackers (controller progress_trackers, flag result.success) ----
        server.route("progress_trackers", "overview", request -> {
            JsonArray current = new JsonArray();
            JsonArray historical = new JsonArray();
            for (JsonObject child : children(records, request)) {
                JsonObject row = child(records, child);
                JsonObject relationships = new JsonObject();
                relationships.addProperty("items", trackedItems(records, str(child, "id")).size());
                row.add("relationships", relationships);
                current.add(row);
                for (JsonObject snapshot : records.all("tracker_snapshots")) {
                    if (!str(snapshot, "child_id").equals(str(child, "id"))) continue;
                    JsonObject saved = child(records, child);
                    JsonObject about = new JsonObject();
                    about.addProperty("snapshotId", Long.parseLong(str(snapshot, "id")));
                    about.addProperty("date", str(snapshot, "date"));
                    about.addProperty("items", snapshot.getAsJsonArray("items").size());
                    saved.add("relationships", about);
                    historical.add(saved);
                }
            }
            JsonObject data = new JsonObject();
            data.add("children", current);
            data.add("childrenHistorical", historical);
            return success(data);
        });
        server.route("progress_trackers", "view", request -> {
            JsonObject data = new JsonObject();
            if ("snapshot".equals(request.get("type"))) {
                JsonObject snapshot = records.find("tracker_snapshots", "id", request.get("id", ""));
                JsonObject child = snapshot == null ? null : ownChild(records, request, str(snapshot, "child_id"));
                if (child == null) return failure("There is no such tracker.");
                data.addProperty("title", str(child, "first_name") + " " + str(child, "last_name") + ", " + str(snapshot, "date"));
                data.add("items", snapshot.getAsJsonArray("items"));
            } else {
                JsonObject child = ownChild(records, request, request.get("id", ""));
                if (child == null) return failure("There is no such tracker.");
                data.addProperty("title", str(child, "first_name") + " " + str(child, "last_name"));
                JsonArray items = new JsonArray();
                for (JsonObject item : trackedItems(records, str(child, "id"))) items.add(item);
                data.add("items", items);
            }
            return success(data);
        });
    }

    /** The signed-in parent's children that still attend. */
    private static List<JsonObject> children(Records records, BackendServer.Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject child : records.all("children")) {
            if (str(child, "parent_id").equals(request.get("aid", "")) && !"archived".equals(str(child, "status"))) list.add(child);
        }
        return list;
    }

    /** The child with that id if it is the signed-in parent's, else null. */
    private static JsonObject ownChild(Records records, BackendServer.Request request, String id) {
        JsonObject child = records.find("children", "id", id);
        return child != null && str(child, "parent_id").equals(request.get("aid", "")) ? child : null;
    }

    private static JsonObject ownInvoice(Records records, BackendServer.Request request) {
        JsonObject invoice = records.find("invoices", "id", request.get("id", ""));
        return invoice != null && ownChild(records, request, str(invoice, "child_id")) != null ? invoice : null;
    }

    private static List<JsonObject> invoicesOf(Records records, String childId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject invoice : records.all("invoices")) if (str(invoice, "child_id").equals(childId)) list.add(invoice);
        return list;
    }

    /** A child's progress items that are reached, as tracker rows (area, item, date). */
    private static List<JsonObject> trackedItems(Records records, String childId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : records.all("progress_items")) {
            // Reached: the nursery marked it achieved, on a date (an ISO date-time, or a day).
            if (!str(item, "child_id").equals(childId) || !item.has("achievedAt")) continue;
            JsonObject row = new JsonObject();
            row.addProperty("area", str(item, "key").split("-")[0].toUpperCase(Locale.UK));
            row.addProperty("text", str(item, "key"));
            row.addProperty("date", str(item.getAsJsonObject("achievedAt"), "date").split("T")[0]);
            list.add(row);
        }
        return list;
    }

    /** A child as BaseChild reads it. */
    private static JsonObject child(Records records, JsonObject child) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Long.parseLong(str(child, "id")));
        row.addProperty("first_name", str(child, "first_name"));
        row.addProperty("last_name", str(child, "last_name"));
        row.addProperty("image", str(child, "image"));
        row.addProperty("birth", str(child, "birth"));
        row.addProperty("room_id", Long.parseLong(str(child, "room_id")));
        row.addProperty("roomTitle", roomTitle(records, child));
        return row;
    }

    /** A child with relationships.room.title. */
    private static JsonObject childWithRoom(Records records, JsonObject child) {
        JsonObject row = child(records, child);
        JsonObject room = new JsonObject();
        room.addProperty("title", roomTitle(records, child));
        JsonObject relationships = new JsonObject();
        relationships.add("room", room);
        row.add("relationships", relationships);
        return row;
    }

    private static JsonArray rooms(Records records) {
        JsonArray rooms = new JsonArray();
        for (JsonObject room : records.all("rooms")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Long.parseLong(str(room, "id")));
            row.addProperty("title", str(room, "title"));
            rooms.add(row);
        }
        return rooms;
    }

    private static String roomTitle(Records records, JsonObject child) {
        JsonObject room = records.find("rooms", "id", str(child, "room_id"));
        return room == null ? "" : str(room, "title");
    }

    private static int months(String birth) {
        try {
            Period age = Period.between(LocalDate.parse(birth, DateTimeFormatter.ISO_LOCAL_DATE), LocalDate.now());
            return age.getYears() * 12 + age.getMonths();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {"result":{"success":true}[,"data":data]} */
    private static JsonObject success(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        if (data != null) answer.add("data", data);
        return answer;
    }

    /** {"result":{"success":false,"message":message}} */
    private static JsonObject failure(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject complete(boolean complete) {
        JsonObject data = new JsonObject();
        data.addProperty("complete", complete);
        return data;
    }

    private static JsonObject message(JsonObject data, String message) {
        data.addProperty("message", message);
        return data;
    }

    /** {"data":data}, the envelope of the token-in-URL parent calls. */
    private static JsonObject wrap(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
