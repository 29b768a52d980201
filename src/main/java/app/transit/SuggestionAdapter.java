/*
 * Cursor adapter for place suggestions. Queries of three or more characters run a PointDao search,
 * and readItem decodes each row into a point that is shown as one text view with a marker icon on
 * its left and styled text. The icon drawer and the text builder are single instances reused for
 * every row, so rows must be bound one at a time. Subclasses extend readItem and the query, as the
 * contact adapter does.
 */
package app.transit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * ListAdapter für Orte aus der Punktsuche
 */
public class SuggestionAdapter extends CursorAdapter {

    static {
        SuggestionAdapter.class.getSimpleName();
    }

    /**
     * The helper object for searching points in store
     */
    private final PointDao searchService;

    /**
     * One drawer shared by all rows and reset before each one.
     */
    private final MarkerDrawer iconFactory;

    private final LayoutInflater inflater;

    private final Rect iconBounds;

    /**
     * Icon edge in pixels: 30 density-independent units times the display density, truncated; at
     * density 2.0 it is 60.
     */
    private final int iconSize;

    // --- Memory cache

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Konstruktor.
     * 
     */
    public SuggestionAdapter(Context context) {
        super(context, null);
        this.iconFactory = new MarkerDrawer(context);
        this.searchService = PointDao.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.iconSize = (int) (context.getResources().getDisplayMetrics().density * 30.0f);
        this.iconBounds = new Rect(0, 0, this.iconSize, this.iconSize);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.CursorAdapter#newView(android.content.Context,
     * android.database.Cursor, android.view.ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Binds straight away, so a new view already shows its row.
        final View view = this.inflater.inflate(R.layout.row_point, parent, false);
        bindView(view, context, cursor);
        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.CursorAdapter#bindView(android.view.View,
     * android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final AbstractPoint point = this.readItem(cursor);

        final TextView textView = (TextView) view.findViewById(R.id.tv_content);

        MarkerDrawer iconFactory = this.iconFactory;
        // Reset clears state left by the previous row before the new point and size are set.
        iconFactory.reset();
        iconFactory.setPoint(point);
        MarkerBackgrounds.apply(iconFactory, 0);
        iconFactory.setSize(this.iconSize);

        Drawable marker = (Drawable) iconFactory.build();
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to the
        // square icon size.
        marker.setBounds(this.iconBounds);

        textView.setCompoundDrawables(marker, null, null, null);

        // Rebuild the address
        SpannableStringBuilder builder = TextSpans.clearBuilder(this.builder);
        // The builder was cleared just before, so text from the previous row does not carry over.
        SpannableFormatter.appendStyledText(builder, point);
        textView.setText(builder);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CursorAdapter#convertToString(android.database.Cursor)
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Returns null for every row.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CursorAdapter#runQueryOnBackgroundThread(java.lang.CharSequence)
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        // Fewer than three characters give no cursor instead of running a search.
        if(constraint == null || constraint.length() < 3) {

            return null;
        } else {

            return this.searchService.search(constraint.toString());

        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.CursorAdapter#onContentChanged()
     */
    @Override
    protected void onContentChanged() {
        // Content changes are ignored
    }

    /**
     * Rows whose first column starts with "db_" come from the point store: type 0 or 5 becomes a
     * Platform with -1 as its last four arguments, type 2 becomes a Stop, and any other type or
     * prefix gives null.
     */
    public AbstractPoint readItem(Cursor cursor) {
        if(cursor.getString(0).startsWith("db_")) {
            AbstractPoint gp = null;

            // Type codes of the point store
            final int type = cursor.getInt(cursor.getColumnIndex("type"));
            switch(type) {
            case 0:
            case 5:
                gp = new Platform(cursor.getString(cursor.getColumnIndex("point_id")),
                        type, cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("region")), null,
                        cursor.getInt(cursor.getColumnIndex("id")), -1, -1, -1, -1);
                break;
            case 2:
                gp = new Stop(cursor.getString(cursor.getColumnIndex("point_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("region")), null);
                break;
            }

            if(gp != null) {
                // The layer column is optional; without it the layer is set to null.
                int i = cursor.getColumnIndex("layer");
                gp.setLayer(i == -1 ? null : cursor.getString(i));
            }

            return gp;
        }

        // Point not found in the standard set
        return null;
    }

    /**
     * Forwards the callback to the shared icon drawer.
     */
    public final void setIconCallback(FilterCallback<Object> callback) {
        this.iconFactory.setFilterCallback(callback);
    }

}
