package de.allavan.uptrade.android.fahrinfo.view.adjustments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * Passes through the checkable state to the Child View that implements <code>android.widget.Checkable</code>.
 * DOES NOT do the delegation automatically, call {@link #setCheckableView(Checkable)} to do that manually.
 */
public class CheckedRelativeLayout extends RelativeLayout implements Checkable {

    @SuppressWarnings("unused")
    private static final String TAG = CheckedRelativeLayout.class.getSimpleName();

    /**
     * Null until setCheckableView; until then every Checkable call does nothing and isChecked
     * returns false.
     */
    private Checkable checkableView = null;
    
    public CheckedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Manually registers a view implementing {@link android.widget.Checkable}
     */
    public void setCheckableView(Checkable child) {
        // Only one view is delegated to; a replacement does not take over the previous checked
        // state.
        this.checkableView = child;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkableView != null)
            checkableView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        if (checkableView != null)
            return checkableView.isChecked();
        else
            return false;
    }

    @Override
    public void toggle() {
        if (checkableView != null)
            checkableView.toggle();
    }

}
