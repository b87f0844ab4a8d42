/*
 * Keeps the device's stored accounts in the SQLite table "admins" of babys.db and serves them
 * through a content resolver. Every operation ignores the Uri it receives and works on the whole
 * table, narrowed only by the caller's selection. Each write notifies CONTENT_URI_ADMINS, so any
 * cursor from query, which watches that Uri, is told to reload.
 */
package link.general.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The accounts that signed in on this device (table "admins"), for the fingerprint sign-in and
 * the staff screens: admin_id, user, first, last, acl, system (the nursery's domain), url and
 * image (the picture's bytes).
 */
public class BabysContentProvider extends ContentProvider {

    public static final String AUTHORITY = "link.babysdays.provider";
    public static final String TABLE_ADMINS = "admins";
    public static final Uri CONTENT_URI_ADMINS = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ADMINS);

    /**
     * Created in onCreate. The database file is opened or created only when getReadableDatabase or
     * getWritableDatabase is first called.
     */
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_ADMINS, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the table's Uri so that the notifyChange calls in insert, update and
        // delete reach whoever holds it.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_ADMINS);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Built from the constants: "vnd.android.cursor.dir/vnd." + "link.babysdays.provider" +
        // "." + "admins". The result names a directory of rows, whatever Uri is asked about.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_ADMINS;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE_ADMINS, null, values);
        getContext().getContentResolver().notifyChange(CONTENT_URI_ADMINS, null);
        // The returned Uri ends in the new row's _id, not its admin_id. When SQLiteDatabase.insert
        // fails it returns -1, so the Uri ends in "/-1".
        return Uri.withAppendedPath(CONTENT_URI_ADMINS, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE_ADMINS, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI_ADMINS, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE_ADMINS, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI_ADMINS, null);
        return count;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "babys.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is the row key that insert returns. admin_id is the server's account id and can
            // repeat across nursery domains. image holds the raw picture bytes.
            db.execSQL("CREATE TABLE " + TABLE_ADMINS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, admin_id TEXT, user TEXT,"
                    + " first TEXT, last TEXT, acl TEXT, system TEXT, url TEXT, image BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
