/*
 * In-memory contacts provider for tests. A single table holds phone rows with each contact's
 * photo. Queries on a photo path are looked up by the contact id taken from the URI and return at
 * most one row; every other query runs with the caller's selection and sort order. Inserts add
 * rows, while delete and update change nothing and return 0.
 */
package solredor.MobileVoip.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Host part: the phone's contacts provider, with its phone rows (contact id, name, number) and
 * each contact's photo.
 */
public class HostContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows last only until shutdown closes it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (" + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " TEXT, "
                + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " TEXT, "
                + ContactsContract.CommonDataKinds.Phone.NUMBER + " TEXT, "
                + ContactsContract.Contacts.Photo.PHOTO + " BLOB)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Photo URIs have the form contacts/<id>/photo, so path segment 1 is the contact id. The
        // "1" limit returns the first matching row only.
        if (uri.getPathSegments().contains(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
            return db.query("phones", projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] { uri.getPathSegments().get(1) }, null, null, null, "1");
        }
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the URI it was given, not a URI for the new row.
        db.insert("phones", null, values);
        return uri;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
