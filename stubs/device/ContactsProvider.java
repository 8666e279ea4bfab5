// Stand-in for the device's contacts database: the raw_contacts and data tables of
// ContactsContract.AUTHORITY over in-memory SQLite. Insert and query only; each data row
// carries contact_id = its raw contact, and a StructuredName row without a display name
// gets "given family", as the device does.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type, account_name)");
        StringBuilder data = new StringBuilder(
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER, mimetype");
        for (int i = 1; i <= 15; i++)
            data.append(", data").append(i);
        db.execSQL(data.append(")").toString());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        if (values.containsKey(Data.RAW_CONTACT_ID)) {
            // Every data row takes its raw contact's id as contact_id, so each raw contact is its
            // own contact; the device instead aggregates raw contacts into contacts whose ids can
            // differ.
            values.put(Data.CONTACT_ID, values.getAsLong(Data.RAW_CONTACT_ID));
            if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))
                    && values.getAsString(StructuredName.DISPLAY_NAME) == null) {
                String given = values.getAsString(StructuredName.GIVEN_NAME);
                String family = values.getAsString(StructuredName.FAMILY_NAME);
                values.put(StructuredName.DISPLAY_NAME,
                        ((given == null ? "" : given) + " " + (family == null ? "" : family)).trim());
            }
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update, and delete below, always throw here, while the device's contacts provider
        // supports both.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
