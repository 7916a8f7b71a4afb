/*
 * Shows one switch bound straight to a shared preference. Its starting state is read from the
 * "push" file, on when the key was never written, and each toggle writes the new value back at
 * once. The toolbar's up arrow closes the screen with the same slide animation the other screens
 * use on back.
 */
package org.dorteza.movie;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import org.dorteza.movie.utils.ActivityHelper;

/**
 * Settings screen, opened from the account screen's "settings" row. Its switch turns push
 * notifications on and off: the "status" key of the "push" preferences, which
 * MyFirebaseMessagingService reads (absent = on) before showing a notification.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views inflated afterwards use it.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.screens_a_settings_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);
        SwitchCompat pushSwitch = findViewById(R.id.push_switch);
        // setChecked runs before the listener is attached, so showing the stored value does not
        // write it back.
        pushSwitch.setChecked(prefs.getBoolean("status", true));
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A later read in this process therefore already sees the new value.
        pushSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                prefs.edit().putBoolean("status", isChecked).apply());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here. Returning true tells the framework the press is
        // consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
