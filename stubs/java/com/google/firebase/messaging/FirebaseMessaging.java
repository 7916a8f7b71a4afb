/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging),
 * written for this project because the library isn't served here.
 * What it does: keeps the set of topics the app subscribes to in memory (readable through
 * getSubscribedTopics()), and lets a host or test hand a push message to a service with
 * deliver(service, message).
 * What it does not do: no Firebase project, no network, no Google Play services, no tokens; nothing
 * ever arrives from a server, subscriptions are not persisted, and subscribeToTopic /
 * unsubscribeFromTopic return nothing (the app never reads a Task from them).
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private static final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            // Applies at once and accepts any string. FCM subscribes asynchronously and rejects
            // names outside its allowed topic pattern.
            topics.add(topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    /** The topics subscribed so far, in subscription order (a copy). */
    public static Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }

    /**
     * Hands a push message to a running messaging service, as FCM would. onMessageReceived runs
     * on the caller's thread (the real service uses a worker thread), so a caller that lets the
     * app download a "picture_url" should call this off the main thread.
     */
    public static void deliver(FirebaseMessagingService service, RemoteMessage message) {
        service.onMessageReceived(message);
    }
}
