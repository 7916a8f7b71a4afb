/*
 * Shows an invite button that opens the system share chooser with a plain-text message. The
 * message is the share_body text followed by the stored landing page link.
 */
package org.dorteza.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orhanobut.hawk.Hawk;

import org.dorteza.movie.utils.ActivityHelper;

/**
 * Invite screen, opened from the account screen's "invite" row. Its button shares the app's
 * link (Hawk "LANDING_PAGE", stored by the splash) after share_body, the same text the sliders'
 * share action sends.
 */
public class InviteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the inflated layout uses it.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.screens_a_invite_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button inviteButton = findViewById(R.id.invite_bt);
        inviteButton.setOnClickListener(this::shareApp);
    }

    private void shareApp(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The two leading newlines separate the shared text from whatever the receiving app puts
        // before it.
        String shareBody = "\n\n" + getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.screens_a_invite_title));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser is shown every time, even if the user has picked a default app for sending
        // text.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.screens_a_share_using)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen with the same slide-out animation as the other screens.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
