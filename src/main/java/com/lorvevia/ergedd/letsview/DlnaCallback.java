/*
 * Receives events from DlnaController: device list changes, connection, play state, progress and
 * errors, each delivered through the controller's MessageHandler.
 */
package com.lorvevia.ergedd.letsview;

import com.pelnemex.dlnasender.api.bean.DeviceInfo;

import java.util.List;

public interface DlnaCallback {
    void onConnected();
    void onPlayState(boolean newPlay);
    void onComplete();
    void onPause();
    void onStop();
    void onError();
    void onLoading();
    void updatePosition(int duration, int position);
    void showError();
    void onDevicesChanged(List<DeviceInfo> list, int type);
}
