/*
 * Extends the point suggestions with address-book matches. The constructor reads ZIP bounds and
 * region names from AppConfig and lower-cases the regions. Each query of at least three characters
 * runs the stored-point search and then the contact search. When the contact cursor has an _id
 * column, the two are merged with contacts first; otherwise, or on any exception, only the
 * stored-point cursor is returned. readItem decodes stored-point rows through the parent class and
 * builds a contact place from any other row.
 */
package app.transit;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * ListAdapter für geocodierte Orte (Positionen eines Adressbuchs)
 */
public class ContactSearchAdapter extends SuggestionAdapter {

    /**
     * Tag under which failed contact queries are logged.
     */
    private static final String LOG_TAG = ContactSearchAdapter.class.getSimpleName();

    /**
     * Die Factory für Telefonbuch-Kontakte.
     */
    private BitmapUtil contactSearch;

    /**
     * Die Konfigurierte Untergrenze für PLZ-Bereich (Standard 0)
     */
    private int minZipCode = 0;

    /**
     * Die Konfigurierte Obergrenze für PLZ-Bereich (Standard 0)
     */
    private int maxZipCode = 0;

    /**
     * Die Liste von RegionNames, die für die Suche herangezogen werden sollen. (Standard
     * null)
     */
    private List<String> regions = null;

    /**
     * Konstruktor.
     * 
     */
    public ContactSearchAdapter(Context context) {
        super(context);

        try {
            // A missing key throws LookupException, which is swallowed so the field keeps its
            // default of 0; the same holds for maxZipCode below.
            this.minZipCode = AppConfig.getInstance().getValue("contactsearch", "minZipCode");
        } catch(LookupException ex) {
        }

        try {
            this.maxZipCode = AppConfig.getInstance().getValue("contactsearch", "maxZipCode");
        } catch(LookupException ex) {
        }

        // A missing regions entry leaves the field null, which the next step turns into an empty
        // list.
        try {
            this.regions = AppConfig.getInstance().getValue("contactsearch", "regions");
        } catch(LookupException ex) {
        }
        if(this.regions == null) {
            this.regions = new ArrayList<String>(0);
        }

        // Lower-cases each region in place: remove drops the element just returned, and add
        // inserts the lower-case form before the cursor, so next moves on to the following
        // element; for example "Dresden" becomes "dresden".
        ListIterator<String> it = this.regions.listIterator();

        while(it.hasNext()) {
            String curUpper = it.next();
            String curLower = curUpper.toLowerCase();

            it.remove();
            it.add(curLower);
        }

        this.contactSearch = new BitmapUtil(context.getContentResolver());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CursorAdapter#runQueryOnBackgroundThread(java.lang.CharSequence)
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Constraints shorter than three characters run no query, the same rule as the parent
        // class.
        if(constraint == null || constraint.length() < 3) {
            return null;
        } else {

            // Stored-point results are fetched first so they can be returned alone if the contact
            // search fails.
            Cursor ret = super.runQueryOnBackgroundThread(constraint);

            try {

                Cursor contactCursor = this.contactSearch.queryContacts(
                        constraint.toString(), this.maxZipCode, this.minZipCode, this.regions);

                // Weder exception noch null sollte die kontakte-sektion sperren
                if(contactCursor != null && contactCursor.getColumnIndex("_id") >= 0) {

                    // Contact rows come first in the merged cursor, followed by the stored-point
                    // rows.
                    Cursor[] wrapper = { contactCursor, ret };

                    ret = new MergedContactCursor(this, wrapper);
                }

            } catch(Exception ex) {

                // Any exception from the contact search is only logged, and the stored-point
                // cursor is still returned.
                AppLog.warn(LOG_TAG, ex);
            }

            return ret;
        }
    }

    @Override
    public final AbstractPoint readItem(Cursor cursor) {
        // The parent returns null for rows whose first column does not start with "db_", and here
        // such a row is read as a contact.
        AbstractPoint point = super.readItem(cursor);

        if(point == null) {
            // Not a stored point, so read the row as a contact
            String region = cursor.getString(cursor.getColumnIndex("data7"));
            String contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            String pointName = cursor.getString(cursor.getColumnIndex("data4"));

            // Builds the contact place from the contact id, the name in column data4, the display
            // name and the region in column data7.
            ContactPlaceBuilder b = new ContactPlaceBuilder();
            b.setContactId(contactId);
            b.setName(pointName);
            b.setContactName(displayName);
            b.setRegion(region);
            point = b.build();

        }

        return point;
    }

}
