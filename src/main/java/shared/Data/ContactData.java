/*
 * A plain mutable contact record filled through setters. Phone numbers accumulate in a list and
 * are handed out as a fresh array, and the picture is optional.
 */
package shared.Data;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One contact as the contact list shows it; contacts sort by name, ignoring case.
 */
public class ContactData implements Comparable<ContactData> {
    private String mName;
    private String mId;
    private String mMail;
    private final ArrayList<String> mPhoneNumbers = new ArrayList<String>();
    private Bitmap mPicture;

    /**
     * Both names must be non-null, or compareToIgnoreCase throws NullPointerException; "anna" and
     * "Anna" compare as 0, so their order after a sort is not decided by name.
     */
    public int compareTo(ContactData another) {
        return mName.compareToIgnoreCase(another.mName);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMail() {
        return mMail;
    }

    /**
     * Adds a number to the contact's numbers.
     */
    public void setPhoneNumber(String phoneNumber) {
        // Appends rather than replaces, so adding the same number twice keeps both copies.
        mPhoneNumbers.add(phoneNumber);
    }

    public String[] getPhoneNumbers() {
        // Returns a new array on each call, so changing it leaves the stored list untouched; the
        // array is empty when no number was added.
        return mPhoneNumbers.toArray(new String[0]);
    }

    public boolean hasPicture() {
        return mPicture != null;
    }

    public Bitmap getPicture() {
        return mPicture;
    }

    public void setPicture(Bitmap picture) {
        mPicture = picture;
    }
}
