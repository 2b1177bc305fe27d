/*
 * Plain serializable holder that pairs a bundled video's raw resource id with the file name it is
 * copied to and the file name it stands for online; TeaTimerManager fills both names with the same
 * value.
 */
package com.lorvevia.ergedd.ui.phone.player.teatimer;

import java.io.Serializable;

public class TeaTimerLocalInfoBean implements Serializable {

    private String localFileName;
    private String onlineFileName;
    private int localRes;

    public String getLocalFileName() {
        return localFileName;
    }

    public int getLocalRes() {
        return localRes;
    }


    public String getOnlineFileName() {
        return onlineFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public void setLocalRes(int localRes) {
        this.localRes = localRes;
    }


    public void setOnlineFileName(String onlineFileName) {
        this.onlineFileName = onlineFileName;
    }
}
