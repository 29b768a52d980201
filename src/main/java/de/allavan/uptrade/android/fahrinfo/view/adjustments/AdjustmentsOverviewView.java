/*
 * Builds a collapsible summary of a trip search. setTimetable rebuilds the whole layout from an
 * Itinerary. It writes the names and regions of the start, the destination and the optional via
 * point, then adds one table row for each adjustment whose value differs from its form default,
 * using labels from the "vba" form in ResourceManager. When at least one row exists, the toggle
 * button expands or collapses the table: onClick animates the height change with a
 * ViewResizeAnimation, and onAnimationEnd applies the final visibility and returns the height to
 * wrap_content. The expanded flag survives setTimetable calls, so a reloaded itinerary keeps the
 * previous expand state.
 */
package de.allavan.uptrade.android.fahrinfo.view.adjustments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.Adjustments;
import app.transit.FormItem;
import app.transit.FormScreen;
import app.transit.Itinerary;
import app.transit.AbstractPoint;
import app.transit.ResourceManager;
import app.transit.StringUtils;
import app.transit.ViewResizeAnimation;

import java.util.List;
import java.util.Map;

/**
 * Shows the start, destination and optional via point together with an expandable list of travel parameters.
 */
public class AdjustmentsOverviewView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

    @SuppressWarnings("unused")
    private static final String TAG = AdjustmentsOverviewView.class.getSimpleName();

    /**
     * Assigned in setTimetable from the freshly inflated layout, so onClick and setDetailsVisible
     * rely on setTimetable having run first.
     */
    private ImageView toggleButton;
    
    private ViewGroup adjustmentsTable;
    private View divider;
    
    /**
     * Expand state that persists across setTimetable calls and is flipped only in onClick.
     */
    private boolean expanded = false;
    
    public AdjustmentsOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Placeholder content: setTimetable removes it and inflates its own layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_adjustments_frame,this);
        setOrientation(VERTICAL);
    }

    public void setTimetable(Itinerary itinerary) {
        // Removes the previous layout entirely, which is why every view reference below is looked
        // up again on each call.
        removeAllViews();
        
        /*
         * Inflate one of the view_adjustments layouts, depending on whether the itinerary contains a via point.
         */
        if (itinerary.isPointPresent(2))
            LayoutInflater.from(getContext()).inflate(R.layout.view_adjustments_via, this);
        else
            LayoutInflater.from(getContext()).inflate(R.layout.view_adjustments, this);
        
        TextView startTextView = (TextView) findViewById(R.id.tv_start);
        TextView startRegionTextView = (TextView) findViewById(R.id.tv_start_region);
        TextView destTextView = (TextView) findViewById(R.id.tv_dest);
        TextView destRegionTextView = (TextView) findViewById(R.id.tv_dest_region);
        toggleButton = (ImageView) findViewById(R.id.btn_adjustments_toggle);
        adjustmentsTable = (ViewGroup) findViewById(R.id.tbl_adjustments);
                
        divider = findViewById(R.id.divider);

        // Point 0 is the start, point 1 the destination and point 2 the optional via point, which
        // also chose the layout above.
        fillStopViews(itinerary.getPoint(0), startTextView, startRegionTextView);
        fillStopViews(itinerary.getPoint(1), destTextView, destRegionTextView);
        if (itinerary.isPointPresent(2)) {
            TextView viaTextView = (TextView) findViewById(R.id.tv_via);
            TextView viaRegionTextView = (TextView) findViewById(R.id.tv_via_region);
            fillStopViews(itinerary.getPoint(2), viaTextView, viaRegionTextView);
        }
        
        // The new layout's table is emptied before rows are added, so the result depends only on
        // this itinerary.
        adjustmentsTable.removeAllViews();
        
        // Set once any row survives the filters; it decides below whether the toggle is usable.
        boolean rowAdded = false;
        
        if (itinerary.hasAdjustments()) {
            ViewGroup table = adjustmentsTable;
            Adjustments adjustments = itinerary.getAdjustments();
            // This form supplies the field and option labels; if it is null, no rows are added and
            // the toggle is hidden.
            FormScreen form = ResourceManager.getInstance().tryGetAdjustment("vba");

            if (form != null) {
                for (Map.Entry<String, Object> entry : adjustments.getAdjustments().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Each adjustment key names a form field, which provides both the key label
                    // and the labels of its options.
                    FormItem field = form.findField(key);

                    // Skip values equal to the field's default
                    Object defaultValue = field.getContent().getValue();
                    // A null default never matches, so such values are always shown. Example:
                    // default "fast" with value "fast" skips the row; value "slow" adds one.
                    if (defaultValue != null && defaultValue.equals(value)) {
                        continue;
                    }

                    String keyName = field.getLabel().getText();
                    String valueName = "";

                    // A String is one option value shown by its option label, a List holds several
                    // option values, and any other type leaves valueName empty.
                    if (value instanceof String) {
                        // single select
                        valueName = field.getOptionByValue((String) value).getLabel().getText();
                    } else if (value instanceof List) {
                        // multiselect
                        @SuppressWarnings("unchecked")
                        List<Object> list = (List<Object>) value;
                        StringBuilder valueSb = new StringBuilder();
                        boolean valueSet = false;
                        // Non-String elements and options with blank labels are dropped and the
                        // rest are joined with ", ", so labels "Bus", "", "Tram" give "Bus, Tram".
                        for (Object o : list) {
                            if (o instanceof String) {
                                String valueString = field.getOptionByValue((String) o).getLabel().getText();
                                if (StringUtils.isBlank(valueString)) {
                                    continue;
                                }
                                if (valueSet) {
                                    valueSb.append(", ");
                                }
                                valueSb.append(valueString);
                                valueSet = true;
                            }
                        }
                        valueName = valueSb.toString();
                    }

                    // A row is added only if the key label or the value label has at least one
                    // visible character.
                    if (!(StringUtils.isGraphic(keyName) || StringUtils.isGraphic(valueName))) {
                        continue;
                    }
                    
                    // The table is passed as parent only for layout params; the row is attached by
                    // addView below.
                    View tableRow = LayoutInflater.from(getContext()).inflate(R.layout.tablerow_adjustment, table,false);
                    TextView rowKey = (TextView) tableRow.findViewById(R.id.tv_key);
                    TextView rowValue = (TextView) tableRow.findViewById(R.id.key_value);
                    rowKey.setText(keyName);
                    rowValue.setText(valueName);
                    
                    table.addView(tableRow);
                    rowAdded = true;
                }
            }
        }
        
        if (!rowAdded) {
            toggleButton.setVisibility(INVISIBLE);
            // The invisible button still takes up layout space, so its width shrinks to 10 dp (10
            // × density px, e.g. 20 px at density 2).
            toggleButton.getLayoutParams().width = (int) (10 * getResources().getDisplayMetrics().density);
            adjustmentsTable.setVisibility(View.GONE);
        } else {
            toggleButton.setVisibility(VISIBLE);
            toggleButton.setOnClickListener(this);
            toggleButton.setImageResource(R.drawable.ic_expand);
            
            // Applies the stored expand state directly, without animation.
            setDetailsVisible(expanded);
        }
    }

    private static void fillStopViews(AbstractPoint stop, TextView nameView, TextView regionView) {
        nameView.setText(stop.getName());
        regionView.setText(stop.getRegion());
        if (regionView.getText() != null)
            regionView.setText(regionView.getText());

    }
    
    /**
     * Sets table and divider together; both are shown when expanded and removed from layout when
     * collapsed.
     */
    private void setDetailsVisible(boolean visible) {
        if (adjustmentsTable != null)
            adjustmentsTable.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btn_adjustments_toggle)
            return;
        
        // The new state comes from the flag rather than from view visibility, because a running
        // animation may leave the visibility partway through a change.
        boolean newState = !expanded; // Toggles viewState; we do not rely on getVisibility() because we don't know which parts of the animation already took place.

        if (newState == expanded)
            return;
        
        expanded = newState;
        
        // Target visibility is set temporarily so the measure below returns the height of the new
        // state.
        adjustmentsTable.setVisibility(expanded ? View.VISIBLE : View.GONE);
        toggleButton.setImageResource(expanded ? R.drawable.ic_collapse : R.drawable.ic_expand);

        /*
         * Measure the future size of this view to calculate the animation,
         * then restore the current measured height.
         */
        int forSureWidth = this.getMeasuredHeight();
        
        Animation existingAnimation = getAnimation();
        // A still-running resize animation has resetPadding called before measuring, so the target
        // height is measured independently of the animation in progress.
        if (existingAnimation instanceof ViewResizeAnimation && !existingAnimation.hasEnded())
            ((ViewResizeAnimation) existingAnimation).resetPadding();
        
        // Fixed current width and unbounded height give the natural height for the new state.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        
        // Animates from the height currently on screen to the measured target height.
        ViewResizeAnimation resizeAnimation = new ViewResizeAnimation(this, getHeight(), getMeasuredHeight());
        
        // Puts back the old measured height so the animation starts from the current size.
        setMeasuredDimension(getMeasuredWidth(), forSureWidth);
        // Both parts stay visible while the height animates; onAnimationEnd hides them again if
        // the view ended collapsed.
        adjustmentsTable.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        
        clearAnimation();
        resizeAnimation.setAnimationListener(this);
        // Runs for 75 ms at a constant rate.
        resizeAnimation.setDuration(75);
        resizeAnimation.setInterpolator(new LinearInterpolator());
        resizeAnimation.finish();
        
        setAnimation(resizeAnimation);
        startAnimation(resizeAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Applies the final visibility once the height animation is over.
        setDetailsVisible(expanded);
        
        if (animation instanceof ViewResizeAnimation)
            ((ViewResizeAnimation) animation).resetPadding();
        // Returning to wrap_content lets later content changes resize the view normally.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ignore
    }
}
