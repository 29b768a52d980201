/*
 * A form screen made of titled blocks; getters return empty constants for a missing title or
 * missing blocks.
 */
package app.transit;

public class FormScreen implements Presence {

	static {
		FormScreen.class.getSimpleName();
	}

	public static final FormScreen EMPTY = new EmptyFormScreen();

	public FormScreen() {
		// nothing
	}

	@Override
	public boolean isPresent() {
		return true;
	}

	public final LocalizedText getTitle() {
		return (title == null) ? LocalizedText.EMPTY : title;
	}

	public final FormBlock[] getBlocks() {
		return (layout_blocks == null) ? FormBlock.EMPTY_ARRAY : layout_blocks;
	}

	/**
	 * True when any block has hasIncompleteField, that is, at least one field that is not hidden.
	 */
	public final boolean hasContentBlock() {

		final FormBlock[] blocks = getBlocks();
		for(FormBlock block : blocks) {
			if(block.hasIncompleteField()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first field, across blocks in order, whose name equals name, else
	 * FormItem.EMPTY; a null name throws NullPointerException.
	 */
	public final FormItem findField(String name) {

		final FormBlock[] blocks = getBlocks();
		for(FormBlock block: blocks) {
			for(FormItem item: block.getFields()) {
				if(name.equals(item.getName())) {
					return item;
				}
			}
		}
		return FormItem.EMPTY;
	}

	private FormBlock[] layout_blocks;

	private LocalizedText title;
}
