/*
 * Records one selectable sound file by name, whether it is chosen, and an int soundType, and is
 * Serializable.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class PersonalAppSoundModel implements Serializable {

     private String fileName;
     private boolean isChecked;
     /**
      * An unset soundType stays 0, which matches neither listed code.
      */
     private int soundType;   //  1: 唤醒音效    2：升级提示音

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getSoundType() {
        return soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }


}
