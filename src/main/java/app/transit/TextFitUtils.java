package app.transit;

import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextFitUtils {

  static {
    TextFitUtils.class.getSimpleName();
  }

  /**
   * Sets background while keeping view paddings intact
   *
   * @param background backround to set
   * @param view to set background on
   */
  @SuppressWarnings("deprecation")
  public static void setBackground(Drawable background, View view) {
    // Padding is read before setBackgroundDrawable because that call can replace the padding with
    // the drawable's own.
    int bottom = view.getPaddingBottom();
    int left = view.getPaddingLeft();
    int right = view.getPaddingRight();
    int top = view.getPaddingTop();
    view.setBackgroundDrawable(background);
    view.setPadding(left, top, right, bottom);
  }

  /**
   * Fits the text into the view's fixed layout width, starting from a default size of 20sp.
   *
   * @param view to fit text in
   * @param textToFit that is fitted into the view
   * @param paintObject paint object that is reused to save performance
   */
  public static void fitText(TextView view, String textToFit, TextPaint paintObject) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // Reads LayoutParams.width, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) come out negative after
    // subtracting padding and are rejected.
    float viewWidth = params.width - view.getPaddingLeft() - view.getPaddingRight();
    if (viewWidth < 0) {
      throw new IllegalArgumentException("View needs to have fixed width");
    }
    final float defaultSizeSp = 20.0f;
    fitTextToWidth(view, defaultSizeSp, textToFit, paintObject, viewWidth);
  }

  /**
   * Text fitting text to an existing view.
   * <p/>
   * The calculation will calculate a text size matching the requirement to be within view's width.
   *
   * @param view to fit text in
   * @param defaultSpSize desired default text size defined in sp units; to be used
   * @param textToFit that is fitted into the view
   * @param paintObject paint object that is reused to save performance
   * @param viewWidth determines the maximal width
   */
  public static void fitTextToWidth(TextView view, float defaultSpSize, String textToFit, TextPaint paintObject, float viewWidth) {
    paintObject.setTypeface(view.getTypeface());
    // scaledDensity includes the user's font scale and converts sp to px. At 3.0, for example,
    // 20sp is 60px, the minimum is 30px and the step is 1.5px.
    float density = view.getResources().getDisplayMetrics().scaledDensity;
    // The floor is fixed at 10sp.
    final float minSize = 10.0f * density;
    final float defaultSize = defaultSpSize * density;
    final float stepSize = 0.5f * density;

    float fontSize = findFittingSize(textToFit, minSize, defaultSize, stepSize, viewWidth, paintObject);

    view.setText(textToFit);
    // Sizes were already converted to pixels above, so the unit must be PX to avoid scaling them a
    // second time.
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
  }

  /**
   * Find the largest fitting textSize for the given constraints.<br>
   * <p/>
   * Note: The algorithm may theoretically deliver local optimums for extreme (unrealistic) input
   * values.
   *
   * @param text text to be fit inti viewWidth
   * @param minSize smallest text size in pixels to try
   * @param defaultSize largest text size in pixels, tried first
   * @param stepSize step in pixels by which the search borders move
   * @param viewWidth available width in pixels
   * @param paintObject paint object used for measuring
   * @return the text size in pixels
   */
  private static float findFittingSize(String text, float minSize, float defaultSize, float stepSize, float viewWidth, TextPaint paintObject) {
    // The default comes from fitTextToWidth's defaultSpSize, so any value below 10sp lands here.
    if (minSize > defaultSize) {
      throw new IllegalArgumentException("minSize > maxSize");
    }
    if (minSize < 0) {
      throw new IllegalArgumentException("minSize < 0");
    }
    if (stepSize <= 0) {
      throw new IllegalArgumentException("step <= 0");
    }
    if (viewWidth < 0) {
      throw new IllegalArgumentException("viewWidth < 0");
    }
    // try default size first
    paintObject.setTextSize(defaultSize);
    float textWidth = paintObject.measureText(text);
    // The comparison is strict, so text exactly as wide as the view counts as not fitting.
    if (textWidth < viewWidth) {
      return defaultSize;
    }

    // default does not fit - find via binary search
    float leftBorder = minSize;
    float rightBorder = defaultSize;
    float probeSize = rightBorder;
    // lastFittingSize starts at the default, which is known not to fit. The leftBorder check below
    // ensures it has been overwritten before it is returned.
    float lastFittingSize = rightBorder;
    // Borders jump one stepSize past each probe, so the loop ends once the window is narrower than
    // a step; it does not converge to an exact width.
    while (leftBorder <= rightBorder) {
      // With min 30, default 60 and step 1.5, the first probe is 45. If it fits, the window
      // becomes 46.5 to 60; if not, 30 to 43.5.
      probeSize = (leftBorder + rightBorder) * 0.5f;
      paintObject.setTextSize(probeSize);
      textWidth = paintObject.measureText(text);
      if (textWidth < viewWidth) {
        leftBorder = probeSize + stepSize;
        lastFittingSize = probeSize;
      } else {
        rightBorder = probeSize - stepSize;
      }
    }
    // last probe too wide: use the last fitting size, if any probe fitted
    if (textWidth >= viewWidth && leftBorder > minSize) {
      return lastFittingSize;
    }

    return probeSize;
  }
}
