/*
 * Base for rows that open a dialog listing the item's choices when tapped. Subclasses supply the
 * layout for each choice, say whether several choices may be selected, and read and write each
 * choice's checked state. This class is the dialog's cancel listener and button listener.
 */
package app.transit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public abstract class DialogAdjustmentRow extends AdjustmentRow implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = DialogAdjustmentRow.class.getSimpleName();

    /**
     * Reused for every dialog, so each showDialog call creates a fresh dialog with the same title,
     * buttons and adapter.
     */
    private AlertDialog.Builder dialogBuilder;

    protected abstract int getChoiceLayout();

    protected abstract boolean isChoiceChecked(int i);

    protected abstract boolean isMultipleChoice();

    protected abstract void setChoiceChecked(int i, boolean z);

    public DialogAdjustmentRow(Context context, AdjustmentItem item) {
        super(context, item);
        // Built once in the constructor. It calls getChoiceLayout before subclass constructor
        // bodies run, so that method must not rely on subclass fields.
        this.dialogBuilder = new AlertDialog.Builder(getContext()).setTitle(getDetail().getName()).setCancelable(true).setOnCancelListener(this).setPositiveButton((getContext().getString(R.string.ok)), this).setNegativeButton((getContext().getString(R.string.cancel)), this).setAdapter(new AdjustmentChoiceAdapter(this, getContext(), getChoiceLayout(), getDetail().getChoices()), null);
    }

    protected void showDialog() {
        AlertDialog create = this.dialogBuilder.create();
        ListView listView = create.getListView();
        listView.setItemsCanFocus(false);
        // 2 and 1 are ListView's multiple-choice and single-choice modes.
        listView.setChoiceMode(isMultipleChoice() ? 2 : 1);
        create.show();
        AdjustmentChoice[] choices = getDetail().getChoices();
        // Checked states are applied after show(). In single-choice mode only the checked item is
        // set; in multiple-choice mode every item is set, so unchecked choices are cleared as
        // well.
        for (int i = 0; i < choices.length; i++) {
            boolean isChoiceChecked = isChoiceChecked(i);
            if (isChoiceChecked || isMultipleChoice()) {
                listView.setItemChecked(i, isChoiceChecked);
            }
        }
    }

    @Override
    public void onClick(View view) {
        showDialog();
    }
}
