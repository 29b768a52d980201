/*
 * Shows a screen with no title and no action bar, holding one list filled by UUIDListAdapter.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import eos.UUIDListAdapter;

public class UUIDActivity extends AppCompatActivity {
    @SuppressWarnings("hiding")
    private static final String LOG_TAG = UUIDActivity.class.getSimpleName();
    
    private ListView listView;
    private UUIDListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_uuid);
        
        listView = (ListView) this.findViewById(R.id.uuid_list);
        
        // Relies on the activity theme supplying a support action bar to hide.
        this.getDelegate()
            .getSupportActionBar()
            .hide();
        
        adapter = new UUIDListAdapter(this);
        listView.setAdapter(adapter);
    }
}
