package de.allavan.uptrade.eoslib.view.titlebar;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.transit.ViewIds;
import app.transit.TextFitUtils;
import app.transit.Colors;
import app.transit.Drawables;

@Deprecated
public class TitleBar extends RelativeLayout {

	static {
		TitleBar.class.getSimpleName();
	}
	
	private TextView titleView;
	private ImageButton imageButton;
	
	private Button rightButton;
	private ViewGroup rightGroup;
	private ProgressBar progressBar;

	private int progressCount;
	
	@Deprecated
	public void setShadow(boolean show) {
		if (show) {
			setBackgroundResource(Drawables.titlebar_background);
		}
		else {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
			}
			// Hiding the shadow shrinks a fixed height by 3 dp, e.g. 6 px at density 2. Each call with
			// false subtracts again; MATCH_PARENT and WRAP_CONTENT stay as they are.
			if (layoutParams.height > 0) {
				layoutParams.height -= (int) (3f * getResources().getDisplayMetrics().density);
			}
			setLayoutParams(layoutParams);
			setBackgroundResource(Drawables.titlebar_background_color);
		}

	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public Button getRightButton() {
		// The button is looked up and tinted once, on the first call. Its id is then changed, so a
		// lookup by the old id no longer finds it.
		if (rightButton == null) {
			if (rightButton == null) {
				rightButton = (Button) findViewById(ViewIds.titlebar_rightgroup_btn);
				rightButton.setId(ViewIds.titlebar_button);

				Drawable buttonBackground = getContext().getResources().getDrawable(Drawables.eoslib_button_background);
				buttonBackground.setColorFilter(
						getContext().getResources().getColor(Colors.tickeos_header_button),
						PorterDuff.Mode.MULTIPLY
				);
				TextFitUtils.setBackground(buttonBackground, rightButton);
				
				rightGroup.setVisibility(View.VISIBLE);
			}
		}
		return rightButton;
	}
	
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public TextView getTitleTextView() {
		return titleView;
	}
	
	public ImageButton getImageButton() {
		return imageButton;
	}
	
	public void setRightView(View rightView) {
		rightGroup.removeAllViews();
		if (rightView != null) {
			rightGroup.addView(rightView);
			rightGroup.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the group's space in the layout.
			rightGroup.setVisibility(View.INVISIBLE);
		}
	}
	
	public ViewGroup getRightGroup() {
		return rightGroup;
	}
	
	/**
	 * Reference count: each true needs a matching false. A false at zero is ignored. The bar shows
	 * while the count is above zero.
	 */
	public void setProgressVisible(boolean visible) {
		
		if (visible) {
			progressCount++;
		}
		else if (progressCount > 0) {
			progressCount--;
		}
		progressBar.setVisibility(progressCount > 0 ? View.VISIBLE : View.GONE);
	}

	protected TitleBar() {
		super(null);
	}
}
