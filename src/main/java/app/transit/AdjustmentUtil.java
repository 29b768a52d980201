/*
 * Turns a form description, made of blocks of fields, into settings data. putDefaults fills a
 * key-to-value map with defaults. buildRows creates a separator row for each block and an item and
 * row for each field, registering one listener on every item. matchesAdjustments compares a stored
 * map with the form's defaults. The map given to buildRows supplies each field's starting value,
 * keyed by field name.
 */
package app.transit;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdjustmentUtil {
  @SuppressWarnings("unused")
  private static final String LOG_TAG = AdjustmentUtil.class.getSimpleName();

  /**
   * Adds a field's content value only when the field has a name, is marked isSendDefault, the map
   * has no non-null entry for that name and the value is non-null. Existing entries are never
   * overwritten.
   */
  public static void putDefaults(FormScreen table_of_content, HashMap<String, Object> map) {
    assert map != null;
    assert table_of_content != null;
    Object value;
    for (FormBlock form_block : table_of_content.getBlocks()) {
      for (FormItem form_item : form_block.getFields()) {
        String key = form_item.getName();
        if (key != null && form_item.isSendDefault() && map.get(key) == null && (value = form_item.getContent().getValue()) != null) {
          map.put(key, value);
        }
      }
    }
  }


  public static List<AdjustmentRow> buildRows(Context ctx, FormScreen table_of_content, HashMap<String, Object> map, OnAdjustmentChangedListener listener) {
    Object value;
    ArrayList<AdjustmentRow> rows = new ArrayList<AdjustmentRow>();
    for (FormBlock form_block : table_of_content.getBlocks()) {

      // Null blocks and fields are replaced by their EMPTY placeholders, so the headline, label
      // and description lookups still have objects to call.
      FormBlock group = form_block == null ? FormBlock.EMPTY : form_block;
      rows.add(new SeparatorRow(ctx, group.getHeadline().getText()));
      for (FormItem form_item : group.getFields()) {
        FormItem formItem;
        AdjustmentRow row;
        AdjustmentItem detail;
        if (form_item == null) {
          formItem = FormItem.EMPTY;
        } else {
          formItem = form_item;
        }
        String label = formItem.getLabel().getText();
        String description = formItem.getDescription().getText();
        String key = formItem.getName();
        // A missing key gives null, which the item constructors turn into the default. The casts
        // below need a String for the two single-value kinds and a List<String> for
        // DefaultOptionContent.
        value = map.get(key);
        FormChoice content = formItem.getContent();
        AdjustmentChoice[] choices = toChoices(content.getChoices());
        // The content class picks both the item and the row: StringChoice gives a toggle,
        // StringSetting a single-choice dialog, and DefaultOptionContent a multi-choice dialog.
        // The checks run in this order, and any other class ends in a RuntimeException.
        if (content instanceof StringChoice) {
          detail = new StringAdjustmentItem(label, description, key, ((StringChoice) content).getDefaultOption(), (String) value, choices);
          row = new ToggleAdjustmentRow(ctx, (StringAdjustmentItem) detail);
        } else if (content instanceof StringSetting) {
          detail = new StringAdjustmentItem(label, description, key, ((StringSetting) content).getDefaultOption(), (String) value, choices);
          row = new SingleChoiceDialog(ctx, (StringAdjustmentItem) detail);
        } else if (content instanceof DefaultOptionContent) {
          detail = new ListAdjustmentItem(label, description, key, ((DefaultOptionContent) content).getDefaultOption(), (List<String>) value, choices);
          row = new MultiChoiceDialog(ctx, (ListAdjustmentItem) detail);
        } else {
          throw new RuntimeException("Unknown object class: " + content.getClass().getName());
        }
        // Rows marked highlighted here are the ones AdjustmentAdapter leaves out.
        row.setHighlighted(formItem.isHidden());
        row.setIconUrl(formItem.getImageName());
        // Registered after construction, so the starting value set in the constructor produces no
        // callback.
        detail.registerObserver(listener);
        detail.setDirty(formItem.isSendDefault());
        rows.add(row);
      }
    }
    return rows;
  }

  /**
   * Maps each SelectOption to an AdjustmentChoice of its value, label text and image name, keeping
   * order and length.
   */
  private static AdjustmentChoice[] toChoices(SelectOption[] selection) {
    AdjustmentChoice[] list = new AdjustmentChoice[selection.length];
    for (int i = 0; i < selection.length; i++) {
      SelectOption setting = selection[i];
      list[i] = new AdjustmentChoice(setting.getValue(), setting.getLabel().getText(), setting.getImageName());
    }
    return list;
  }

  /**
   * Returns false at the first field whose default and stored value are both non-null and unequal.
   * A null map, a missing key or a null default all count as matching: default "x" with stored "y"
   * gives false, while "x" with no entry gives true.
   */
  public static boolean matchesAdjustments(FormScreen table_of_content, Adjustments adj) {
    HashMap<String, Object> currentState = adj.getAdjustments();
    if (currentState == null) {
      return true;
    }
    assert table_of_content != null;
    assert currentState != null;
    for (FormBlock form_block : table_of_content.getBlocks()) // iterate groups
    {
      for (FormItem form_item : form_block.getFields()) // iterate items
      {
        // check if current value differs from default
        String key = form_item.getName();
        Object defaultValue = form_item.getContent().getValue();
        Object currentValue = currentState.get(key);
        if (!(defaultValue == null || currentValue == null || defaultValue.equals(currentValue))) {
          return false;
        }
      }
    }
    return true;
  }
}
