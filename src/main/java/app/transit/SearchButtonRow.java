/*
 * Binds the search button row: a click sends action 0 to the host, and the label is looked up from
 * "btn_searching" or "btn_search" combined with labelKey. The label follows the host's expanded
 * state on attach and the row's visibility afterwards; SearchPanel.setExpanded passes the same
 * flag to each row's setVisible.
 */
package app.transit;

import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public final class SearchButtonRow extends ViewRow implements View.OnClickListener {

    private final String labelKey;

    public SearchButtonRow(String labelKey) {
        super(R.id.btn_search);
        this.labelKey = labelKey;
    }

    @Override
    protected final void attachView(View view) {
        super.attachView(view);
        view.setOnClickListener(this);
        updateLabel((TextView) view, getHost().isExpanded());
    }

    @Override
    protected final void detachView(View view, boolean permanent) {
        super.detachView(view, permanent);
        // The listener is removed on every detach, so the old view no longer calls this row.
        view.setOnClickListener(null);
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (hasView()) {
            updateLabel((TextView) getView(), visible);
        }
    }

    @Override
    public final void onClick(View v) {
        notifyHost(0);
    }

    private void updateLabel(TextView view, boolean visible) {
        String prefix = visible ? "btn_searching" : "btn_search";
        String keyLabel = ResourceLookup.findStringResourceMin(getContext(), 1,
                prefix, labelKey);
        view.setText(keyLabel);
    }

}
