/*
 * Forwards touches to an autocomplete field as if they landed at its centre. The empty Rect given
 * to TouchDelegate is never consulted, because onTouchEvent is overridden and ignores bounds; the
 * event is moved in place before dispatch.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.widget.AutoCompleteTextView;

/**
 * Hands touches on a search row that no child takes to the row's input field.
 */
public final class InputTouchDelegate extends TouchDelegate {

    private final AutoCompleteTextView input;

    public InputTouchDelegate(AutoCompleteTextView input) {
        super(new Rect(), input);
        this.input = input;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        event.setLocation(input.getWidth() / 2f, input.getHeight() / 2f);
        return input.dispatchTouchEvent(event);
    }
}
