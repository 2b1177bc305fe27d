package com.lorvevia.ergedd.view;

import android.content.Context;
import android.widget.TextView;

/**
 * Debug overlay text for the tracking events log.
 */
public class TrackLogView extends TextView {

    public TrackLogView(Context context) {
        super(context);
    }
}
