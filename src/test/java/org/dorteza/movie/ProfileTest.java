/*
 * Drives the profile screen and the active-devices list under Robolectric against the shared fake
 * server, and checks both what the screens show and what each action changes on the server. Every
 * test starts with profile(), which signs a user in, stores the login type and waits for the first
 * load. It then edits fields, clicks buttons and fills dialogs, idling after each step so server
 * answers and toasts arrive. Results are read back from the server's user records with field(),
 * and from preferences, toasts and the next started intent, using helpers shared with AccountTest.
 */
package org.dorteza.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import host.AppHost;

import static org.dorteza.movie.AccountTest.app;
import static org.dorteza.movie.AccountTest.device;
import static org.dorteza.movie.AccountTest.dialog;
import static org.dorteza.movie.AccountTest.idle;
import static org.dorteza.movie.AccountTest.listSize;
import static org.dorteza.movie.AccountTest.nextStarted;
import static org.dorteza.movie.AccountTest.prefs;
import static org.dorteza.movie.AccountTest.row;
import static org.dorteza.movie.AccountTest.signedIn;
import static org.dorteza.movie.AccountTest.toasts;
import static org.dorteza.movie.AccountTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the profile screen and the active devices. */
public class ProfileTest extends AppTest {

    /** Opens the profile the way the account tab does, and lets it load. */
    static ProfileActivity profile(String userId, String loginType) {
        // The login type goes into Hawk before the activity is built so the screen has it when it
        // sets up; the first test relies on it to show or hide set password.
        signedIn(userId);
        Hawk.put("LOGIN_TYPE", loginType);
        // FLAG_ACTIVITY_MULTIPLE_TASK lets one test open a second profile for a different user
        // after the first.
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app(), ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)).setup().get();
        // Gives the profile request 1.5 s of simulated time to answer before any caller reads the
        // views.
        idle(1500);
        return screen;
    }

    static String field(String userId, String name) {
        // Holds the server's lock so a record is not read while the server thread is changing it;
        // a missing field makes get return null and the call throw.
        synchronized (server) {
            return user(userId).get(name).getAsString();
        }
    }

    /**
     * Sets the text directly, without key events, so any text watchers on the field still run.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void theProfileShowsMeAndSetPasswordUnlessTheLoginIsByPhone() {
        // An email login: the name in both places, the email and the phone all come from the
        // record, and set password is offered.
        ProfileActivity screen = profile("14", "email");
        assertEquals(field("14", "name"), text(screen.findViewById(R.id.name)));
        assertEquals(field("14", "name"), text(screen.findViewById(R.id.textFieclds_name)));
        assertEquals("leila@example.com", text(screen.findViewById(R.id.textFieclds)));
        assertEquals(field("14", "phone"), text(screen.findViewById(R.id.phone)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setPasswordBtn).getVisibility());

        // A phone login shows the number but hides set password.
        screen = profile("18", "phone");
        assertEquals("09120000018", text(screen.findViewById(R.id.phone)));
        assertEquals(View.GONE, screen.findViewById(R.id.setPasswordBtn).getVisibility());
    }

    @Test
    public void savingSendsNamePhoneAndThePickedPhotoThenRestartsAtTheSplash() {
        ProfileActivity screen = profile("14", "email");
        String image = field("14", "image_url");
        type(screen.getWindow().getDecorView(), R.id.name, "لیلا صادقی‌پور");
        type(screen.getWindow().getDecorView(), R.id.phone, "09350000014");
        screen.findViewById(R.id.pro_pic_edit_image_view).performClick();
        // Consumes the pick intent here, so the later nextStarted call returns the splash intent
        // instead.
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a content URI of the picked photo.
        Uri photo = Uri.parse("content://com.example.gallery/photos/42");
        // The content resolver serves these few bytes for the URI, so the screen can read a photo
        // with no gallery installed.
        shadowOf(app().getContentResolver()).registerInputStream(photo,
                new java.io.ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        // Hands the pick result back as if the gallery had answered; the screen keeps the URI as
        // the photo to upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        screen.findViewById(R.id.saveButton).performClick();
        idle(1500);
        assertEquals("لیلا صادقی‌پور", field("14", "name"));
        assertEquals("09350000014", field("14", "phone"));
        // image_url is read before the save, so a changed value shows the upload reached the
        // server.
        assertFalse("the photo reached the server", image.equals(field("14", "image_url")));
        assertTrue(toasts().toString(), toasts().contains("پروفایل با موفقیت به‌روز شد."));
        // A successful save restarts the app at the splash and finishes the profile.
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savingNeedsAnEmailAndAName() {
        // For this phone login, saving stops at the email check before anything is sent.
        ProfileActivity screen = profile("18", "phone");
        type(screen.getWindow().getDecorView(), R.id.phone, "09359999999");
        screen.findViewById(R.id.saveButton).performClick();
        idle(1000);
        assertTrue(toasts().toString(), toasts().contains("لطفا یک ایمیل درست وارد کنید"));

        screen = profile("14", "email");
        // With the email valid, an empty name is the next check that refuses the save.
        type(screen.getWindow().getDecorView(), R.id.name, "");
        type(screen.getWindow().getDecorView(), R.id.phone, "09359999999");
        screen.findViewById(R.id.saveButton).performClick();
        idle(1000);
        assertTrue(toasts().toString(), toasts().contains("لطفا نام خود را وارد کنید"));
        // Neither refused save may have reached the server with the new phone.
        assertFalse("nothing was sent", "09359999999".equals(field("18", "phone")) || "09359999999".equals(field("14", "phone")));
    }

    @Test
    public void aPasswordIsSetOnlyByItsRules() {
        ProfileActivity screen = profile("15", "email");
        String current = field("15", "password");
        screen.findViewById(R.id.setPasswordBtn).performClick();
        idle(300);
        Dialog form = dialog();
        // Each row holds the current, new and repeated password and the toast it must raise. All
        // four are refused, so the stored password and the open dialog must survive every try.
        String[][] tries = {
                {"abc12", "newpass123", "newpass123", "لطفا رمز عبور فعلی خود را وارد کنید."},
                {current, "newpass123", "newpass124", "رمز ها یکسان نیستند."},
                {current, "short12", "short12", "رمز عبور باید حداقل هشت کاراکتر باشد."},
                {"wrong-pass", "newpass123", "newpass123", "رمز عبور فعلی اشتباه است."},
        };
        for (String[] t : tries) {
            type(form.getWindow().getDecorView(), R.id.password, t[0]);
            type(form.getWindow().getDecorView(), R.id.passwordEt, t[1]);
            type(form.getWindow().getDecorView(), R.id.confirmPasswordEt, t[2]);
            form.findViewById(R.id.setButton).performClick();
            idle(1000);
            assertTrue(t[3] + " in " + toasts(), toasts().contains(t[3]));
            assertEquals(current, field("15", "password"));
            assertTrue(form.isShowing());
        }

        // Appending to the current password gives a different value that is longer than the one
        // the server already accepted.
        String next = current + "-2";
        type(form.getWindow().getDecorView(), R.id.password, current);
        type(form.getWindow().getDecorView(), R.id.passwordEt, next);
        type(form.getWindow().getDecorView(), R.id.confirmPasswordEt, next);
        form.findViewById(R.id.setButton).performClick();
        idle(1500);
        assertEquals(next, field("15", "password"));
        assertTrue(toasts().toString(), toasts().contains("رمز عبور با موفقیت ذخیره شد."));
        // Only a successful set closes the dialog.
        assertFalse(form.isShowing());
    }

    @Test
    public void deactivatingNeedsPasswordAndReasonThenLogsOut() {
        ProfileActivity screen = profile("16", "email");
        screen.findViewById(R.id.deactive_bt).performClick();
        idle(300);
        Dialog form = dialog();
        // Both empty-field checks raise their toast on the click itself, with no idle needed: the
        // password first, then the reason.
        form.findViewById(R.id.ok_bt).performClick();
        assertTrue(toasts().toString(), toasts().contains("لطفا رمز عبور خود را وارد کنید."));
        type(form.getWindow().getDecorView(), R.id.pass_et, "wrong-pass");
        form.findViewById(R.id.ok_bt).performClick();
        assertTrue(toasts().toString(), toasts().contains("لطفا دلیل خود را بنویسید."));
        type(form.getWindow().getDecorView(), R.id.reason_et, "کمتر فیلم می‌بینم");
        form.findViewById(R.id.ok_bt).performClick();
        // Only with both fields filled does the screen ask the server, which rejects the wrong
        // password and leaves status 1 and the login flag untouched.
        idle(1000);
        assertTrue(toasts().toString(), toasts().contains("رمز عبور اشتباه است."));
        assertEquals("1", field("16", "status"));
        assertTrue(prefs().getBoolean("LOGGED"));

        screen.findViewById(R.id.deactive_bt).performClick();
        idle(300);
        form = dialog();
        // The real password deactivates the account: status becomes 0, the login keys are cleared,
        // and the main screen starts with the task cleared.
        type(form.getWindow().getDecorView(), R.id.pass_et, field("16", "password"));
        type(form.getWindow().getDecorView(), R.id.reason_et, "کمتر فیلم می‌بینم");
        form.findViewById(R.id.ok_bt).performClick();
        idle(1500);
        assertEquals("0", field("16", "status"));
        assertTrue(toasts().toString(), toasts().contains("حساب کاربری شما غیرفعال شد."));
        assertFalse(prefs().getBoolean("LOGGED"));
        assertNull(prefs().getString("USER_COLUMN_USER_ID"));
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void activeDevicesListMineAndLogOneOutAfterItsConfirm() {
        ProfileActivity profile = profile("17", "email");
        profile.findViewById(R.id.your_active_devices).performClick();
        Intent open = nextStarted();
        assertEquals(ActiveDeviceActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric does not launch the started intent itself, so the device screen is built
        // from it here.
        ActiveDeviceActivity screen = Robolectric.buildActivity(ActiveDeviceActivity.class, open).setup().get();
        idle(1500);
        // The fake server holds three devices for user 17.
        assertEquals(3, listSize(screen, R.id.recyclerView));
        List<String> shown = texts(screen.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains("Google Pixel 7") && shown.contains("Xiaomi Mi Box S"));
        // Row 0 is the device in use: it shows page3 and hides the log-out control page.
        View mine = row(screen, R.id.recyclerView, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.page3).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.page).getVisibility());

        View tv = row(screen, R.id.recyclerView, 1);
        assertEquals("Xiaomi Mi Box S", text(tv.findViewById(R.id.name1)));
        tv.findViewById(R.id.page).performClick();
        idle(300);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("آیا مطمعن هستید که میخواهید این دستگاه را بیرون بیندازید؟"));
        ((android.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertNotNull(device("17", "kaveh-tv-01"));

        tv.findViewById(R.id.page).performClick();
        idle(300);
        ((android.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(1500);
        assertNull(device("17", "kaveh-tv-01"));
        assertTrue(toasts().toString(), toasts().contains("دستگاه با موفقیت خارج شد."));
        assertEquals(2, listSize(screen, R.id.recyclerView));
        assertFalse(texts(screen.findViewById(R.id.recyclerView)).contains("Xiaomi Mi Box S"));
    }
}
