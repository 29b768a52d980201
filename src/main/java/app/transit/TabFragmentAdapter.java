/*
 * FragmentStarter subclass that only hands the given fragment to its superclass constructor.
 */
package app.transit;

public class TabFragmentAdapter extends FragmentStarter {
    static {
        TabFragmentAdapter.class.getSimpleName();
    }

    public TabFragmentAdapter(final androidx.fragment.app.Fragment fm) {
        super(fm);
    }
}
