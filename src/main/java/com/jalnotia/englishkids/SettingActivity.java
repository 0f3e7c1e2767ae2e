/*
 * Hosts the settings. It titles the shared fragment layout, makes the back button finish the
 * screen, and places a SettingFragment in main_fragment under the tag "fragment".
 */
package com.jalnotia.englishkids;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.englishkids.fragment.SettingFragment;

/**
 * The settings, opened from the home menu.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_fragment);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.menu_setting);
        findViewById(R.id.img_back).setOnClickListener(view -> finish());

        // Adds the fragment only on a fresh start, because after a recreation the fragment manager
        // restores the one it already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment, new SettingFragment(), "fragment")
                    .commit();
        }
    }
}
