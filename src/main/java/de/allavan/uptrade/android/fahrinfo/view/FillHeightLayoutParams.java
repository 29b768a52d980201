/*
 * LinearLayout params that default to MATCH_PARENT in both directions, plus a fillHeight flag that
 * DynamicLinearLayout reads to size the child to its own exact dimensions.
 */
package de.allavan.uptrade.android.fahrinfo.view;

public final class FillHeightLayoutParams extends android.widget.LinearLayout.LayoutParams
{

    public boolean fillHeight = false;

    public FillHeightLayoutParams()
    {
        super(MATCH_PARENT, MATCH_PARENT);
    }

}
