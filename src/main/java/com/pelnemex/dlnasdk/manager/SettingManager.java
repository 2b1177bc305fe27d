/*
 * Holds process-wide DLNA settings in one shared object: whether the renderer and media server are
 * on, the advertised render and device names, the player classes used for audio, video and images,
 * and a render player callback. Callers reach it through getInstance, and the nested Instance
 * class builds it on first use. Apart from the slide time, which is read from default shared
 * preferences, every getter returns a field that the matching setter writes. Nothing is checked,
 * so the class fields and the callback stay null until they are set.
 */
package com.pelnemex.dlnasdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.pelnemex.dlnasdk.callback.RenderPlayerCallback;
import com.pelnemex.dlnasdk.dmp.GPlayer;

public class SettingManager {
	
	private final String TAG = "SettingManager";
	
	public boolean isRenderOn = true;
	
	public boolean isDmsOn = false;
	
	public String renderName;
	public String deviceName;
	
	public SettingManager() {
        // Both names start as the device model wrapped in the prefix, so a model "X1" gives
        // "Apower[X1]" for both.
        String model = "Apower[" + Build.MODEL + "]";
        renderName = model;
        deviceName = model;
    }
	
	/**
	 * The JVM creates INSTANCE when Instance is first initialized, which happens on the first call
	 * here, so every call returns that same object.
	 */
	public static SettingManager getInstance() {
		return Instance.INSTANCE;
	}

	public static class Instance {
		public static final SettingManager INSTANCE = new SettingManager();

		private Instance() {}
	}
	
	/**
	 * Returns null until setAudioClass has been called, and the same holds for the video and image
	 * classes.
	 */
	public Class<? extends GPlayer> getAudioClass() {
		return mAudioClass;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public boolean getDmsOn() {
		return isDmsOn;
	}
	
	public Class<Object> getImageClass() {
		return mImageClass;
	}
	
	public String getRenderName() {
		return renderName;
	}
	
	public boolean getRenderOn() {
		return isRenderOn;
	}
	
	private RenderPlayerCallback renderPlayerCallback;
	public RenderPlayerCallback getRenderPlayerCallback() {
		return renderPlayerCallback;
	}
	
	/**
	 * The interval is stored as a string, and a missing key falls back to "5", giving 5.
	 * Integer.valueOf throws NumberFormatException if the stored text is not an integer.
	 */
	public int getSlideTime(Context activity) {
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
	    String time = sp.getString("image_slide_time", "5");
	    return Integer.valueOf(time);
	}
	
	public Class<? extends GPlayer> getVideoClass() {
		return mVideoClass;
	}
	
	public void setAudioClass(Class<? extends GPlayer> audioClass) {
	    mAudioClass = audioClass;
	}
	
	public void setDeviceName(String name) {
	    deviceName = name;
	}
	
	public void setDmsOn(boolean dmsOn) {
		isDmsOn = dmsOn;
	}
	
	public Class<Object> mImageClass;
    
    public void setImageClass(Class<Object> imageClass) {
        mImageClass = imageClass;
    }
    
    public void setRenderName(String name) {
        renderName = name;
    }
    
    public void setRenderOn(boolean isRenderOn) {
        this.isRenderOn = isRenderOn;
    }
    
    public void setRenderPlayerCallback(RenderPlayerCallback playerCallback) {
        renderPlayerCallback = playerCallback;
    }
    
    public Class<? extends GPlayer> mVideoClass;
	
	public void setVideoClass(Class<? extends GPlayer> videoClass) {
	    mVideoClass = videoClass;
	}
	public Class<? extends GPlayer> mAudioClass;
	
}
