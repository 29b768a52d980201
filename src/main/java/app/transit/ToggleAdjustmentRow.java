/*
 * Row that switches a string setting between two choices, with the first choice counting as off
 * and the second as on. A tap moves the value to the other of the two. With fewer than two
 * choices, a tap sets the current value's matching choice again.
 */
package app.transit;

import android.content.Context;
import android.view.View;

public class ToggleAdjustmentRow extends AdjustmentRow {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = ToggleAdjustmentRow.class.getSimpleName();
    /**
     * -1 when the item has no such choice.
     */
    private int offIndex;
    private int onIndex;

    public ToggleAdjustmentRow(Context context, StringAdjustmentItem item) {
        super(context, item);
        AdjustmentChoice[] choices = item.getChoices();
        this.offIndex = -1;
        this.onIndex = -1;
        if (choices.length > 0) {
            this.offIndex = 0;
        }
        if (choices.length > 1) {
            this.onIndex = 1;
        }
    }

    @Override
    protected final int getCheckState() {
        if (isOn()) {
            return 2;
        }
        return 1;
    }

    /**
     * On only when a second choice exists and the current value equals its value; any other value,
     * including the first choice's, reads as off.
     */
    private boolean isOn() {
        StringAdjustmentItem item = (StringAdjustmentItem) getDetail();
        AdjustmentChoice[] choices = item.getChoices();
        if (this.onIndex >= 0 && this.onIndex < choices.length) {
            return item.getValueString().equals(choices[this.onIndex].value);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        StringAdjustmentItem item = (StringAdjustmentItem) getDetail();
        boolean turnOn = !isOn();
        StringAdjustmentItem detail = (StringAdjustmentItem) getDetail();
        AdjustmentChoice choice = null;
        // Without both choices there is nothing to switch to, so the value's own choice is set
        // again, which still notifies observers.
        if (this.offIndex == -1 || this.onIndex == -1) {
            int indexOfChoice = detail.indexOfChoice(detail.getValueString());
            if (indexOfChoice >= 0) {
                choice = detail.getChoices()[indexOfChoice];
            }
        } else {
            AdjustmentChoice[] choices = detail.getChoices();
            int indexOfChoice;
            if (turnOn) {
                indexOfChoice = this.onIndex;
            } else {
                indexOfChoice = this.offIndex;
            }
            choice = choices[indexOfChoice];
        }
        item.setValue(choice.value);
    }

    @Override
    public final CharSequence getSummary() {
        return null;
    }
}
