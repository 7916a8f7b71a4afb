/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging),
 * written for this project because the library isn't served here.
 * What it does: a plain android.app.Service with the two callbacks the real one offers,
 * onMessageReceived(RemoteMessage) and onNewToken(String), both empty here. Messages reach it only
 * through FirebaseMessaging.deliver(service, message).
 * What it does not do: it receives nothing from FCM, handles no start intents, has no worker thread,
 * and never calls onNewToken itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
