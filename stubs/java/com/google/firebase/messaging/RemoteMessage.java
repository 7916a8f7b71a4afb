/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
 * written for this project because the library isn't served here.
 * What it does: carries a data map (getData()) and an optional notification part with a title and
 * a body (getNotification(), null when none was set). A host or test builds one with
 * new RemoteMessage.Builder().addData(k, v).setNotification(title, body).build().
 * What it does not do: it is not Parcelable and has no message id, sender, ttl, priority or image;
 * Builder.setNotification is this stand-in's own way in (the real builder has none).
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {

        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        /**
         * Takes no recipient. FCM's builder is constructed with a recipient argument and rejects
         * an empty one.
         */
        public Builder() {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> values) {
            data.clear();
            data.putAll(values);
            return this;
        }

        public Builder setNotification(String title, String body) {
            notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data, notification);
        }
    }
}
