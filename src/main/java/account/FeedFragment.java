/*
 * Builds a three-page tab pager and lets code outside the fragment switch its page through static
 * calls. showTab stores the requested index in a static field and, if a pager view exists, scrolls
 * it there with animation. onViewCreated builds the pager and jumps to the stored index without
 * animation, so a request made before the view exists still takes effect. onDestroyView clears the
 * static pager reference, so later requests only update the stored tab.
 */
package account;

import app.adapters.HomePagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.dorteza.movie.R;

/**
 * MainActivity's Feed page: three tabs over a pager. Tab 0 is the trailer list (TrailersFragment),
 * tab one the titles the user follows, whose new episodes Home's updates badge announces
 * (FavouritesFragment), tab two the collections (FavouriteFragment). Home's "see updates" and
 * "all collections" buttons reach tabs one and two through MainActivity.showFeedTabOne() /
 * showFeedTabTwo(), which call the static showTabOne() / showTabTwo() here.
 *
 * The three pages cast their activity to MainActivity, so this fragment must stay in MainActivity.
 */
public class FeedFragment extends Fragment {
    /**
     * These indices match the order of the addFragment calls in onViewCreated. Reordering the
     * pages there means changing these values too.
     */
    private static final int TAB_TRAILERS = 0;
    private static final int TAB_ONE = 1;
    private static final int TAB_TWO = 2;

    /**
     * Static so that the static tab methods reach the pager of the instance whose view was built
     * last, as HomeFragment does with its views.
     */
    private static ViewPager viewPager;
    /**
     * A tab asked for before the view exists is selected when the view is built.
     */
    private static int requestedTab = TAB_TRAILERS;

    public static void showTabOne() {
        showTab(TAB_ONE);
    }

    public static void showTabTwo() {
        showTab(TAB_TWO);
    }

    private static void showTab(int tab) {
        // The index is stored even when the pager exists, so a view built later opens on the last
        // requested tab rather than on the trailers.
        requestedTab = tab;
        if (viewPager != null) {
            viewPager.setCurrentItem(tab, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The pages are this fragment's children, so they go through the child fragment manager.
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager());
        adapter.addFragment(new TrailersFragment(), getString(R.string.screens_b_tab_trailers));
        adapter.addFragment(new FavouritesFragment(), getString(R.string.screens_b_tab_followed));
        adapter.addFragment(new FavouriteFragment(), getString(R.string.screens_b_tab_collections));
        // All three pages stay alive, so switching tabs never reloads a list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // This runs after setAdapter because the pager has no pages to select before then. Passing
        // false shows the tab at once, with no scroll animation on first display.
        viewPager.setCurrentItem(requestedTab, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the static field would keep the destroyed view's pager, and showTab would
        // scroll a detached view and keep it in memory.
        viewPager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }
}
