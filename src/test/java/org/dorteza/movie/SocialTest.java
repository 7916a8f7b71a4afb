/*
 * Robolectric tests drive the details screen through AppHost steps written as "click:", "swipe:"
 * or "type:" plus a view id, then check both the views and the JSON rows held in the shared
 * server's data. Logging in writes the session preferences directly before a host is created, and
 * open launches the splash with extras so it forwards to DetailsActivity. Helpers read server.data
 * under the server's lock and compare fields through str, so a missing or null field reads as "".
 * Every test that changes server rows or failure settings undoes it in finally, so later tests see
 * the data as loaded.
 */
package org.dorteza.movie;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dorteza.movie.utils.SessionPrefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details screen's comments, replies, ratings, favourites, follows and reports (issue 8). */
public class SocialTest extends AppTest {

    // ---- the jobs --------------------------------------------------------------------------------

    @Test
    public void commentsLoadPageByPageAndAnEmptyListShowsItsImage() {
        // Only rows with parent_id "0" are counted, because the main list holds top-level comments
        // while replies appear in the reply dialog.
        int total = topLevelComments("5");
        assertTrue("data: more than a page of comments on title 5", total > 20);
        AppHost.Host host = newHost();
        open(host, "5", "movie");
        host.step("click:movie_series_comments");
        RecyclerView list = (RecyclerView) host.find("allcomments");
        // The first load shows one page of 20 rows, which is why the data must hold more than 20
        // for a second page to exist.
        assertEquals(20, list.getChildCount());
        assertEquals(View.GONE, host.find("image_view_comment_dialog_empty").getVisibility());

        // One swipe must bring in all the rest: with, say, 27 top-level comments the list goes
        // from 20 to 27 rows.
        host.step("swipe:allcomments");
        assertEquals(total, list.getChildCount());
        List<String> shown = texts(list);
        // Comment 4 is looked up by id, and its text proves that a row from the second page is
        // really shown.
        assertTrue(shown.toString(), shown.contains(commentText("4")));

        // the next page is empty: the end is reached and no later page is asked for
        host.step("swipe:allcomments");
        // This row is added straight to server data after the empty page was seen, so if the next
        // swipe still asked for a page, the count would grow past total.
        JsonObject late = addComment("5", "1", "یک نظر دیرتر");
        try {
            host.step("swipe:allcomments");
            assertEquals(total, list.getChildCount());
        } finally {
            // The cleanup matches by identity with the row object that was added, so no seeded
            // comment with the same text can be removed.
            remove("comments", c -> c == late);
        }

        // A second host opens title 7, which the next assertion confirms has no top-level
        // comments, to reach the empty-list image.
        AppHost.Host other = newHost();
        open(other, "7", "movie");
        other.step("click:movie_series_comments");
        assertEquals(0, topLevelComments("7"));
        assertEquals(View.VISIBLE, other.find("image_view_comment_dialog_empty").getVisibility());
        assertEquals(0, ((RecyclerView) other.find("allcomments")).getChildCount());
    }

    @Test
    public void aSpoilerShownOnceLeavesNoInvisibleCoverWhenTheListReloads() {
        // rows returns the live objects from server.data, so setting spoil on them changes what
        // the server sends without any copy being written back.
        List<JsonObject> onTitle = rows("comments", c -> str(c, "videos_id").equals("5"));
        synchronized (server) {
            onTitle.forEach(c -> c.addProperty("spoil", "1"));
        }
        try {
            AppHost.Host host = newHost();
            open(host, "5", "movie");
            host.step("click:movie_series_comments");
            RecyclerView list = (RecyclerView) host.find("allcomments");
            View last = list.getChildAt(list.getChildCount() - 1);
            // Revealing the last row's spoiler sets up a cover state that must not carry over to
            // the rows bound after the reload.
            last.findViewById(R.id.show).performClick();
            // The wait gives the reveal time to finish before its cover is checked as GONE.
            host.settle(1000);
            assertEquals(View.GONE, last.findViewById(R.id.spoil).getVisibility());

            // the next page reloads the list: every spoiler is covered again, where it can be seen
            host.step("swipe:allcomments");
            // Each cover is checked for visibility and for full alpha, since a cover can be
            // VISIBLE at alpha 0 and still not be seen.
            for (int i = 0; i < list.getChildCount(); i++) {
                View cover = list.getChildAt(i).findViewById(R.id.spoil);
                assertEquals(View.VISIBLE, cover.getVisibility());
                assertEquals(1f, cover.getAlpha(), 0f);
            }
        } finally {
            synchronized (server) {
                // Every row on title 5 has its spoil flag set back to "0" under the same lock used
                // to set it.
                onTitle.forEach(c -> c.addProperty("spoil", "0"));
            }
        }
    }

    @Test
    public void aLoggedInUserPostsACommentAndTheListReloadsWithIt() {
        logIn("2");
        AppHost.Host host = newHost();
        open(host, "1", "movie");
        host.step("click:movie_series_comments");
        // A unique text lets only() find exactly this row and lets finally remove it, even if an
        // assertion fails midway.
        String said = "فیلم را دوباره دیدم و باز هم لذت بردم.";
        try {
            host.step("type:et_comment=" + said);
            host.step("click:btn_comment");

            // only() fails unless exactly one row matches, so a comment sent twice is caught here.
            JsonObject sent = only("comments", c -> str(c, "comment").equals(said));
            assertEquals("1", str(sent, "videos_id"));
            assertEquals("2", str(sent, "user_id"));
            // A parent_id of "0" marks the post as a top-level comment, not a reply.
            assertEquals("0", str(sent, "parent_id"));
            RecyclerView list = (RecyclerView) host.find("allcomments");
            // The list is reloaded from the server: its size matches the new top-level count and
            // the new comment is at index 0.
            assertEquals(topLevelComments("1"), list.getChildCount());
            assertEquals(said, text(list.getChildAt(0).findViewById(R.id.comments)));
            // After a successful send the input is cleared and the send button is visible again.
            assertEquals("", text(host.find("et_comment")));
            assertEquals("نظر شما ثبت شد.", toast());
            assertEquals(View.VISIBLE, host.find("btn_comment").getVisibility());
        } finally {
            remove("comments", c -> str(c, "comment").equals(said));
        }
    }

    @Test
    public void aReplyGoesToItsCommentAndShowsUpInTheDialog() {
        logIn("1");
        AppHost.Host host = newHost();
        open(host, "5", "movie");
        host.step("click:movie_series_comments");
        RecyclerView list = (RecyclerView) host.find("allcomments");
        View first = list.getChildAt(0);
        // On title 5 the first row is comment 24, and the data gives it one reply, comment 25.
        assertEquals(commentText("24"), text(first.findViewById(R.id.comments)));
        // The reply count text is matched exactly, including its trailing space.
        assertEquals("1 پاسخ ", text(first.findViewById(R.id.tv_replay)));

        // The click opens the reply dialog, and from then on find("allcomments") reaches the
        // dialog's list, which holds comment 25.
        host.step("click:tv_replay");
        assertEquals("1 پاسخ ", text(host.find("dialog_count")));
        List<String> shown = texts(host.find("allcomments"));
        assertTrue(shown.toString(), shown.contains(commentText("25")));

        String said = "صحنه پایانی را هم فراموش نکنید.";
        try {
            host.step("type:et_comment1=" + said);
            host.step("click:btn_comment1");

            // the API's roles: videos_id the title, user_id the one logged in, comments_id the comment
            JsonObject sent = only("comments", c -> str(c, "comment").equals(said));
            assertEquals("5", str(sent, "videos_id"));
            assertEquals("1", str(sent, "user_id"));
            // For a reply, parent_id carries the id of the comment answered, 24 here.
            assertEquals("24", str(sent, "parent_id"));
            // The dialog's count goes from one reply to two once the reply is stored.
            assertEquals("2 پاسخ ", text(host.find("dialog_count")));
            shown = texts(host.find("allcomments"));
            assertTrue(shown.toString(), shown.contains(said));
            assertEquals("", text(host.find("et_comment1")));
            assertEquals("پاسخ شما ثبت شد.", toast());
        } finally {
            remove("comments", c -> str(c, "comment").equals(said));
        }
    }

    @Test
    public void likeDislikeAndRemovingTheRatingFollowTheServer() {
        logIn("2");
        // User 2 starts with no rating on title 6, so each click's effect is measured against the
        // counts taken next.
        assertNull(rating("2", "6"));
        // A rating of "1" is a like and "0" is a dislike; both totals are counted over all users
        // on title 6.
        int likes = count("ratings", r -> str(r, "videos_id").equals("6") && str(r, "rating").equals("1"));
        int dislikes = count("ratings", r -> str(r, "videos_id").equals("6") && str(r, "rating").equals("0"));
        AppHost.Host host = newHost();
        DetailsActivity details = open(host, "6", "movie");
        ImageView like = details.findViewById(R.id.user_like);
        ImageView dislike = details.findViewById(R.id.user_dislike);
        try {
            host.step("click:like_btn");
            assertEquals("1", str(rating("2", "6"), "rating"));
            // The counter shows the server total plus this like, so 3 earlier likes show as "4".
            assertEquals(String.valueOf(likes + 1), text(host.find("user_like_count")));
            assertEquals(R.drawable.hand_thumbsup_fill, icon(like));
            assertEquals(R.drawable.hand_thumbsdown, icon(dislike));

            // liking a liked title takes the rating back
            host.step("click:like_btn");
            assertNull(rating("2", "6"));
            assertEquals(String.valueOf(likes), text(host.find("user_like_count")));
            assertEquals(R.drawable.hand_thumbsup, icon(like));

            // The dislike comes after the like was taken back, so the like count and icon are
            // already back to their empty state.
            host.step("click:dislike_btn");
            assertEquals("0", str(rating("2", "6"), "rating"));
            assertEquals(String.valueOf(dislikes + 1), text(host.find("user_dislike_count")));
            assertEquals(R.drawable.hand_thumbsdown_fill, icon(dislike));
            assertEquals(R.drawable.hand_thumbsup, icon(like));

            host.step("click:dislike_btn");
            assertNull(rating("2", "6"));
            assertEquals(String.valueOf(dislikes), text(host.find("user_dislike_count")));
            assertEquals(R.drawable.hand_thumbsdown, icon(dislike));
            // The likes group stays visible through every toggle.
            assertEquals(View.VISIBLE, host.find("likes").getVisibility());
        } finally {
            // The cleanup removes any rating of user 2 on title 6 left by an assertion that failed
            // midway.
            remove("ratings", r -> str(r, "user_id").equals("2") && str(r, "videos_id").equals("6"));
        }
    }

    @Test
    public void aFavouriteIsAddedAndRemovedAndTheIconFollowsTheServer() {
        logIn("2");
        // Favourites are rows with type "fav"; follows share the favorites list with type "list".
        assertNull(favorite("2", "6", "fav"));
        AppHost.Host host = newHost();
        DetailsActivity details = open(host, "6", "movie");
        ImageView heart = details.findViewById(R.id.add_fav);
        // The border heart marks a title that is not a favourite.
        assertEquals(R.drawable.ic_favorite_border_white, icon(heart));
        try {
            host.step("click:add_fav");
            assertNotNull(favorite("2", "6", "fav"));
            assertEquals(R.drawable.ic_favorite_white, icon(heart));
            assertEquals("به علاقه‌مندی‌ها اضافه شد.", toast());

            host.step("click:add_fav");
            assertNull(favorite("2", "6", "fav"));
            assertEquals(R.drawable.ic_favorite_border_white, icon(heart));
            assertEquals(View.VISIBLE, heart.getVisibility());
        } finally {
            remove("favorites", f -> str(f, "user_id").equals("2") && str(f, "videos_id").equals("6"));
        }
    }

    @Test
    public void aFavouriteOrFollowWithNoAnswerGivesItsButtonBack() {
        logIn("2");
        // These entries make the favourite check and the add call fail; finally removes them,
        // since the server is shared.
        server.failing.put("verify_favorite_list", 0);
        server.failing.put("add_favorite", 500);
        try {
            AppHost.Host host = newHost();
            DetailsActivity details = open(host, "6", "movie");
            assertEquals(View.VISIBLE, host.find("add_fav").getVisibility());
            assertEquals(View.GONE, host.find("add_fav_progress").getVisibility());

            host.step("click:add_fav");
            // On failure the error toast shows, the heart comes back and its progress view is
            // hidden again.
            assertEquals(details.getString(R.string.error_toast), toast());
            assertEquals(View.VISIBLE, host.find("add_fav").getVisibility());
            assertEquals(View.GONE, host.find("add_fav_progress").getVisibility());

            // The follow button must also return to its idle state, with text and bell shown and
            // no spinner.
            host.step("click:notif_add");
            assertEquals(View.VISIBLE, host.find("notif_add_text").getVisibility());
            assertEquals(View.VISIBLE, host.find("notif_iv").getVisibility());
            assertEquals(View.GONE, host.find("notif_progressBar").getVisibility());
        } finally {
            server.failing.remove("verify_favorite_list");
            server.failing.remove("add_favorite");
        }
        // Checked after the cleanup: the failed add left no favourite row.
        assertNull(favorite("2", "6", "fav"));
    }

    @Test
    public void followingSubscribesTheTopicAndReloadsHomesBadgeAndUnfollowingDropsIt() {
        logIn("2");
        assertNull(favorite("2", "7", "list"));
        AppHost.Host host = newHost();
        // Launching the splash with no extras lands on MainActivity, which stays in the stack so
        // its badge can be checked after the follow.
        host.launch(new Intent(app(), SplashScreenActivity.class));
        host.settle(3000);
        MainActivity main = (MainActivity) host.current();
        // The unread badge is hidden before any follow.
        assertEquals(View.GONE, main.findViewById(R.id.unread_messages).getVisibility());
        // as a title card on Home opens it
        host.launch(new Intent(app(), DetailsActivity.class).putExtra("vType", "movie").putExtra("id", "7"));
        DetailsActivity details = (DetailsActivity) host.current();
        ImageView bell = details.findViewById(R.id.notif_iv);
        assertEquals("دنبال کردن", text(host.find("notif_add_text")));
        try {
            host.step("click:notif_add");
            assertNotNull(favorite("2", "7", "list"));
            assertEquals("دنبال شده", text(host.find("notif_add_text")));
            assertEquals(R.drawable.bell_badge_fill, icon(bell));
            // The topic name is "v" followed by the title id.
            assertTrue(FirebaseMessaging.getSubscribedTopics().contains("v7"));
            TextView badge = main.findViewById(R.id.unread_messages);
            // Following reloads the badge on the MainActivity underneath, which now shows one
            // unread item.
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("1", text(badge));

            host.step("click:notif_add");
            assertNull(favorite("2", "7", "list"));
            assertEquals("دنبال کردن", text(host.find("notif_add_text")));
            assertEquals(R.drawable.add_to_list, icon(bell));
            assertFalse(FirebaseMessaging.getSubscribedTopics().contains("v7"));
            assertEquals(View.VISIBLE, host.find("notif_add_text").getVisibility());
        } finally {
            remove("favorites", f -> str(f, "user_id").equals("2") && str(f, "videos_id").equals("7"));
            // The topic is unsubscribed in finally so the subscribed set does not carry into other
            // tests.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("v7");
        }
    }

    @Test
    public void aReportGoesThroughFiveStepsAndIsListedInReports() {
        logIn("1");
        AppHost.Host host = newHost();
        open(host, "1", "movie");
        String said = "زیرنویس از دقیقه ۴۰ به بعد نمایش داده نمی‌شود.";
        try {
            // The report dialog opens, and the first submit moves on to page2.
            host.step("click:report_iv");
            host.step("click:submit_button");
            assertEquals(View.VISIBLE, host.find("page2").getVisibility());
            // a step with no choice stays where it is
            host.step("click:submit_button");
            assertEquals("لطفا یک گزینه را انتخاب کنید.", toast());
            assertEquals(View.GONE, host.find("page3").getVisibility());
            host.step("click:report_video_low");
            host.step("click:submit_button");
            host.step("click:report_audio_sync");
            host.step("click:submit_button");
            host.step("click:report_subtitle_none");
            host.step("click:submit_button");
            // On the last step the submit button's label changes, and the message field is filled.
            assertEquals("ارسال", text(host.find("submit_button")));
            host.step("type:report_message_et=" + said);
            host.step("click:submit_button");

            JsonObject sent = only("reports", r -> str(r, "message").equals(said));
            assertEquals("1", str(sent, "user_id"));
            assertEquals("1", str(sent, "videos_id"));
            assertEquals("movie", str(sent, "type"));
            // The stored video, audio and subtitle fields hold the texts of the options chosen on
            // each page.
            assertEquals("کیفیت تصویر پایین است", str(sent, "video"));
            assertEquals("صدا با تصویر هماهنگ نیست", str(sent, "audio"));
            assertEquals("زیرنویس ندارد", str(sent, "subtitle"));
            // The success message is searched for across the whole window, since it is a view
            // rather than a toast.
            assertTrue(texts(host.current().getWindow().getDecorView()).contains("گزارش با موفقیت ارسال شد."));

            // tv_undo opens ReportsActivity, whose list must include the report just sent.
            host.step("click:tv_undo");
            assertTrue(host.current() instanceof ReportsActivity);
            List<String> listed = texts(host.current().findViewById(R.id.recyclerView));
            assertTrue(listed.toString(), listed.contains(said));
        } finally {
            remove("reports", r -> str(r, "message").equals(said));
        }
    }

    // ---- the rules and branches they rest on -----------------------------------------------------

    @Test
    public void aCommentPostedAfterTheLastPageStillPagesOn() {
        // Two swipes load the second page and then an empty one, so the list has reached its end
        // before the post.
        logIn("1");
        int total = topLevelComments("5");
        AppHost.Host host = newHost();
        open(host, "5", "movie");
        host.step("click:movie_series_comments");
        host.step("swipe:allcomments");
        host.step("swipe:allcomments");
        RecyclerView list = (RecyclerView) host.find("allcomments");
        assertEquals(total, list.getChildCount());
        String said = "بعد از همه نظرها، این هم نظر من.";
        try {
            host.step("type:et_comment=" + said);
            host.step("click:btn_comment");
            // Posting reloads from the first page: 20 rows again, with the new comment first.
            assertEquals(20, list.getChildCount());
            assertEquals(said, text(list.getChildAt(0).findViewById(R.id.comments)));

            // The end flag is cleared by the reload, so a swipe pages on and all total + 1 rows
            // are shown.
            host.step("swipe:allcomments");
            assertEquals(total + 1, list.getChildCount());
        } finally {
            remove("comments", c -> str(c, "comment").equals(said));
        }
    }

    @Test
    public void aGuestIsRefusedCommentsRatingsFavouritesAndFollows() {
        // Counts of every row in each list, so any write made by the guest would show up at the
        // end.
        int comments = count("comments", c -> true);
        int ratings = count("ratings", r -> true);
        int favorites = count("favorites", f -> true);
        AppHost.Host host = newHost();
        DetailsActivity details = open(host, "1", "movie");
        // There is no logIn here, and the favourite button is still shown to a guest.
        assertEquals(View.VISIBLE, host.find("add_fav").getVisibility());

        host.step("click:like_btn");
        assertEquals("باید وارد حساب خود شوید.", toast());
        assertEquals(View.VISIBLE, host.find("likes").getVisibility());
        // The reset clears the latest toast, so toast() cannot return the previous step's message.
        ShadowToast.reset();
        host.step("click:add_fav");
        assertEquals("باید وارد حساب خود شوید.", toast());
        ShadowToast.reset();
        host.step("click:notif_add");
        assertEquals("باید وارد حساب خود شوید.", toast());

        host.step("click:movie_series_comments");
        host.step("type:et_comment=یک نظر");
        host.step("click:btn_comment");
        assertEquals(details.getString(R.string.login_first), toast());
        // Sending a comment as a guest opens LoginActivity as well as showing the toast.
        assertTrue(host.current() instanceof LoginActivity);

        assertEquals(comments, count("comments", c -> true));
        assertEquals(ratings, count("ratings", r -> true));
        assertEquals(favorites, count("favorites", f -> true));
    }

    @Test
    public void blankCommentsAndRepliesAreNotSent() {
        logIn("1");
        int comments = count("comments", c -> true);
        AppHost.Host host = newHost();
        DetailsActivity details = open(host, "5", "movie");
        host.step("click:movie_series_comments");
        // Text of only spaces counts as blank and is refused with the same toast as an empty
        // field.
        host.step("type:et_comment=   ");
        host.step("click:btn_comment");
        assertEquals(details.getString(R.string.comment_empty), toast());
        assertEquals(View.VISIBLE, host.find("btn_comment").getVisibility());

        ShadowToast.reset();
        // The reply dialog refuses blank text the same way, and the total row count stays
        // unchanged.
        host.step("click:tv_replay");
        host.step("type:et_comment1=  ");
        host.step("click:btn_comment1");
        assertEquals(details.getString(R.string.comment_empty), toast());
        assertEquals(comments, count("comments", c -> true));
    }

    @Test
    public void whatTheServerRefusesShowsItsMessageAndLeavesTheScreenAsItWas() {
        logIn("2");
        AppHost.Host host = newHost();
        DetailsActivity details = open(host, "6", "movie");
        int comments = count("comments", c -> true);
        // the title is withdrawn on the server while its page is open
        JsonObject title = find("videos", v -> str(v, "videos_id").equals("6"));
        int at;
        synchronized (server) {
            at = server.data.getAsJsonArray("videos").asList().indexOf(title);
            server.data.getAsJsonArray("videos").remove(at);
        }
        try {
            host.step("click:movie_series_comments");
            host.step("type:et_comment=نظری که ثبت نمی‌شود");
            host.step("click:btn_comment");
            // Each refused action shows the server's message and leaves the typed text, buttons
            // and icons as they were.
            assertEquals("عنوان پیدا نشد.", toast());
            assertEquals("نظری که ثبت نمی‌شود", text(host.find("et_comment")));
            assertEquals(View.VISIBLE, host.find("btn_comment").getVisibility());
            // sendcomment stays GONE after the refusal while the send button is shown.
            assertEquals(View.GONE, host.find("sendcomment").getVisibility());
            assertEquals(comments, count("comments", c -> true));

            ShadowToast.reset();
            host.step("click:add_fav");
            assertEquals("عنوان پیدا نشد.", toast());
            // The heart keeps its border icon because nothing was stored.
            assertEquals(R.drawable.ic_favorite_border_white, icon(details.findViewById(R.id.add_fav)));
            assertEquals(View.VISIBLE, host.find("add_fav").getVisibility());

            ShadowToast.reset();
            host.step("click:notif_add");
            assertEquals("عنوان پیدا نشد.", toast());
            assertEquals("دنبال کردن", text(host.find("notif_add_text")));
            // A refused follow must not subscribe to the title's topic.
            assertFalse(FirebaseMessaging.getSubscribedTopics().contains("v6"));

            ShadowToast.reset();
            host.step("click:like_btn");
            assertEquals("عنوان پیدا نشد.", toast());
            assertEquals(View.VISIBLE, host.find("likes").getVisibility());
            assertEquals(R.drawable.hand_thumbsup, icon(details.findViewById(R.id.user_like)));
            assertNull(rating("2", "6"));
        } finally {
            synchronized (server) {
                server.data.getAsJsonArray("videos").asList().add(at, title);
            }
        }
    }

    @Test
    public void aCommentOrReplyAnsweredWithAnErrorCodeShowsTheError() {
        logIn("1");
        AppHost.Host host = newHost();
        DetailsActivity details = open(host, "5", "movie");
        int comments = count("comments", c -> true);
        // The comment and reply calls fail with status 500 until finally removes these entries.
        server.failing.put("comments", 500);
        server.failing.put("add_replay", 500);
        try {
            host.step("click:movie_series_comments");
            host.step("type:et_comment=نظری که ثبت نمی‌شود");
            host.step("click:btn_comment");
            assertEquals(details.getString(R.string.error_toast), toast());
            assertEquals(View.VISIBLE, host.find("btn_comment").getVisibility());
            assertEquals(View.GONE, host.find("sendcomment").getVisibility());

            ShadowToast.reset();
            host.step("click:tv_replay");
            host.step("type:et_comment1=پاسخی که ثبت نمی‌شود");
            host.step("click:btn_comment1");
            assertEquals(details.getString(R.string.error_toast), toast());
            // After the failed reply the send button is back and sendreply is hidden.
            assertEquals(View.VISIBLE, host.find("btn_comment1").getVisibility());
            assertEquals(View.GONE, host.find("sendreply").getVisibility());
        } finally {
            server.failing.remove("comments");
            server.failing.remove("add_replay");
        }
        // Checked after the cleanup: neither failed send added a row.
        assertEquals(comments, count("comments", c -> true));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs the user in as LoginActivity does (the keys it writes), with the splash's first-run step
     * (which logs out) already done.
     */
    private static void logIn(String userId) {
        // find gives null for an unknown id, and then a default name and an empty email are
        // written.
        JsonObject user = find("users", u -> str(u, "user_id").equals(userId));
        SessionPrefs prefs = new SessionPrefs(app());
        prefs.putString("USER_COLUMN_NAME", user == null ? "کاربر" : str(user, "name"));
        prefs.putString("USER_COLUMN_EMAIL", user == null ? "" : str(user, "email"));
        prefs.putString("USER_COLUMN_STATUS", "1");
        prefs.putString("USER_COLUMN_PROFILE_IMAGE_URL", "");
        prefs.putString("USER_COLUMN_USER_ID", userId);
        prefs.putBoolean("LOGGED", true);
        // A second preferences file carries its own login flag, set alongside the session.
        app().getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", true).commit();
        // The splash's first-run flag is cleared under the key name the splash uses.
        app().getSharedPreferences("SplashScreenActivity", Context.MODE_PRIVATE).edit().putBoolean("firstTimee", false).commit();
    }

    /** Opens a title as a shared link does: the splash with extras id and vType goes on to DetailsActivity. */
    private static DetailsActivity open(AppHost.Host host, String id, String type) {
        // The extras make the splash forward to DetailsActivity for this title.
        host.launch(new Intent(app(), SplashScreenActivity.class).putExtra("id", id).putExtra("vType", type));
        host.settle(3000);
        // If the host has not reached DetailsActivity after the wait, this cast throws
        // ClassCastException.
        return (DetailsActivity) host.current();
    }

    /** The text of the latest toast (MessageDialog's coloured ones carry it in their view). */
    private static String toast() {
        // The latest toast is null when none was shown since the last reset.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Coloured toasts carry their text in a TextView set as the toast's view; plain toasts are
        // read through the shadow.
        return toast.getView() instanceof TextView ? text(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }

    /** The drawable resource an ImageView shows, set by resource or as a drawable loaded from one. */
    private static int icon(ImageView view) {
        try {
            // ImageView keeps the id from setImageResource in its private mResource field, which
            // reads 0 when a drawable was set instead.
            Field resource = ImageView.class.getDeclaredField("mResource");
            resource.setAccessible(true);
            int id = resource.getInt(view);
            // For a drawable set directly, Robolectric's shadow gives the resource id it was
            // loaded from.
            return id != 0 ? id : shadowOf(view.getDrawable()).getCreatedFromResId();
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup is rethrown unchecked so tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String field) {
        // Missing or JSON-null fields give "", so predicates can compare strings without null
        // checks; a number such as 5 comes back as "5".
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static List<JsonObject> rows(String list, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server) {
            // A list the data lacks yields an empty result, not an exception.
            if (server.data.has(list)) {
                for (JsonElement e : server.data.getAsJsonArray(list)) {
                    if (which.test(e.getAsJsonObject())) {
                        // The objects added are the ones held in the server's array, so changing
                        // them changes the server data.
                        out.add(e.getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    private static JsonObject find(String list, Predicate<JsonObject> which) {
        List<JsonObject> found = rows(list, which);
        // The first match in array order, or null when nothing matches.
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject only(String list, Predicate<JsonObject> which) {
        List<JsonObject> found = rows(list, which);
        // The failure message names the list and every match found.
        assertEquals(list + " " + found, 1, found.size());
        return found.get(0);
    }

    private static int count(String list, Predicate<JsonObject> which) {
        return rows(list, which).size();
    }

    /** Undoes what a test sent, so the shared server is left as the data file has it. */
    private static void remove(String list, Predicate<JsonObject> which) {
        synchronized (server) {
            // asList is backed by the server's array, so removeIf deletes the matching rows from
            // server data itself.
            server.data.getAsJsonArray(list).asList().removeIf(e -> which.test(e.getAsJsonObject()));
        }
    }

    private static int topLevelComments(String videoId) {
        return count("comments", c -> str(c, "videos_id").equals(videoId) && str(c, "parent_id").equals("0"));
    }

    private static String commentText(String id) {
        // The comment's text is looked up by its comments_id.
        return str(find("comments", c -> str(c, "comments_id").equals(id)), "comment");
    }

    private static JsonObject addComment(String videoId, String userId, String said) {
        JsonObject c = new JsonObject();
        // The id is built from the current row count, so with 42 rows it would be "9420".
        c.addProperty("comments_id", "9" + count("comments", x -> true) + "0");
        c.addProperty("videos_id", videoId);
        c.addProperty("user_id", userId);
        c.addProperty("comment", said);
        c.addProperty("parent_id", "0");
        c.addProperty("comment_at", "2024-05-01 10:00:00");
        // The added row is a top-level comment with spoil "0", so it is shown without a cover.
        c.addProperty("spoil", "0");
        synchronized (server) {
            server.data.getAsJsonArray("comments").add(c);
        }
        return c;
    }

    private static JsonObject rating(String userId, String videoId) {
        // A user's rating on a title, or null when there is none.
        return find("ratings", r -> str(r, "user_id").equals(userId) && str(r, "videos_id").equals(videoId));
    }

    private static JsonObject favorite(String userId, String videoId, String type) {
        // Type tells a favourite from a follow, so each is checked on its own.
        return find("favorites", f -> str(f, "user_id").equals(userId) && str(f, "videos_id").equals(videoId)
                && str(f, "type").equals(type));
    }
}
