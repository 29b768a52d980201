/*
 * Trampoline activity that copies its start intent, extras and data included, retargets the copy
 * to MainTabActivity and finishes itself without showing a layout.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the tab start intents from {@link MainTabActivity#createStartIntent(String, Bundle)}:
 * hands the intent on to MainTabActivity and finishes.
 */
public class LinkStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent(getIntent());
        intent.setClass(this, MainTabActivity.class);
        startActivity(intent);
        // Finishing right after the start leaves nothing of this activity on the back stack.
        finish();
    }
}
