/*
 * Part of the backend replacement (see BackendServer): progress. Pending observations of staff
 * users, the progress of each child (progress items with their notes and achieved dates), the
 * observation photos, the old "newprogress" notes, parents' observations waiting for approval and
 * next-step samples. Every answer is computed from the records and the request.
 */
package link.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class ProgressRoutes {

    static void register(BackendServer server) {
        Records records = server.records;

        // ---- pending observations of the staff (a staff member's id is the user id they sign in with) ----
        server.route("pending_observations", "users", request -> {
            JsonArray users = new JsonArray();
            for (JsonObject user : records.all("staff")) {
                int amount = 0;
                boolean approval = false;
                for (JsonObject obs : records.all("pending_observations")) {
                    if (str(user, "id").equals(str(obs, "userId"))) {
                        amount++;
                        if (obs.has("isPending") && obs.get("isPending").getAsBoolean()) approval = true;
                    }
                }
                JsonObject meta = new JsonObject();
                meta.addProperty("amount", String.valueOf(amount));
                meta.addProperty("approvalRequired", String.valueOf(approval));
                meta.addProperty("userId", str(user, "id"));
                JsonObject relationships = new JsonObject();
                relationships.add("observationsMetaData", meta);
                JsonObject row = new JsonObject();
                row.addProperty("id", Long.parseLong(str(user, "id")));
                row.addProperty("fullName", str(user, "first_name") + " " + str(user, "last_name"));
                row.addProperty("image", "");
                row.add("relationships", relationships);
                users.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            return success(true, data);
        });
        server.route("pending_observations", "user_pending_observations", request -> {
            String userId = request.get("user_id", "");
            JsonArray list = new JsonArray();
            for (JsonObject obs : records.all("pending_observations")) {
                if (userId.equals(str(obs, "userId"))) list.add(pendingObservation(records, obs));
            }
            JsonObject data = new JsonObject();
            data.add("listObservations", list);
            return success(true, data);
        });
        server.route("pending_observations", "delete_observations", request -> {
            if (request.body == null || !request.body.isJsonArray()) return success(false, null);
            for (JsonElement id : request.body.getAsJsonArray()) records.remove("pending_observations", id.getAsString());
            return success(true, null);
        });
        server.route("pending_observations", "save_observations", request -> {
            if (request.body == null || !request.body.isJsonArray()) {
                JsonObject answer = success(false, null);
                answer.getAsJsonObject("result").addProperty("message", "Data which is passed to API are not array");
                return answer;
            }
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject obs = sent.has("id") ? records.find("pending_observations", "id", sent.get("id").getAsString()) : null;
                if (obs == null) {
                    obs = new JsonObject();
                    records.add("pending_observations", obs);
                }
                for (String key : new String[]{"text", "type", "date", "isPending", "isNote", "childrenIds", "imagesIds"}) {
                    if (sent.has(key)) obs.add(key, sent.get(key));
                }
                obs.addProperty("userId", sent.get("userId").getAsString());
                for (String key : new String[]{"progressItemsPaths", "achievedProgressItemsKeys", "coels"}) {
                    obs.add(key, sent.has(key) ? sent.get(key) : new JsonArray());
                }
                if (!obs.get("isPending").getAsBoolean()) addToProgress(records, obs);
            }
            return success(true, null);
        });

        // ---- photos (observation photos and progress photos) ----
        server.route("photo_uploader", "ajax_html_upload", request -> {
            JsonObject photo = new JsonObject();
            photo.addProperty("galleryType", request.get("type", "obs"));
            photo.addProperty("child_id", request.get("chid", ""));
            photo.addProperty("record_type", request.get("record_type", ""));
            photo.addProperty("rowid", request.get("rowid", ""));
            photo.addProperty("tab", request.get("tab", ""));
            photo.addProperty("title", request.get("title[0]", ""));
            photo.addProperty("description", request.get("description[0]", ""));
            photo.addProperty("date", request.get("date[0]", ""));
            photo.addProperty("uploaddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()));
            photo.addProperty("thumb", request.get("thumb[0]", ""));
            photo.addProperty("resized", request.get("resized[0]", ""));
            photo.addProperty("user_id", request.get("user_id", ""));
            JsonArray duplicated = new JsonArray();
            for (int j = 0; request.get("eyo[" + j + "][item]") != null; j++) {
                JsonObject d = new JsonObject();
                d.addProperty("type", request.get("eyo[" + j + "][type]"));
                d.addProperty("tab", request.get("eyo[" + j + "][tab]"));
                d.addProperty("item", request.get("eyo[" + j + "][item]"));
                duplicated.add(d);
            }
            photo.add("duplicated", duplicated);
            String id = records.add("photos", photo);
            JsonObject answer = BackendServer.result(true, null);
            answer.addProperty("id", id);
            return answer;
        });
        server.route("gallery_ajax", "ajax_photographs_delete", request ->
                success(records.remove("photos", request.get("id", "")), null));
        server.route("gallery_ajax", "ajax_photographs_update", request -> {
            JsonObject photo = records.find("photos", "id", request.get("id", ""));
            if (photo == null) return success(false, null);
            photo.addProperty("title", request.get("title", ""));
            photo.addProperty("description", request.get("description", ""));
            photo.addProperty("date", request.get("date", ""));
            return success(true, null);
        });
        server.route("gallery_ajax", "show_newprogress", request -> {
            JsonArray images = new JsonArray();
            for (JsonObject photo : records.all("photos")) {
                if (str(photo, "child_id").equals(request.get("child_id", ""))
                        && photoOfItem(records, photo, request.get("filters[item]", ""))) {
                    JsonObject image = new JsonObject();
                    for (String key : new String[]{"id", "title", "description", "uploaddate", "thumb"}) image.add(key, photo.get(key));
                    images.add(image);
                }
            }
            JsonObject data = new JsonObject();
            data.add("images", images);
            return complete(true, data);
        });
        server.route("video_gallery", "show_newprogress", request -> {
            JsonArray videos = new JsonArray();
            for (JsonObject video : records.all("videos")) {
                if (str(video, "child_id").equals(request.get("child_id", ""))
                        && str(video, "item").equals(request.get("filters[item]", ""))) videos.add(video);
            }
            JsonObject data = new JsonObject();
            data.add("videos", videos);
            return complete(true, data);
        });

        // ---- child progress (progress items, notes, achieved dates) ----
        server.route("progress", "child_progress", request -> {
            String childId = request.get("child_id", "");
            String type = request.get("filter[type]", "");
            JsonArray items = new JsonArray();
            for (JsonObject item : records.all("progress_items")) {
                if (!childId.equals(str(item, "child_id"))) continue;
                if (!type.isEmpty() && !type.equals(str(item.getAsJsonObject("path"), "type"))) continue;
                JsonObject row = item.deepCopy();
                JsonArray notes = new JsonArray();
                for (JsonObject note : records.all("progress_notes")) {
                    if (childId.equals(str(note, "child_id")) && str(item, "key").equalsIgnoreCase(str(note, "item_key"))) notes.add(note);
                }
                row.add("notes", notes);
                items.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("progressItems", items);
            return success(true, data);
        });
        server.route("progress", "mark_achieved", request -> {
            if (request.body == null || !request.body.isJsonArray()) return success(false, null);
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject item = progressItem(records, str(sent, "childId"), str(sent, "path"));
                if (sent.has("date") && !sent.get("date").isJsonNull()) {
                    JsonObject achieved = new JsonObject();
                    achieved.add("date", sent.get("date"));
                    item.add("achievedAt", achieved);
                } else {
                    item.remove("achievedAt");
                }
            }
            return success(true, null);
        });
        server.route("progress", "delete_progress_notes", request -> {
            if (request.body == null || !request.body.isJsonArray()) return success(false, null);
            boolean all = true;
            for (JsonElement id : request.body.getAsJsonArray()) all &= records.remove("progress_notes", id.getAsString());
            return success(all, null);
        });
        server.route("progress", "delete_coels", request -> {
            JsonObject note = records.find("progress_notes", "id", request.get("id", ""));
            if (note == null || request.body == null) return success(false, null);
            JsonArray left = new JsonArray();
            JsonArray removed = request.body.getAsJsonObject().getAsJsonArray("coels");
            for (JsonElement coel : note.getAsJsonArray("coels")) if (!removed.contains(coel)) left.add(coel);
            note.add("coels", left);
            return success(true, null);
        });
        server.route("progress", "update_progress_notes", request -> {
            if (request.body == null || !request.body.isJsonArray()) return success(false, null);
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject note = records.find("progress_notes", "id", str(sent, "id"));
                if (note == null) {
                    JsonObject answer = success(false, null);
                    answer.getAsJsonObject("result").addProperty("message", "There is no progress note " + str(sent, "id") + ".");
                    return answer;
                }
                note.addProperty("text", str(sent, "text"));
                note.addProperty("createdAt", str(sent, "createdAt"));
            }
            return success(true, null);
        });
        server.route("progress", "copy_progress_note", request -> {
            JsonObject note = request.body == null ? null
                    : records.find("progress_notes", "id", str(request.body.getAsJsonObject(), "id"));
            if (note == null) return success(false, null);
            for (JsonElement key : request.body.getAsJsonObject().getAsJsonArray("progressItemsPaths")) {
                JsonObject copy = note.deepCopy();
                copy.addProperty("item_key", key.getAsString());
                progressItem(records, str(note, "child_id"), key.getAsString());
                records.add("progress_notes", copy);
            }
            return success(true, null);
        });

        // ---- the old progress notes (controller newprogress) ----
        server.route("newprogress", "dateAchievedNewprogress", request -> {
            String key = request.get("type", "") + "-" + request.get("tab", "") + "-" + request.get("itemid", "");
            JsonObject item = progressItem(records, request.get("chid", ""), key);
            if ("2".equals(request.get("action"))) {
                item.remove("achievedAt");
            } else {
                JsonObject achieved = new JsonObject();
                achieved.addProperty("date", request.get("date", ""));
                item.add("achievedAt", achieved);
            }
            return BackendServer.result(true, null);
        });
        server.route("newprogress", "getNewprogress", request -> {
            JsonObject answer = BackendServer.result(true, null);
            answer.add("data", notesOf(records, request.get("chid", ""), request.get("type", "")));
            return answer;
        });
        server.route("newprogress", "getWellbeing", request -> {
            JsonObject answer = BackendServer.result(true, null);
            JsonObject list = new JsonObject();
            list.add("notes", notesOf(records, request.get("chid", ""), request.get("type", "")));
            answer.add("wellbeingList", list);
            return answer;
        });
        server.route("newprogress", "newprogress", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("complete", true);
            JsonObject notes = new JsonObject();
            notes.add("notes", notesOf(records, request.get("chid", ""), request.get("type", "")));
            data.add("result", notes);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
        server.route("newprogress", "obsAddNewprogress", request -> {
            int added = 0;
            for (String part : request.get("notes", "").split("__")) {
                if (part.isBlank()) continue;
                JsonObject sent = JsonParser.parseString(part).getAsJsonObject();
                for (JsonElement child : sent.getAsJsonArray("child_id")) {
                    JsonObject note = new JsonObject();
                    String type = str(sent, "chain_type").replace("-x", "");
                    note.addProperty("child_id", child.getAsString());
                    String key = type + "-" + str(sent, "chain_tab").replace(type + "-", "") + "-" + str(sent, "chain_item");
                    progressItem(records, child.getAsString(), key);
                    note.addProperty("item_key", key);
                    note.addProperty("area", type);
                    note.addProperty("type", str(sent, "type"));
                    note.addProperty("text", str(sent, "text"));
                    note.addProperty("createdAt", str(sent, "date_obs"));
                    note.add("coels", new JsonArray());
                    note.addProperty("aid", request.get("aid", ""));
                    records.add("progress_notes", note);
                    added++;
                }
            }
            return added > 0 ? BackendServer.result(true, null) : BackendServer.result(false, "Nothing to save.");
        });
        server.route("newprogress", "ajax_progress_notes_del", request -> {
            String text = new String(Base64.getMimeDecoder().decode(request.get("text", "")), StandardCharsets.UTF_8).trim();
            for (JsonObject note : records.all("progress_notes")) {
                if (str(note, "child_id").equals(request.get("chid", "")) && str(note, "text").equals(text)) {
                    return BackendServer.result(records.remove("progress_notes", str(note, "id")), null);
                }
            }
            return BackendServer.result(false, "There is no such note.");
        });
        server.route("newprogress", "ajax_progress_notes_edit", request -> {
            for (JsonObject note : records.all("progress_notes")) {
                if (str(note, "child_id").equals(request.get("chid", "")) && str(note, "text").equals(request.get("text_back", ""))) {
                    note.addProperty("text", request.get("text", ""));
                    note.addProperty("createdAt", request.get("date", ""));
                    return BackendServer.result(true, null);
                }
            }
            return BackendServer.result(false, "There is no such note.");
        });
        server.route("newprogress", "delete_comment_obs", request ->
                BackendServer.result(records.remove("progress_comments", request.get("id", "")), null));
        server.route("newprogress", "add_pending", request -> {
            JsonObject note = new JsonObject();
            note.addProperty("child_id", request.get("chidNote", ""));
            note.addProperty("type", request.get("typeNote", ""));
            note.addProperty("item", request.get("idNote", ""));
            note.addProperty("date", request.get("dateNote", ""));
            note.addProperty("text", request.get("textNote", ""));
            note.addProperty("dev", request.get("devNote", ""));
            records.add("pending_notes", note);
            return BackendServer.result(true, null);
        });

        // ---- the old progress overview: rooms, then the children ----
        server.route("newprogress", "rooms", request -> {
            JsonArray rooms = new JsonArray();
            for (JsonObject room : records.all("rooms")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Long.parseLong(str(room, "id")));
                row.addProperty("title", str(room, "title"));
                row.addProperty("image", "");
                rooms.add(row);
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("roomList", rooms);
            return answer;
        });
        server.route("newprogress", "childList", request -> {
            JsonArray children = new JsonArray();
            for (JsonObject child : records.all("children")) {
                // archived, deleted and departed children are left out, as in the other lists
                if (str(child, "status").isEmpty() || str(child, "status").equals("active")) children.add(child(records, child));
            }
            JsonObject answer = BackendServer.result(true, null);
            answer.add("childList", children);
            return answer;
        });

        // ---- observations sent by parents, waiting for approval ----
        server.route("pending_observations", "parent_observations", request -> {
            String childId = request.get("child_id", "");
            JsonArray list = new JsonArray();
            JsonArray users = new JsonArray();
            for (JsonObject obs : records.all("parent_observations")) {
                if (!childId.equals(str(obs, "childId"))) continue;
                list.add(obs);
                JsonObject parent = records.find("parents", "id", str(obs, "userId"));
                if (parent != null) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", Long.parseLong(str(parent, "id")));
                    user.addProperty("fullName", str(parent, "first_name") + " " + str(parent, "last_name"));
                    if (!users.contains(user)) users.add(user);
                }
            }
            JsonObject data = new JsonObject();
            data.add("listObservations", list);
            JsonObject child = records.find("children", "id", childId);
            if (child != null) data.add("child", child(records, child));
            data.add("users", users);
            return success(true, data);
        });
        server.route("pending_observations", "delete_parent_observations", request -> {
            if (request.body == null || !request.body.isJsonArray()) return success(false, null);
            boolean all = true;
            for (JsonElement id : request.body.getAsJsonArray()) all &= records.remove("parent_observations", id.getAsString());
            return success(all, null);
        });
        server.route("pending_observations", "approve_parent_observations", request -> {
            if (request.body == null || !request.body.isJsonArray()) return success(false, null);
            for (JsonElement e : request.body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                records.remove("parent_observations", str(sent, "id"));
                JsonArray paths = sent.has("progressItemsPaths") ? sent.getAsJsonArray("progressItemsPaths") : new JsonArray();
                for (JsonElement key : paths) {
                    progressItem(records, str(sent, "childId"), key.getAsString());
                    JsonObject note = new JsonObject();
                    note.addProperty("child_id", str(sent, "childId"));
                    note.addProperty("item_key", key.getAsString());
                    note.addProperty("type", str(sent, "type"));
                    note.addProperty("text", str(sent, "text"));
                    note.addProperty("createdAt", str(sent, "createdAt"));
                    note.addProperty("byParent", true);
                    note.add("coels", new JsonArray());
                    records.add("progress_notes", note);
                }
            }
            return success(true, null);
        });

        // ---- next steps: samples and new next steps ----
        server.route("new_individual", "loadSample", request -> {
            for (JsonObject sample : records.all("next_step_samples")) {
                if (str(sample, "item").equalsIgnoreCase(request.get("item", ""))) {
                    JsonObject answer = BackendServer.result(true, null);
                    answer.add("response", sample.get("response"));
                    return answer;
                }
            }
            return BackendServer.result(false, "There is no sample for this item.");
        });
        server.route("new_individual", "create", request -> {
            JsonObject sent = JsonParser.parseString(request.get("data", "{}")).getAsJsonObject();
            if (!sent.has("child_id") || records.find("children", "id", sent.get("child_id").getAsString()) == null) {
                JsonObject answer = BackendServer.result(false, null);
                answer.getAsJsonObject("result").addProperty("msg", "Choose a child first.");
                return answer;
            }
            JsonObject step = new JsonObject();
            step.addProperty("child_id", sent.get("child_id").getAsString());
            step.addProperty("date", str(sent, "date"));
            JsonObject data = sent.getAsJsonObject("data");
            for (Map.Entry<String, JsonElement> block : data.entrySet()) {
                JsonObject b = block.getValue().getAsJsonObject();
                step.addProperty("text", str(b, "text"));
                JsonArray outcomes = new JsonArray();
                for (Map.Entry<String, JsonElement> e : b.entrySet()) if (e.getValue().isJsonObject()) outcomes.add(e.getValue());
                step.add("outcomes", outcomes);
            }
            records.add("next_steps", step);
            return BackendServer.result(true, null);
        });
    }

    /** One pending observation as the manage screen reads it. */
    private static JsonObject pendingObservation(Records records, JsonObject obs) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(obs, "id"));
        row.addProperty("userId", Long.parseLong(str(obs, "userId")));
        for (String key : new String[]{"type", "text", "date", "isPending", "coels", "achievedProgressItemsKeys", "imagesIds"}) {
            if (obs.has(key)) row.add(key, obs.get(key));
        }
        JsonArray paths = new JsonArray();
        for (JsonElement key : obs.getAsJsonArray("progressItemsPaths")) {
            JsonObject path = new JsonObject();
            path.add("item", key);
            paths.add(path);
        }
        row.add("aolPaths", paths);
        JsonArray children = new JsonArray();
        for (JsonElement id : obs.getAsJsonArray("childrenIds")) {
            JsonObject child = records.find("children", "id", id.getAsString());
            if (child == null) continue;
            JsonObject c = new JsonObject();
            c.addProperty("id", id.getAsLong());
            c.addProperty("fullName", str(child, "first_name") + " " + str(child, "last_name"));
            children.add(c);
        }
        JsonArray images = new JsonArray();
        if (obs.has("imagesIds")) {
            for (JsonElement id : obs.getAsJsonArray("imagesIds")) {
                JsonObject photo = records.find("photos", "id", id.getAsString());
                if (photo == null) continue;
                JsonObject image = new JsonObject();
                image.addProperty("id", str(photo, "id"));
                JsonObject path = new JsonObject();
                path.addProperty("thumb", "");
                image.add("path", path);
                image.addProperty("fileName", "photo" + str(photo, "id") + ".jpg");
                image.addProperty("description", str(photo, "description"));
                image.addProperty("title", str(photo, "title"));
                image.addProperty("datetime", str(photo, "date"));
                image.add("duplicated", new JsonArray());
                images.add(image);
            }
        }
        JsonObject relationships = new JsonObject();
        relationships.add("children", children);
        relationships.add("images", images);
        row.add("relationships", relationships);
        return row;
    }

    /** A saved (not pending) observation becomes a note on each of its progress items, per child. */
    private static void addToProgress(Records records, JsonObject obs) {
        for (JsonElement child : obs.getAsJsonArray("childrenIds")) {
            for (JsonElement key : obs.getAsJsonArray("progressItemsPaths")) {
                JsonObject item = progressItem(records, child.getAsString(), key.getAsString());
                JsonObject note = new JsonObject();
                note.addProperty("child_id", child.getAsString());
                note.addProperty("item_key", key.getAsString());
                note.addProperty("type", str(obs, "type"));
                note.addProperty("text", str(obs, "text"));
                note.addProperty("createdAt", str(obs, "date"));
                note.add("coels", obs.get("coels"));
                note.add("imagesIds", obs.has("imagesIds") ? obs.get("imagesIds") : new JsonArray());
                note.addProperty("observation_id", str(obs, "id"));
                records.add("progress_notes", note);
                if (obs.getAsJsonArray("achievedProgressItemsKeys").contains(key)) {
                    JsonObject achieved = new JsonObject();
                    achieved.add("date", obs.get("date"));
                    item.add("achievedAt", achieved);
                }
            }
        }
    }

    /** The progress item of a child under a key, made when there is none yet. */
    private static JsonObject progressItem(Records records, String childId, String key) {
        for (JsonObject item : records.all("progress_items")) {
            // Keys match ignoring case, as on the server: the observation screen sends its item in lower case.
            if (childId.equals(str(item, "child_id")) && key.equalsIgnoreCase(str(item, "key"))) return item;
        }
        JsonObject item = new JsonObject();
        item.addProperty("child_id", childId);
        item.addProperty("key", key);
        // The key is "<area type>-<tab>-<outcome>", e.g. "cl-tab1-CLT11".
        String[] parts = key.split("-", 3);
        JsonObject path = new JsonObject();
        path.addProperty("stage", "eyfs");
        path.addProperty("type", parts[0]);
        path.addProperty("tab", parts.length > 1 ? parts[1] : "");
        path.addProperty("group", "");
        path.addProperty("divider", "");
        path.addProperty("item", parts.length > 2 ? parts[2] : "");
        item.add("path", path);
        records.add("progress_items", item);
        return item;
    }

    /** A photo belongs to an item when it was uploaded for it, or an observation of that item holds it. */
    private static boolean photoOfItem(Records records, JsonObject photo, String itemKey) {
        if (itemKey.isEmpty() || itemKey.equals(str(photo, "rowid"))) return true;
        for (JsonObject note : records.all("progress_notes")) {
            if (itemKey.equals(str(note, "item_key")) && note.has("imagesIds")
                    && note.getAsJsonArray("imagesIds").toString().contains("\"" + str(photo, "id") + "\"")) return true;
        }
        return false;
    }

    /** The notes of a child in one area ("cl", "psed", ...), for the old progress screens. */
    private static JsonArray notesOf(Records records, String childId, String area) {
        JsonArray notes = new JsonArray();
        for (JsonObject note : records.all("progress_notes")) {
            if (childId.equals(str(note, "child_id")) && str(note, "item_key").toLowerCase(Locale.UK).startsWith(area.toLowerCase(Locale.UK))) {
                notes.add(note);
            }
        }
        return notes;
    }

    /** A child as the progress screens read it (the fields of BaseChild). */
    private static JsonObject child(Records records, JsonObject child) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Long.parseLong(str(child, "id")));
        row.addProperty("first_name", str(child, "first_name"));
        row.addProperty("last_name", str(child, "last_name"));
        row.addProperty("birth", str(child, "birth"));
        row.addProperty("room_id", Long.parseLong(str(child, "room_id")));
        JsonObject room = records.find("rooms", "id", str(child, "room_id"));
        row.addProperty("room_title", room == null ? "" : str(room, "title"));
        row.addProperty("image", "");
        row.addProperty("photograph", "");
        row.addProperty("parents", str(child, "parent_id"));
        return row;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** {"result":{"success":s}[,"data":data]}, the envelope of the newer endpoints. */
    private static JsonObject success(boolean success, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        if (data != null) answer.add("data", data);
        return answer;
    }

    private static JsonObject complete(boolean complete, JsonObject data) {
        JsonObject answer = BackendServer.result(complete, null);
        if (data != null) answer.add("data", data);
        return answer;
    }
}
