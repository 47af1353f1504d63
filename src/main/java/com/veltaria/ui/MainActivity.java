/*
 * The home screen: its button opens the help center, and a preloadPage extra of help_center opens
 * the help center as soon as the screen is created. The static helpCenterAdapter outlives any one
 * instance of this activity, which is why the tests set it to null before each opening.
 */
package com.veltaria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltaria.adapters.HelpItemAdapter;

public class MainActivity extends Activity {

    // Shared with HelpCenter, which reuses the list across openings.
    public static HelpItemAdapter helpCenterAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        findViewById(R.id.help_center_button).setOnClickListener(v -> openHelpCenter());
        // The page a deep link names; help_center is the one page there is.
        if ("help_center".equals(getIntent().getStringExtra("preloadPage"))) {
            openHelpCenter();
        }
    }

    private void openHelpCenter() {
        startActivity(new Intent(this, HelpCenter.class));
    }
}
