/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection
 * (com.google.firebase:firebase-perf), written for this project because the library isn't served here.
 * What it does: instrument(connection) hands back the connection it was given, unchanged.
 * What it does not do: no timing, no tracing, nothing is measured or sent anywhere.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
