package app.transit;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

public final class ReportTextFormatter {

    /**
     * Appends the summary (large; grey when read, black otherwise), then the title in grey on a
     * new line. Expects an empty builder, since the summary spans start at 0. Returns the builder
     * itself.
     */
    public static CharSequence formatReport(BaseSection report, boolean read, SpannableStringBuilder builder) {
        String summary = report.getSummary();
        int sumlen = 0;
        if (StringUtils.isGraphic(summary)) {
            builder.append(summary);
            sumlen = builder.length();

            Object primary = read
                    ? TextSpans.greyColorSpan
                    : TextSpans.blackColorSpan;
            builder.setSpan(primary, 0, sumlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(TextSpans.largeSizeSpan, 0, sumlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String text = report.getTitle();
        if (StringUtils.isGraphic(text)) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(text);
            // Starts at sumlen, so the separating newline is greyed with the title. Wrapped, since
            // setting the shared grey span again would move it off a read summary.
            builder.setSpan(CharacterStyle.wrap(TextSpans.greyColorSpan), sumlen, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

}
