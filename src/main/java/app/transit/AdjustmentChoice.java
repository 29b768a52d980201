/*
 * An immutable value: the stored value, the label shown and an optional icon name that
 * AdjustmentChoiceAdapter loads.
 */
package app.transit;

/**
 * One selectable value of an adjustment: the value stored, its label and an optional icon name.
 */
public final class AdjustmentChoice {

    public final String value;
    public final String label;
    public final String iconUrl;

    public AdjustmentChoice(String value, String label, String iconUrl) {
        this.value = value;
        this.label = label;
        this.iconUrl = iconUrl;
    }
}
