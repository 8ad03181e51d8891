/*
 * Names the contacts provider's phone table and its id, name and number columns for the contact
 * list, through one shared instance. It also loads a contact's photo: looked up by contact id,
 * opened through the application's content resolver and decoded.
 */
package solredor.MobileVoip;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

import shared.MobileVoip.MobileApplication;

/**
 * The phone's contacts provider as the contact list queries it: one row per phone number, with
 * the contact's id and name.
 */
public class CManagedContactQuery {
    private static final CManagedContactQuery instance = new CManagedContactQuery();

    public static CManagedContactQuery getInstance() {
        return instance;
    }

    public Uri getUri() {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    }

    public String getId() {
        return ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    }

    public String getName() {
        return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    }

    public String getNumber() {
        return ContactsContract.CommonDataKinds.Phone.NUMBER;
    }

    /**
     * Rows are merged by name, as the list sorts them by name: rows of one name are one contact.
     */
    public boolean UniqueContactIds() {
        return false;
    }

    /**
     * The contact's photo, or null when it has none or is no phone contact (no id).
     */
    public Bitmap loadContactPhoto(String id) {
        if (id == null) {
            return null;
        }
        // The id has to be a decimal number. For example, "42" gives the contact URI ending in
        // /42, and anything that cannot be parsed throws NumberFormatException.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                MobileApplication.instance.getContentResolver(), uri);
        // When there is no photo stream, null is returned without decoding anything.
        return input == null ? null : BitmapFactory.decodeStream(input);
    }
}
