/*
 * Base row for a settings-style list. Each row holds a context and an optional AdjustmentItem, and
 * builds its own view: inflateView inflates the row layout and passes it to bindView. bindView
 * joins the title, a grey description and the subclass summary into one styled text. It shows a
 * check box according to getCheckState and an icon when a bitmap for iconUrl can be loaded, then
 * registers the row itself as the view's click listener. Subclasses supply getSummary and onClick,
 * and may override the title, check state, selectability and row type.
 */
package app.transit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public abstract class AdjustmentRow implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = AdjustmentRow.class.getSimpleName();

    /**
     * A single builder is reused across binds; bindView empties it through TextSpans.clearBuilder
     * first, so rebinding never appends to text from an earlier bind.
     */
    private final SpannableStringBuilder content = new SpannableStringBuilder();
    private final Context context;
    private final AdjustmentItem detail;
    /**
     * Only stored and returned by the accessors below; bindView does not read it.
     */
    private boolean highlighted = false;
    private String iconUrl;

    public AdjustmentRow(Context context, AdjustmentItem detail) {
        this.context = context;
        this.detail = detail;
    }

    public AdjustmentItem getDetail() {
        return detail;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * Normal rows report type 0; SeparatorRow overrides this with 1 and uses its own layout.
     */
    public int getRowType() {
        return 0;
    }

    public View inflateView(final LayoutInflater inflater, final ViewGroup parent) {
        View view = inflater.inflate(R.layout.row_adjustment, parent, false);
        view = bindView(view);
        return view;
    }

    /**
     * Span offsets example: title "Bus" gives titleLength 3. Description "Lines" is appended after
     * a newline, and the grey span covers 3..9, which includes that newline. The summary follows
     * another newline, and the small-size span runs from 3 to the end, so only the title keeps the
     * normal style.
     */
    public View bindView(View view) {
        final TextView contentTV = (TextView) view.findViewById(R.id.tv_content);
        final ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.adjustment_row_chekbox);
        final SpannableStringBuilder spannableStringBuilder = TextSpans.clearBuilder(content);

        int titleLength = 0;
        final String title = getTitle();
        if (StringUtils.isGraphic(title)) {
            spannableStringBuilder.append(title);
            titleLength = spannableStringBuilder.length();
        }

        // Tracks the end of the text written so far, so the summary gets a leading newline only
        // when a title or description comes before it.
        int insertedLength = titleLength;
        final String description = detail != null ? detail.getDescription() : null;
        if (StringUtils.isGraphic(description)) {
            if (titleLength > 0) spannableStringBuilder.append("\n");
            spannableStringBuilder.append(description);
            insertedLength = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(TextSpans.greyColorSpan, titleLength, insertedLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        final CharSequence summary = getSummary();
        if (StringUtils.isGraphic(summary)) {
            if (insertedLength > 0) spannableStringBuilder.append("\n");
            spannableStringBuilder.append(summary);
        }

        // Everything after the title is shown in the small text size
        spannableStringBuilder.setSpan(TextSpans.tinySizeSpan, titleLength, spannableStringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV.setText(spannableStringBuilder);

        // A state of 0 hides the check box, 2 shows it checked, and any other non-zero value shows
        // it unchecked.
        final int checkState = getCheckState();
        if (checkState != 0) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(checkState == 2);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // The icon is hidden before the lookup, so a reused view never keeps an old image when
        // iconUrl is null or no bitmap is available.
        icon.setVisibility(View.GONE);
        if (iconUrl != null) {
            final Bitmap bm = ResourceManager.getInstance().getBitmap(iconUrl);
            if (bm != null) {
                icon.setImageBitmap(bm);
                icon.setVisibility(View.VISIBLE);
            }
        }

        // The row object itself receives clicks; clearClickListener below detaches it from a view
        // again.
        view.setOnClickListener(this);
        return view;
    }

    public String getTitle() {
        return detail != null ? detail.getName() : null;
    }

    /**
     * The default of 0 means rows show no check box unless a subclass overrides this.
     */
    protected int getCheckState() {
        return 0;
    }

    /**
     * Clears the click listener of row. This ensures that no onClick method will be called for that view
     *
     * @param view Row view which the listener should be cleared
     */
    public static void clearClickListener(View view) {
        view.setOnClickListener(null);
    }

    public abstract CharSequence getSummary();

    protected final Context getContext() {
        return context;
    }

    public final void setHighlighted(boolean value) {
        highlighted = value;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }
}
