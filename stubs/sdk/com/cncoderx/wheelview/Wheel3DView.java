// Stand-in for WheelView (com.cncoderx.wheelview, not served by any registry): the wheel drawn as a
// drum, entries shrinking and fading away from the centre.
package com.cncoderx.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class Wheel3DView extends WheelView {

    public Wheel3DView(Context context) {
        super(context);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Wheel3DView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawItem(Canvas canvas, CharSequence text, float x, float y, float distance) {
        double angle = Math.min(1f, Math.abs(distance)) * Math.PI / 2;
        float drumY = getHeight() / 2f + (float) Math.sin(angle) * Math.signum(distance) * itemHeight * 2.5f;
        canvas.save();
        canvas.scale(1f, Math.max((float) Math.cos(angle), 0.01f), x, drumY);
        super.drawItem(canvas, text, x, drumY, distance);
        canvas.restore();
    }
}
