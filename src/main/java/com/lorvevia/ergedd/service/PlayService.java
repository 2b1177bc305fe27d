/*
 * Keeps a screen-off receiver registered for the service's lifetime and opens LockActivity when
 * the screen turns off while audio is active. The service cannot be bound; its only job is to hold
 * the receiver registered in onCreate and removed in onDestroy.
 */
package com.lorvevia.ergedd.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.ui.phone.activity.LockActivity;
import com.lorvevia.ergedd.util.AppManager;
import com.lorvevia.ergedd.util.Log;

public class PlayService extends Service {
    public ScreenBroadcastReceiver screenReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Launches LockActivity only when all of these hold: a current player state exists whose index
     * falls inside its audio list, LockActivity is not already the current activity, and
     * AudioPlayerService is running with audio active. Exceptions are swallowed.
     */
    public final void handleScreenOff(Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            try {
                AudioPlayerState current = AudioPlayerState.getCurrent();
                if (current != null && AudioPlayerState.getCurrent().getAudios() != null && current.getIndex() < current.getAudios().size()) {
                    if (AppManager.getInstance().currentActivity() != null && AppManager.getInstance().currentActivity() instanceof LockActivity) {
                        return;
                    }
                    if (!AudioPlayerService.isServiceRunning() || !AudioPlayerService.isAudioActive()) {
                        return;
                    }
                    Log.d("background--->", AudioPlayerService.isServiceRunning() + " " + AudioPlayerService.isAudioActive());
                    Intent lockIntent = new Intent(getApplicationContext(), LockActivity.class);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(lockIntent);
                }
            } catch (Exception e) {

            }
        }
    }

    public class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleScreenOff(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered at runtime here, so the receiver fires only while the service exists;
        // onDestroy must unregister this same instance.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
    }
}
