package app.transit;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

@RunWith(RobolectricTestRunner.class)
public class StationMonitorFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (type.isInstance(f) && f.isVisible()) {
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
    public void typeStation() throws Exception {
        MainTabActivity activity = AppRunner.start(MainTabActivity.createStartIntent("monitor", null)
                .setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class)).get();
        StationMonitorFragment monitor = find(activity.getSupportFragmentManager().getFragments(), StationMonitorFragment.class);
        AutoCompleteTextView input = monitor.getView().findViewById(R.id.searchrow_station).findViewById(R.id.tv_autocomplete);
        input.requestFocus();
        input.setText("Postpl");
        AppRunner.idleUntil(() -> input.isPopupShowing(), 5000);
        ListAdapter a = input.getAdapter();
        System.out.println("popup " + input.isPopupShowing() + " count " + (a == null ? -1 : a.getCount()));
        input.getListSelection();
        input.performCompletion();
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        RecyclerView list = monitor.getView().findViewById(R.id.lst_stationmonitor_output);
        AppRunner.idleUntil(() -> list.getAdapter() instanceof DepartureAdapter && list.getChildCount() > 0, 10000);
        System.out.print(AppRunner.screenText(activity.getWindow().getDecorView()));
        AppRunner.writePng(activity, new java.io.File("target/mon1.png"));
    }
}
