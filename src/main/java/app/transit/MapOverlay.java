/*
 * Base for drawn map objects: it holds the element an overlay shows, and subclasses define
 * selection and removal.
 */
package app.transit;

public abstract class MapOverlay {
	private OverlayElement item = null;
	public abstract void setSelected(boolean selected);
	public abstract void remove();
	public void update(OverlayElement item) {
		setItem(item);
	}
	public void setItem(OverlayElement item) {
		this.item = item;
	}
	public OverlayElement getItem() {
		return item;
	}
}
