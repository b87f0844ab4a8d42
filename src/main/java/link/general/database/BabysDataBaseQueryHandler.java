/*
 * Queues writes to the admins table through AsyncQueryHandler, which runs each one on a worker
 * thread and returns at once. Every call passes token 0 and a null cookie, and no completion
 * callback is overridden here, so callers get no result. getUserLoginModel works the other way: it
 * turns a stored row into a UserLoginModel by building JSON with the model's keys and letting Gson
 * parse it.
 */
package link.general.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import link.general.signmenu.data.UserLoginModel;

/** Background writes to the stored accounts of BabysContentProvider. */
public class BabysDataBaseQueryHandler extends AsyncQueryHandler {

    public BabysDataBaseQueryHandler(ContentResolver resolver) {
        super(resolver);
    }

    /** Keeps the stored account's user name and names in step with the profile. */
    public void updateAdmin(String aid, String user, String first, String last) {
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("first", first);
        values.put("last", last);
        // Matches every row with this admin_id, whatever its domain.
        startUpdate(0, null, BabysContentProvider.CONTENT_URI_ADMINS, values, "admin_id = ?", new String[]{aid});
    }

    /** Stores the picture of the account aid of the nursery domain. */
    public void updateImageAdmin(String aid, String domain, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("image", image);
        // Matches both admin_id and system, so the picture goes only to the account of that
        // nursery domain.
        startUpdate(0, null, BabysContentProvider.CONTENT_URI_ADMINS, values, "admin_id = ? AND system = ?", new String[]{aid, domain});
    }

    /** Forgets the account with that id. */
    public void delete(String id) {
        // Removes every row with this admin_id, across all domains.
        startDelete(0, null, BabysContentProvider.CONTENT_URI_ADMINS, "admin_id = ?", new String[]{id});
    }

    /** The account of the cursor's current row. */
    public static UserLoginModel getUserLoginModel(Cursor cursor) {
        // The keys are the model's names, not the column names: admin_id becomes "id" and user
        // becomes "name". getColumnIndexOrThrow throws IllegalArgumentException if the cursor's
        // projection lacks any of these columns.
        JsonObject json = new JsonObject();
        json.addProperty("id", cursor.getString(cursor.getColumnIndexOrThrow("admin_id")));
        json.addProperty("name", cursor.getString(cursor.getColumnIndexOrThrow("user")));
        json.addProperty("first", cursor.getString(cursor.getColumnIndexOrThrow("first")));
        json.addProperty("last", cursor.getString(cursor.getColumnIndexOrThrow("last")));
        json.addProperty("acl", cursor.getString(cursor.getColumnIndexOrThrow("acl")));
        json.addProperty("system", cursor.getString(cursor.getColumnIndexOrThrow("system")));
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        // A null url is stored in the model as an empty string.
        json.addProperty("url", url == null ? "" : url);
        byte[] image = cursor.getBlob(cursor.getColumnIndexOrThrow("image"));
        // A row with no image gets no "imgArray" key at all. Each byte is added as a signed
        // number, so 0xFF is written as -1.
        if (image != null) {
            JsonArray bytes = new JsonArray();
            for (byte b : image) bytes.add(b);
            json.add("imgArray", bytes);
        }
        return new Gson().fromJson(json, UserLoginModel.class);
    }
}
