/*
 * Wraps TimePicker's state saving so that a NullPointerException from the superclass is logged as
 * a warning and null is returned. The picker then keeps no saved state instead of the save ending
 * in a crash.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TimePicker;

import app.transit.AppLog;

/** Workaround for bug in {@link TimePicker}'s onSaveInstanceState() */
public class FiTimePicker extends TimePicker
{
    private static final String TAG = FiTimePicker.class.getSimpleName();

    public FiTimePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable p = null;

        try
        {
            p = super.onSaveInstanceState();
        }
        catch (NullPointerException e)
        {
            AppLog.warn(TAG, e);
        }

        return p;
    }
}
