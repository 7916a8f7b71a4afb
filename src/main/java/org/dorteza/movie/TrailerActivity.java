/*
 * Turns one screen's trailer list into VideoAct items, then shows them in a vertical RecyclerView
 * that a PagerSnapHelper moves one page at a time. The list is read once, in onCreate, from static
 * getters on HomeFragment or TrailersFragment. Those getters must already hold their trailers when
 * this screen starts.
 */
package org.dorteza.movie;

import account.HomeFragment;
import account.TrailersFragment;
import app.adapters.VideoAdapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.VideoAct;

/**
 * Plays the trailers as full-screen pages, one looping clip per page, swiped up and down. Opened by
 * TrailerAdapter with the extras "position" (the tapped row, as a String) and "type": "home" for
 * Home's trailer row (HomeFragment.getTrailers()), "list" for the trailer tab
 * (TrailersFragment.getTrailerItems()). The tapped trailer is shown first.
 *
 * The trailer rows keep the slide's fields in CommonModels slots named for other things (see
 * HomeFragment and TrailersFragment): the description holds the clip's URL, the video type the
 * action type, the release date the button text, the file size the action id and the poster URL
 * the action URL. They are read back from those slots into VideoAct, VideoAdapter's item.
 */
public class TrailerActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    VideoAdapter videoAdapter;
    /**
     * Raw list of VideoAct, filled once in onCreate. It keeps the source list's order, so the
     * passed position still points at the tapped trailer.
     */
    List videos = new ArrayList<>();

    /**
     * Each field is read from the CommonModels slot the class comment lists. A slot that was never
     * set gives null in the item.
     */
    private static VideoAct toVideo(CommonModels trailer) {
        VideoAct video = new VideoAct();
        video.ImageUrl = trailer.getImageUrl();
        video.videoTitle = trailer.getTitle();
        video.videoURL = trailer.getdescription();
        video.ActionType = trailer.getVideoType();
        video.ActionBtnText = trailer.getReleaseDate();
        video.ActionId = trailer.getFileSize();
        video.ActionUrl = trailer.getPosterUrl();
        return video;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dark theme is set before super.onCreate, so the window and layout use it whatever
        // theme the rest of the app is in.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer);
        recyclerView = findViewById(R.id.recyclerView);

        String type = getIntent().getStringExtra("type");
        // The extra must be a decimal string. Integer.parseInt throws on null or on any other
        // text.
        int position = Integer.parseInt(getIntent().getStringExtra("position"));
        // Any type other than exactly "home", null included, selects the trailer tab's list.
        List trailers = "home".equals(type) ? HomeFragment.getTrailers() : TrailersFragment.getTrailerItems();
        for (int i = 0; i < trailers.size(); i++) {
            videos.add(toVideo((CommonModels) trailers.get(i)));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // One page per swipe.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // VideoAdapter's close button calls onBackPressed on this context, so it must be this
        // activity.
        videoAdapter = new VideoAdapter(videos, TrailerActivity.this);
        recyclerView.setAdapter(videoAdapter);
        // Scrolling comes after the adapter is set, so the list already has its items. For
        // example, position "2" opens on the third trailer.
        recyclerView.scrollToPosition(position);
    }
}
