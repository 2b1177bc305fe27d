/*
 * Draws a bitmap drawable clipped to a rounded rectangle the size of the view, with mCornerRadius
 * given in dp and scaled by the screen density. Any other drawable, or a radius of 0 or less, is
 * drawn as a plain ImageView. The clipping draws a black rounded mask into an offscreen layer,
 * then draws the image through the same paint with SRC_IN, so only pixels inside the mask remain.
 */
package com.lorvevia.ergedd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundCornerNetworkImageView extends ImageView {

	/**
	 * Radius in dp; 0 turns off rounding. The setter does not invalidate, so a change shows on the
	 * next redraw.
	 */
	private int mCornerRadius = 0;

	public RoundCornerNetworkImageView(Context context) {
		this(context, null);
	}

	public RoundCornerNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getCornerRadius() {
		return mCornerRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable drawable = getDrawable();

		float density = getContext().getResources().getDisplayMetrics().density;
		// Example: radius 8 on a density-2 screen gives 16 px corners.
		float radius = mCornerRadius * density;

		if (!(drawable instanceof BitmapDrawable) || mCornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}

		Paint paint = ((BitmapDrawable) drawable).getPaint();
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());

		// The offscreen layer gives SRC_IN only the mask to combine with, not whatever is already
		// drawn under the view.
		int unchecked = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		int color = paint.getColor();
		// Only the mask's alpha matters to SRC_IN; the paint's original colour is put back
		// straight after.
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setColor(color);

		Xfermode xfermode = paint.getXfermode();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// This works because the ImageView draws the bitmap with the drawable's own paint, which
		// now carries the SRC_IN mode.
		super.onDraw(canvas);

		// The paint belongs to the drawable, so its previous transfer mode is restored to keep
		// later plain draws unaffected.
		paint.setXfermode(xfermode);

		// Restoring the layer composites the rounded image onto the canvas.
		canvas.restoreToCount(unchecked);
	}

	public void setCornerRadius(int cornerRadius) {
		this.mCornerRadius = cornerRadius;
	}
}
