/*
 * Appends a place as two lines, its name in black and its description in small grey text, and
 * returns the same builder.
 */
package app.transit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class SpannableFormatter
{
	public static SpannableStringBuilder appendStyledText(SpannableStringBuilder spannable, AbstractPoint place)
	{
		int start = spannable.length();
		spannable.append(place.getName());
		int end = spannable.length();
		// Spans are set only on non-empty ranges, so an empty name or description gets no style.
		if (end > start)
		{
			spannable.setSpan(TextSpans.blackColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		spannable.append("\n");
		start = spannable.length();
		spannable.append(place.getDescription());
		end = spannable.length();
		if (end > start)
		{
			spannable.setSpan(TextSpans.greyColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(TextSpans.smallSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}
}
