/*
 * Pager adapter with a fixed count of two pages whose keys are their positions; a view belongs to
 * a page when its tag equals that position.
 */
package app.transit;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class PageCountAdapter extends PagerAdapter {
    private final int pageCount;

    public PageCountAdapter() {
        pageCount = 2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The boxed position is the page key, so page views must carry an Integer tag of the same
        // value for isViewFromObject to match them.
        return position;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object tag) {
        Object tag2 = view.getTag();
        return (tag2 != null) && tag2.equals(tag);
    }
}
