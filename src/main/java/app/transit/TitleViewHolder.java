/*
 * Row holder that shows a section's formatted report text, with its remark appended as a grey
 * line.
 */
package app.transit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder implements TitleBinder {
  private BaseSection item;
  private View view;
  private TextView titleView;

  TitleViewHolder(final View itemView) {
    super(itemView);
    view = itemView;

    titleView = (TextView)itemView.findViewById(R.id.tv_title);
  }

  @Override
  public final void bind(final BaseSection item) {
    // The same section instance is not formatted again.
    if (this.item == item) return;
    this.item = item;

    SpannableStringBuilder text = TextSpans.toEmptyBuilder(ReportListAdapter.EMPTY_TEXT);

    ReportTextFormatter.formatReport(item, false, text);
    String remark = item.getRemark();

    if (StringUtils.isGraphic(remark)) {
      int len = text.length();

      // A newline separates the remark only if the report produced text. For example, text of
      // length 5 becomes 6 after the newline, so the grey span runs from 6 to the end.
      if (len > 0) {
        text.append("\n");
        len++;
      }

      text.append(remark);
      text.setSpan(TextSpans.greyColorSpan, len, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    titleView.setText(text);
  }
}
