/*
 * Turns incoming Firebase messages into system notifications. onMessageReceived copies the
 * message's data entries into the instance fields and, unless the user has switched pushes off,
 * picks a path. With no "open" entry, showNotification shows the message's own title and body.
 * Otherwise openContent chooses showWebNotification for "web" and showHomeNotification for
 * anything else. Both custom paths load the small_icon image with Glide and post only once it
 * arrives, under the same notification id. The fields are state shared by onMessageReceived and
 * openContent, so openContent must run after them.
 */
package org.dorteza.movie.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.dorteza.movie.MainActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.SplashScreenActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

     /**
      * Per-message values copied from the data payload by onMessageReceived; a key missing from
      * the payload leaves its field null. They are overwritten on each message and read by
      * openContent.
      */
     String contentId = null;
     String userId = null;
     String videoType = null;
     String openAction = null;
     String url = null;
     String headings = null;
     String contents = null;
     String largeIcon = null;
     String smallIcon = null;

     /**
      * Read from the "status" preference on each message; it is true when that preference was
      * never written.
      */
     boolean pushEnabled;


    /**
     * Builds a standard notification from the message's notification part on "channel_id", with an
     * optional large picture taken from the data's picture_url.
     */
    private void showNotification(RemoteMessage.Notification notification, Map<String, String> data)
    {
        Bitmap launcherBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        // اقدام ضربه زدن
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed instead of a
        // new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        // Apps targeting API 31 or higher must state mutability, which FLAG_IMMUTABLE does.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);

        // The sound, lights, vibration defaults and colour set here affect devices below Android
        // 8; from Android 8 the channel created below decides them.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this,"channel_id")
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setContentInfo(notification.getTitle())
                        .setLargeIcon(launcherBitmap)
                        .setColor(Color.RED)
                        .setLights(Color.RED , 1000 , 300)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setSmallIcon(R.mipmap.ic_launcher);

        try
        {
            String pictureUrl = data.get("picture_url");

            // A null or empty picture_url skips the download and leaves a plain notification.
            if(pictureUrl != null && !"".equals(pictureUrl))
            {

                URL imageUrl = new URL(pictureUrl);
                // The image is fetched synchronously on the current thread, through a connection
                // wrapped for Firebase Performance network tracing.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
                InputStream inputStream = connection.getInputStream();

                Bitmap picture = BitmapFactory.decodeStream(inputStream);
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(picture)
                        .setSummaryText(notification.getBody()));

            }

        }
        catch (IOException e)
        {
            // A failed download is only logged; the notification is still posted, just without the
            // picture.
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8 and later the channel must exist before notify, so it is registered on
        // every call; registering an existing id does not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "channel_id";
            CharSequence channelName = "channel_name";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription("channel description");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(channel);
        }
        // random notification id
        int notificationId = (int) (Math.random()*10);
        // Math.random() is below 1, so the id ranges from 0 to 9; for example, 0.73 gives 7. A
        // repeated id replaces the notification already shown under it. Id 1 is also used by the
        // custom notifications, so either kind can replace the other.
        notificationManager.notify(notificationId , builder.build());
    }




    /**
     * Custom-layout notification that opens SplashScreenActivity. The smallIcon image is loaded
     * first, and the notification is posted only from onResourceReady. Because onLoadCleared does
     * nothing, nothing is posted when onResourceReady never runs.
     */
    private void showHomeNotification(String contentId , String headings , String smallIcon , String largeIcon , String contents , String videoType , String openAction)
    {
        // Both layouts get the same title and text; the image is added once the bitmap has loaded.
        RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        bigView.setTextViewText(R.id.title, headings);
        bigView.setTextViewText(R.id.message, contents);
        RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.custom_notification_small);
        smallView.setTextViewText(R.id.title, headings);
        smallView.setTextViewText(R.id.message, contents);


        // Glide loads through the application context, so the request is not tied to an activity
        // lifecycle. The raw CustomTarget type means the resource arrives as Object and is cast to
        // Bitmap.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(smallIcon)
                .into(new CustomTarget() {

                    @Override
                    public void onResourceReady(Object resource, Transition transition)
                    {
                        buildNotification((Bitmap) resource, transition);

                    }

                    // Runs from onResourceReady and captures the method's parameters, so it uses
                    // the values from this call even if the fields change later.
                    public void buildNotification(Bitmap bitmap , Transition transition)
                    {

                        bigView.setImageViewBitmap(R.id.image_movie, bitmap);
                        smallView.setImageViewBitmap(R.id.image_movie, bitmap);

                        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                        // A fresh action per notification makes each PendingIntent distinct,
                        // because extras are ignored when intents are matched; without it,
                        // FLAG_UPDATE_CURRENT would rewrite the extras of an earlier
                        // notification's intent.
                        intent.setAction(Long.toString(System.currentTimeMillis()));
                        // openAction is non-null here, because onMessageReceived only takes this
                        // path when "open" exists. The match is case-sensitive: "home" opens the
                        // splash screen with no extras, while "movie" or "Home" pass the id and
                        // vtype along.
                        if (!openAction.equals("home")) {

                            intent.putExtra("id", contentId );
                            intent.putExtra("vType", videoType);

                        }

                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence name = "my_channel";
                            String description = "This is my channel";
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            // High importance on this channel is what allows heads-up display;
                            // once the channel exists, the app cannot raise or lower its
                            // importance by creating it again.
                            NotificationChannel channel = new NotificationChannel("my_channel_01", name, importance);
                            channel.setDescription(description);

                            getSystemService(NotificationManager.class).createNotificationChannel(channel);
                        }

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_01")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setCustomContentView(bigView)
                                .setCustomBigContentView(bigView)
                                .setCustomHeadsUpContentView(smallView)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_HIGH);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // With the fixed id 1, a new custom notification replaces the previous
                        // one, including one from showWebNotification or a showNotification that
                        // drew id 1.
                        notificationManager.notify(1, builder.build());

                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });


    }




    /**
     * Uses the same layouts and image loading as showHomeNotification, but a tap opens url with
     * ACTION_VIEW, so any app that handles that link may open it. url must not be null, since
     * Uri.parse is called on it once the image arrives.
     */
    private void showWebNotification(String contentId , String headings , String smallIcon , String largeIcon , String contents , String url)
    {
        RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        bigView.setTextViewText(R.id.title, headings);
        bigView.setTextViewText(R.id.message, contents);
        RemoteViews smallView = new RemoteViews(getPackageName(), R.layout.custom_notification_small);
        smallView.setTextViewText(R.id.title, headings);
        smallView.setTextViewText(R.id.message, contents);


        Glide.with(getApplicationContext())
                .asBitmap()
                .load(smallIcon)
                .into(new CustomTarget() {

                    @Override
                    public void onResourceReady(Object resource, Transition transition)
                    {
                        buildNotification((Bitmap) resource, transition);

                    }

                    public void buildNotification(Bitmap bitmap , Transition transition)
                    {

                        bigView.setImageViewBitmap(R.id.image_movie, bitmap);
                        smallView.setImageViewBitmap(R.id.image_movie, bitmap);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // No unique action is set, so two notifications with the same url share
                        // one PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
                        intent.setData(Uri.parse(url));
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence name = "my_channel";
                            String description = "This is my channel";
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel channel = new NotificationChannel("my_channel_01", name, importance);
                            channel.setDescription(description);

                            getSystemService(NotificationManager.class).createNotificationChannel(channel);
                        }

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_01")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setCustomContentView(bigView)
                                .setCustomBigContentView(bigView)
                                .setCustomHeadsUpContentView(smallView)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_HIGH);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Shares id 1 with showHomeNotification, so only the latest custom
                        // notification stays.
                        notificationManager.notify(1, builder.build());

                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });


    }



    /**
     * Runs for each message delivered to the service; the payload entries are copied into the
     * fields before any display path reads them.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        SharedPreferences prefs  = getSharedPreferences("push",MODE_PRIVATE);

         // Pushes stay enabled unless "status" has been stored as false.
         pushEnabled = prefs.getBoolean("status",true);// اگر دکمه نوتیفکیشن خاموش باشد

        contentId = remoteMessage.getData().get("id");
        userId = remoteMessage.getData().get("user_id");
        videoType = remoteMessage.getData().get("vtype");
        openAction = remoteMessage.getData().get("open");
        url = remoteMessage.getData().get("url");
        headings = remoteMessage.getData().get("headings");
        contents = remoteMessage.getData().get("contents");
        smallIcon = remoteMessage.getData().get("small_icon");


        if(pushEnabled)
        {

            // Without an "open" key the plain notification is used, and a message without a
            // notification part then has nothing to show. Any "open" value leads to a
            // custom-layout notification.
            if(openAction == null)
            {
                if(remoteMessage.getNotification() != null)
                showNotification(remoteMessage.getNotification() , remoteMessage.getData());
            }

            else
            {
                openContent();
            }

        }

    }



    /**
     * openAction must already be set, as onMessageReceived does, or the equalsIgnoreCase call
     * fails. "web" in any case, such as "WEB", leads to the link notification, and every other
     * value leads to the home notification.
     */
    public void openContent()
    {

        if (openAction.equalsIgnoreCase("web"))
        {
            showWebNotification(contentId, headings, smallIcon, largeIcon, contents, url);
        }

        else
        {
            showHomeNotification(contentId, headings, smallIcon, largeIcon, contents, videoType, openAction);
        }
    }

}
