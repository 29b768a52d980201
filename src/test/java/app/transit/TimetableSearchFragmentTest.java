package app.transit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

@RunWith(RobolectricTestRunner.class)
public class TimetableSearchFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            System.out.println("frag " + f + " " + f.isResumed() + " " + f.isVisible());
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void searchForm() throws Exception {
        MainTabActivity activity = AppRunner.start(MainTabActivity.createStartIntent("timetable", null)
                .setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class)).get();
        TimetableSearchFragment search = find(activity, TimetableSearchFragment.class);
        View from = search.getView().findViewById(R.id.searchrow_from);
        AutoCompleteTextView input = from.findViewById(R.id.tv_autocomplete);
        input.requestFocus();
        input.setText("Hauptb");
        AppRunner.idleUntil(() -> input.isPopupShowing(), 5000);
        System.out.println("popup " + input.isPopupShowing() + " count " + (input.getAdapter() == null ? -1 : input.getAdapter().getCount()));
        System.out.print(AppRunner.screenText(activity.getWindow().getDecorView()));
    }
}
