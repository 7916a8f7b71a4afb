/*
 * A started service that does nothing and ends itself on every start.
 */
package org.dorteza.movie.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started next to every DownloadManager request. The download itself and its notification are
 * DownloadManager's, so the service has no work of its own and stops again at once.
 */
public class FileDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passing startId ends the service only if no newer start request has arrived since.
        stopSelf(startId);
        // Not sticky, so the system does not restart it after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
