/*
 * Each startDownload call queues an APK request with the system DownloadManager and records the
 * returned id in a shared set. On the first call, or the first after onDestroy, a single
 * completion receiver is also registered. That receiver takes a finished id out of the set and
 * passes the downloaded file's uri to install. onDestroy unregisters the receiver and clears it,
 * so the next download registers a new one.
 */
package com.lorvevia.ergedd.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an advertised app's APK with the system DownloadManager (shown in the notification
 * bar) and opens the installer when it has arrived. The completion receiver lives on the
 * application context until onDestroy.
 */
public class DownloadManagerUtils {
    private static DownloadManagerUtils instance;
    /**
     * Only downloads started here are installed. Other completion broadcasts carry ids that are
     * not in this set, and removing an id means each download is handled once.
     */
    private final Set<Long> downloadIds = new HashSet<>();
    private BroadcastReceiver receiver;

    public static synchronized DownloadManagerUtils getInstance() {
        if (instance == null) {
            instance = new DownloadManagerUtils();
        }
        return instance;
    }

    public void startDownload(Context context, String url, String appName) {
        Context app = context.getApplicationContext();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the current time in milliseconds and saved in the app's own
        // external Downloads folder.
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".apk");
        downloadIds.add(manager.enqueue(request));
        // Later downloads reuse this receiver, and their ids join the same set.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // A broadcast without the extra yields -1, which is never in the set, so it is
                    // ignored.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                    if (downloadIds.remove(id)) {
                        install(c, manager.getUriForDownloadedFile(id));
                    }
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From Android 13 on, registerReceiver is given an explicit exported flag, because the
            // completion broadcast is sent by the system's download provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * A failed download has no file (null uri) and opens nothing.
     */
    private void install(Context context, Uri apk) {
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context here is not an Activity. The read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Stops listening for the completion; a download still running goes on in the system.
     */
    public void onDestroy(Context context) {
        // The null check keeps a second call from unregistering a receiver that is already gone.
        // Ids still in the set stay there.
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
