/*
 * Renders one block of a trip column, either a travelled leg or a gap spacer. bindTrip tints the
 * block with the route colour. For legs longer than two minutes it also shows the line icon or,
 * failing that, the line name, creating those child views lazily and swapping one for the other.
 * TripView reads the chosen colour back through getRouteColor. A click on the report button shows
 * the notices as dialogs.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.BaseSection;
import app.transit.Leg;
import app.transit.TextFitUtils;
import app.transit.TripLeg;

import java.util.Collection;
import java.util.Collections;

public class TripComponentView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Static, so one paint is shared by every instance. It is only handed to
	 * TextFitUtils.fitTextToWidth.
	 */
	private static TextPaint textPaint = new TextPaint();
	
	private ImageView lineIconView;
	private TextView lineNameView;
	private ImageButton reportButton;

	/**
	 * A null value is handled like an empty collection in onClick.
	 */
	private Collection<BaseSection> notices = null;
	/**
	 * Set by bindTrip for present legs and read by TripView to spot adjacent legs of the same
	 * colour.
	 */
	private int routeColor;
	
	public TripComponentView(final Context context) {
		super(context);
		// bindTrip later multiplies this drawable by the route colour. Spacers replace it with a
		// plain colour instead.
		this.setBackgroundResource(R.drawable.bg_tripcomponent);
	}
	
	/**
	 * Always returns true. When the leg is not present, only the spacer colour is set, so routeColor
	 * keeps its old value (0 on a new view).
	 */
	public final boolean bindTrip(final TripLeg leg, final int scheduleIndex) {
		
		if (!leg.isPresent()) {
			int color = getResources().getColor(R.color.tripcomponent_spacer);
			setBackgroundColor(color);
			return true;
		}
		
		final Leg path = leg.getRoute();
		boolean ret = true;

		// A path colour of 0 is replaced by a fixed fallback colour, so the tint and getRouteColor
		// never see 0 for a present leg.
		routeColor = path.getPathColorFor(scheduleIndex);
		if (routeColor == 0) {
			routeColor = 0xff7b7b7b;
		}
		// The background drawable was set in the constructor, so getBackground is non-null here.
		// MULTIPLY tints its pixels with the route colour.
		getBackground().setColorFilter(routeColor,
				PorterDuff.Mode.MULTIPLY);

		// set the line name/icon
		if (leg.getDurationMinutes() > 2) {
			// The icon is only asked for when the path is selectable at this index. Otherwise the
			// name label is shown.
			Drawable pathIcon = path.isSelectableAt(scheduleIndex)? path.getIcon(scheduleIndex, false) : null;
			if (pathIcon != null) {
				// show the line icon and drop the name label if present
				getImgLineIcon().setImageDrawable(pathIcon);
				// getImgLineIcon already adds a newly created view. This check stops a second
				// addView on a view that has a parent, which would throw.
				if (lineIconView.getParent() == null)
					this.addView(lineIconView);
				// Removing the name label lets a rebound view switch from name to icon.
				if (lineNameView != null)
					this.removeView(lineNameView);
			}
			else {
				// show the line name
				TextView tvName = getTvLineName();
				if (tvName.getParent() == null)
					this.addView(tvName);
				tvName.setText(path.getName());
				// The target width comes from the layout params, so they must be set before
				// bindTrip is called, as TripView does.
				TextFitUtils.fitTextToWidth(tvName, 15, path.getName(), textPaint, getLayoutParams().width);

				// set color
				tvName.setTextColor(path.getCategory());

				// remove image view if present
				if (lineIconView != null)
					this.removeView(lineIconView);
			}
		}

		return ret;
	}
	
	/**
	 * Returns 0 until a present leg has been bound.
	 */
	public int getRouteColor() {
		return routeColor;
	}

	@Override
	public void onClick(View v) {
		// Each notice opens its own dialog at once, so several notices stack up as several
		// dialogs.
		if (v == reportButton) {
			Collection<BaseSection> currentNotices = notices;
			if (currentNotices == null)
				currentNotices = Collections.emptyList();
			for (BaseSection notice : currentNotices) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
				builder.setNeutralButton(R.string.accept, null);
				builder.setTitle(notice.getTitle());
				builder.setMessage(notice.getMessage());
				builder.show();
			}
		}
	}
	
	private ImageView getImgLineIcon() {
		if (lineIconView == null) {
			lineIconView = new ImageView(getContext());
			// The icon height is 20 dp. At density 2 that is 40 px.
			float scale = getContext().getResources().getDisplayMetrics().density;
	        LayoutParams lp = new LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT,
			        (int)(20 * scale),
			        Gravity.CENTER);
			lineIconView.setLayoutParams(lp);
			lineIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			this.addView(lineIconView);
		}
		
		return lineIconView;

	}
	
	private TextView getTvLineName() {
		if (lineNameView == null) {
			lineNameView = new TextView(getContext());
	        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
	        lineNameView.setLayoutParams(lp);
	        lineNameView.setGravity(Gravity.CENTER);
	        lineNameView.setMaxLines(1);
	        this.addView(lineNameView);
		}
		
		return lineNameView;
	}
	
	private ImageButton getReportButton() {
		if (reportButton == null) {
			reportButton = new ImageButton(getContext());
			reportButton.setOnClickListener(this);
			reportButton.setImageResource(R.drawable.ic_delete);
			float scale = getContext().getResources().getDisplayMetrics().density;
			// The button is 40 dp square. At density 1.5 it is 60 px, and the top margin shifts it
			// down by that same amount from the centre.
			int buttonSizePx = (int) (40 * scale);
	        LayoutParams lp = new LayoutParams(buttonSizePx, buttonSizePx, Gravity.CENTER);
	        lp.topMargin = buttonSizePx;
	        reportButton.setLayoutParams(lp);
	        this.addView(reportButton);
		}
		
		return reportButton;
	}



}
