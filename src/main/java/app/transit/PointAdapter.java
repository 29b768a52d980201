/*
 * Shows a list of AbstractPoint items, each row being one text view with a marker icon on its left
 * and styled text for the point. One MarkerDrawer and one text buffer serve every row, so getView
 * sets point, background, size and text afresh for each call.
 */
package app.transit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class PointAdapter extends ArrayAdapter<AbstractPoint> {

    private final static String TAG = PointAdapter.class.getSimpleName();

    private final SpannableStringBuilder textBuffer = new SpannableStringBuilder();

    private final MarkerDrawer iconHelper;

    private final int rowLayout;
    /**
     * Icon size in pixels from a dimension resource, applied to every marker built for a row.
     */
    private int iconSize;

    public PointAdapter(Context context, List<AbstractPoint> points) {
        super(context, R.layout.row_point, points);

        iconHelper = new MarkerDrawer(context);
        rowLayout = R.layout.row_point;
        final Resources res = context.getResources();
        iconSize = res.getDimensionPixelSize(R.dimen.row_point_icon_size);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; only a null view leads to inflating a new one.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(rowLayout, null, true);
        }

        final TextView textView = (TextView) view.findViewById(R.id.tv_content);

        final AbstractPoint point = getItem(position);

        final MarkerDrawer iconHelper = this.iconHelper;
        iconHelper.setPoint(point);
        MarkerBackgrounds.apply(iconHelper, 0);
        iconHelper.setSize(iconSize);
        textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) iconHelper.build(), null, null, null);

        final SpannableStringBuilder text = TextSpans.toEmptyBuilder(textBuffer);
        SpannableFormatter.appendStyledText(text, point);
        textView.setText(text);

        return view;
    }

    public final void setLoader(FilterCallback<Object> loader) {
        // Passes the callback to the shared MarkerDrawer, so it applies to the icons built for all
        // later rows.
        iconHelper.setFilterCallback(loader);
    }
}
