/*
 * Holds one row for StationInfoAdapter: text, optional subtext, an icon resource and a type that
 * picks the separator or content layout.
 */
package app.transit;

public final class StationInfoItem {
    public String text;
    public String subtext;
    public int iconRes;
    public int type;	// 0 = group, 1 = factual, 2 = action
    private Object tag;
    public StationInfoItem(String text, int iconRes, int type) {
        this.text = text;
        this.subtext = null;
        this.iconRes = iconRes;
        this.type = type;
        this.tag = null;
    }
}
