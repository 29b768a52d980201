/*
 * Setting with a single String value; the accessors cast the stored default and value to String,
 * so each must be a string or null.
 */
package app.transit;

import android.content.Context;

public final class StringAdjustmentItem extends AdjustmentItem {

    public StringAdjustmentItem(String name, String description, String key, String defaultValue, String value, AdjustmentChoice[] choices) {
        super(name, description, key, defaultValue, value, choices);
    }

    /**
     * Name and description come from string resources named after the key.
     */
    public StringAdjustmentItem(Context context, String key) {
      super(context, key);
    }

    public final String getDefaultString() {
        return (String) super.getDefaultValue();
    }

    public final String getValueString() {
        return (String) super.getValue();
    }}
