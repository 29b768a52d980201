/*
 * Shared span instances and helpers for styling SpannableStringBuilders. The two colour spans read
 * their colours from application resources when the class is initialised. That requires
 * EosApplication.getInstance() to return the application on first use.
 */
package app.transit;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class TextSpans {
	private static final String TAG = TextSpans.class.getSimpleName();

	public static final RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.2f);
	private static final RelativeSizeSpan largerSizeSpan = new RelativeSizeSpan(1.4f);

	public static final RelativeSizeSpan smallSizeSpan = new RelativeSizeSpan(0.9f);
	public static final RelativeSizeSpan tinySizeSpan = new RelativeSizeSpan(0.72f);
	private static final StyleSpan italicStyleSpan = new StyleSpan(android.graphics.Typeface.ITALIC);
	public static final ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(
			EosApplication.getInstance().getResources().getColor(R.color.text_black));
	public static final ForegroundColorSpan greyColorSpan = new ForegroundColorSpan(
			EosApplication.getInstance().getResources().getColor(R.color.text_grey));
	private TextSpans() {
	}

	/**
	 * The argument is reused only when it is already a SpannableStringBuilder, and it is then
	 * cleared in place. Any other sequence, including null, gives a new empty builder.
	 */
	public static SpannableStringBuilder toEmptyBuilder(CharSequence charSequence) {
		if (charSequence instanceof SpannableStringBuilder)
			return clearBuilder((SpannableStringBuilder) charSequence);
		else
			return new SpannableStringBuilder();
	}

	/**
	 * The same span objects are shared by all callers. Setting one again on a builder moves its
	 * range, so each builder holds at most one grey/small range from these.
	 */
	public static SpannableStringBuilder applyGreySmall(SpannableStringBuilder builder, int start, int end) {
		builder.setSpan(greyColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(smallSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public static SpannableStringBuilder clearBuilder(SpannableStringBuilder builder) {
		// Removes both the spans and the text, so a reused builder carries no styling from earlier
		// content.
		builder.clearSpans();
		builder.clear();
		return builder;
	}
}
