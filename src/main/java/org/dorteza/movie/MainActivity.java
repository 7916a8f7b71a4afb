/*
 * Runs the app's main screen: a five-page ViewPager kept in step with a bottom navigation bar,
 * plus a "more" view that opens WebViewActivity. Choosing a menu item moves the pager through
 * onNavItemSelected, and a page change checks the matching menu item, so both paths rely on the
 * same *_NAV indices. On creation it also subscribes to two fixed Firebase messaging topics and,
 * for a logged-in session, to a per-user topic. Back never leaves directly; it opens an exit
 * dialog whose buttons either finish the activity or dismiss the dialog.
 */
package org.dorteza.movie;

import account.AccountFragment;
import account.FeedFragment;
import account.HomeFragment;
import account.LiveTvFragment;
import account.MusicFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

public class MainActivity extends AppCompatActivity {
    // Page indices of the bottom navigation tabs
    private static final int ACCOUNT_NAV = 0;
    private static final int SEARCH_NAV = 1;
    private static final int PLAYLIST_NAV = 2;
    private static final int MOVIES_NAV = 3;
    private static final int HOME_NAV = 4;

    private ViewPager viewPager;
    private BottomNavigationView bottomNav;
    public boolean hasLoaded;
    /**
     * Reassigned each time showExitDialog builds a dialog, so they refer to the buttons of the
     * most recent dialog.
     */
    TextView goInAppButton, updateAppButton;

    /**
     * Must run after setContentView, since it looks up the pager and navigation bar in the
     * inflated layout.
     */
    private void setupViewPager() {
        bottomNav = findViewById(R.id.bottomify_nav);
        viewPager = findViewById(R.id.vp_horizontal_ntb);
        // A limit of 5 covers more than the four other pages, so the pager keeps every tab's
        // fragment attached instead of recreating it while swiping.
        viewPager.setOffscreenPageLimit(5);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        setTheme(R.style.AppThemeDark);
        viewPager.setBackgroundColor(getResources().getColor(R.color.vulcan_blue));
        bottomNav.setOnNavigationItemSelectedListener(this::onNavItemSelected);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int position) {
                // Checks the menu item at index position, so the menu's item order must match the *_NAV
                // page indices.
                bottomNav.getMenu().getItem(position).setChecked(true);
            }
        });
        // Without animation, so the activity opens on the home page, index 4.
        viewPager.setCurrentItem(HOME_NAV);
    }

    private void subscribeTopics(){
        // Both topics are requested on every creation of the activity, whatever the login state.
        FirebaseMessaging.getInstance().subscribeToTopic("filmapp");
        FirebaseMessaging.getInstance().subscribeToTopic("filmbaz");
    }
    /**
     * Maps each menu id to its page index and scrolls there with animation. It returns true for
     * every id, unknown ones included, which tells the navigation bar to show the item as
     * selected.
     */
    private boolean onNavItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.acc_nav:
                viewPager.setCurrentItem(ACCOUNT_NAV, true);
                break;
            case R.id.search_nav:
                viewPager.setCurrentItem(SEARCH_NAV, true);
                break;
            case R.id.playlist2:
                viewPager.setCurrentItem(PLAYLIST_NAV, true);
                break;
            case R.id.clapperboard:
                viewPager.setCurrentItem(MOVIES_NAV, true);
                break;
            case R.id.home_nav:
                viewPager.setCurrentItem(HOME_NAV, true);
                break;
        }
        return true;
    }

    /**
     * Titles and fragments are chosen by the same *_NAV constants, so page 3 (MOVIES_NAV) yields
     * MusicFragment and page 1 (SEARCH_NAV) yields LiveTvFragment.
     */
    public static class TabsAdapter extends FragmentPagerAdapter {
        private TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must equal the number of *_NAV constants; the pager only asks for positions 0 to 4,
            // which all have a case below.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case HOME_NAV:
                    return "خانه";
                case MOVIES_NAV:
                    return "ژانر ها";
                case PLAYLIST_NAV:
                    return "فید";
                case SEARCH_NAV:
                    return "جستجو";
                case ACCOUNT_NAV:
                    return "حساب";
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
            // the position yet, so each call builds a new instance.
            switch (position){
                case HOME_NAV:
                    return new HomeFragment();
                case MOVIES_NAV:
                    return new MusicFragment();
                case PLAYLIST_NAV:
                    return new FeedFragment();
                case SEARCH_NAV:
                    return new LiveTvFragment();

                case ACCOUNT_NAV:
                    return new AccountFragment();
            }
            return null;
        }
    }

    /**
     * Click handler for the "more" view. It starts WebViewActivity in a new task with an empty url
     * extra and a slide animation; FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
     * existing WebViewActivity.
     */
    private void openWebView(View v) {
        Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
        intent.putExtra("url", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    public void showFeedTabOne() {
        // PLAYLIST_NAV is the FeedFragment tab.
        viewPager.setCurrentItem(PLAYLIST_NAV, true);
        // The inner tab is switched through a static call on FeedFragment, not through the
        // fragment instance held by the pager.
        FeedFragment.showTabOne();
    }

    public void showFeedTabTwo() {
        viewPager.setCurrentItem(PLAYLIST_NAV, true);
        FeedFragment.showTabTwo();
    }

    /**
     * Confirm action of the exit dialog: it finishes the activity and plays the slide animation.
     */
    private void closeActivity(View v){
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Both dismiss helpers take the clicked view only to fit the click-listener shape; each just
     * closes the given dialog.
     */
    private static void dismissDialog(Dialog d, View v){
        d.dismiss();
    }

    private static void dismissDialogOnTouch(Dialog d, View v){
        d.dismiss();
    }
    /**
     * Builds a new dialog on every call, with no title, a transparent background and centered
     * gravity. requireNonNull throws at once if the dialog has no window, before getWindow is used
     * twice more.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wlp);
        // Content must be set before the findViewById calls below, which search the dialog's own
        // views.
        dialog.setContentView(R.layout.dialog_exit);
        goInAppButton = dialog.findViewById(R.id.goinapp);
        updateAppButton = dialog.findViewById(R.id.updateapp);
        // The updateapp button finishes the activity, while the goinapp button and a tap on the
        // touch layout only dismiss the dialog.
        updateAppButton.setOnClickListener(this::closeActivity);
        goInAppButton.setOnClickListener(v -> dismissDialog(dialog, v));
        RelativeLayout touch = dialog.findViewById(R.id.touch);
        touch.setOnClickListener(v -> dismissDialogOnTouch(dialog, v));
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity by itself; the dialog is the only
        // way out, and it is not opened once the activity is finishing.
        if (!isFinishing()) showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView more = findViewById(R.id.more);
        more.setOnClickListener(this::openWebView);
        // The "more" listener and setupViewPager both need the layout set just above.
        setupViewPager();
        subscribeUserTopic();
        subscribeTopics();
    }
    private void subscribeUserTopic(){
        SessionPrefs sessionPrefs = new SessionPrefs(MyAppClass.getAppContext());
        // Only a logged-in session runs AccessChecker.check and subscribes to a topic named u_
        // plus the stored user id, e.g. u_42 for id 42.
        if (sessionPrefs.getBoolean("LOGGED")) {
            AccessChecker.check(this);
            FirebaseMessaging.getInstance().subscribeToTopic("u_" + sessionPrefs.getString("USER_COLUMN_USER_ID"));
        }
    }
}
