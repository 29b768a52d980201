/*
 * Builds a ContactsContract query over the contacts' postal address rows, and a Uri for a
 * contact's photo, through the ContentResolver given at construction. queryContacts grows the
 * selection string and the argument list in step, so every "?" it appends is matched by an
 * argument at the same position.
 */
package app.transit;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads postal addresses and photos of the phone book contacts.
 */
public final class BitmapUtil {

    private final ContentResolver resolver;

    public BitmapUtil(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Uri of the contact's photo thumbnail.
     */
    public static Uri contactPhotoUri(String contactId) {
        // Example: contact id "17" gives the contacts content Uri with "17" and then the photo
        // directory appended as path segments.
        return Uri.withAppendedPath(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    /**
     * Postal addresses whose contact name or street contains the text. A maxZipCode above 0 limits
     * the postal code to minZipCode..maxZipCode, and a non-empty regions list (lower case) limits
     * the city. Columns: _id, contact_id, display_name, data4 (street), data7 (city).
     */
    public final Cursor queryContacts(String text, int maxZipCode, int minZipCode, List<String> regions) {
        // The MIMETYPE test keeps only postal address rows, because Data holds every kind of
        // contact data.
        final StringBuilder selection = new StringBuilder(ContactsContract.Data.MIMETYPE + " = ? AND ("
                + ContactsContract.Data.DISPLAY_NAME + " LIKE ? OR "
                + ContactsContract.CommonDataKinds.StructuredPostal.STREET + " LIKE ?)");
        final List<String> args = new ArrayList<String>();
        args.add(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        // Wrapping the text in % makes a substring match; a % or _ inside the text also acts as a
        // LIKE wildcard.
        args.add("%" + text + "%");
        args.add("%" + text + "%");
        // A maxZipCode of 0 or below disables the postcode range; 1000 and 1999 add a BETWEEN test
        // on the postcode cast to an integer.
        if (maxZipCode > 0) {
            selection.append(" AND CAST(" + ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE
                    + " AS INTEGER) BETWEEN ? AND ?");
            args.add(String.valueOf(minZipCode));
            args.add(String.valueOf(maxZipCode));
        }
        // regions must not be null. Two entries give "IN (?, ?)" with both added as arguments,
        // compared against the lower-cased city.
        if (!regions.isEmpty()) {
            selection.append(" AND lower(" + ContactsContract.CommonDataKinds.StructuredPostal.CITY + ") IN (");
            for (int i = 0; i < regions.size(); i++) {
                selection.append(i == 0 ? "?" : ", ?");
                args.add(regions.get(i));
            }
            selection.append(")");
        }
        // Rows come back sorted by display name, and the caller must close the returned Cursor.
        return resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                        ContactsContract.CommonDataKinds.StructuredPostal.CITY },
                selection.toString(), args.toArray(new String[args.size()]),
                ContactsContract.Data.DISPLAY_NAME);
    }
}
