/*
 * Rental station detail panel built in code: three text lines and an OK button, all hidden at
 * first. setInfo shows each line only when the station gives text for it, and the button appears
 * only through setButtonVisible(true).
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.transit.RentalStation;

/**
 * Panel of a rental station: name, phone and fax lines, and a button to choose the station.
 */
public class EuropcarView extends LinearLayout
{
    private final TextView nameText;
    private final TextView phoneText;
    private final TextView faxText;
    private final Button button;

    public EuropcarView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);

        // 8 dp converted to pixels, for example 16 px at density 2, on all four sides.
        final int padding = Math.round(8f * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        nameText = addLine(context);
        phoneText = addLine(context);
        faxText = addLine(context);

        button = new Button(context);
        button.setText(android.R.string.ok);
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lines are added in call order, so name, phone and fax appear top to bottom above the button,
     * which is added last.
     */
    private TextView addLine(Context context)
    {
        TextView line = new TextView(context);
        line.setVisibility(GONE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    public final void setButtonVisible(boolean visible)
    {
        button.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The listener stays attached while the button is hidden, ready for when it is shown again.
     */
    public final void setOnButtonClickListener(View.OnClickListener listener)
    {
        button.setOnClickListener(listener);
    }

    /**
     * Lines the station does not give stay hidden.
     */
    public final void setInfo(RentalStation station)
    {
        setLine(nameText, station.getName());
        setLine(phoneText, station.getPhone());
        setLine(faxText, station.getFax());
    }

    /**
     * Null and empty texts both hide the line; the text is still written to it.
     */
    private static void setLine(TextView line, String text)
    {
        line.setText(text);
        line.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
