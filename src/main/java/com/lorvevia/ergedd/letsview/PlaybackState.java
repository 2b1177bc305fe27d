/*
 * A plain mutable holder that DlnaController reads and writes: a numeric cast state, the target
 * device and the position to resume from.
 */
package com.lorvevia.ergedd.letsview;

import com.pelnemex.dlnasender.api.bean.DeviceInfo;

public class PlaybackState {

    /**
     * Starts at 3, the same value DlnaController sets when a Stop state arrives.
     */
    public int state = 3;
    public int position;
    public DeviceInfo device;


    public int getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }

    public DeviceInfo getDevice() {
        return device;
    }



    // Setters.

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }


    public void setPosition(int position) {
        this.position = position;
    }



    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

}
