package com.lorvevia.ergedd.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;

/**
 * Eye-care mode: a warm filter over a whole window or view, with less blue and a little less
 * green. The on/off state is kept in AppPreferences (EYE_MODEL_SWITCH); every screen applies it
 * with checkEyeMode when it shows.
 */
public class EyeModeUtil {
    private static EyeModeUtil instance;
    private final Paint eyePaint = new Paint();

    private EyeModeUtil() {
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1.0f, 0, 0, 0, 0,
                0, 0.9f, 0, 0, 0,
                0, 0, 0.7f, 0, 0,
                0, 0, 0, 1.0f, 0});
        eyePaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static synchronized EyeModeUtil getInstance() {
        if (instance == null) {
            instance = new EyeModeUtil();
        }
        return instance;
    }

    public boolean isOpenState() {
        return AppPreferences.getInstance(AppContext.getApplication()).isEyeModelSwitch();
    }

    /**
     * Stores the new state and applies it to view at once.
     */
    public void openEyeMode(boolean open, View view) {
        AppPreferences.getInstance(AppContext.getApplication()).setEyeModelSwitch(open);
        apply(open, view);
    }

    /**
     * Applies the stored state to view.
     */
    public void checkEyeMode(View view) {
        apply(isOpenState(), view);
    }

    private void apply(boolean open, View view) {
        if (view == null) {
            return;
        }
        if (open) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, eyePaint);
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
