package com.lorvevia.ergedd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * Writes the bitmap as a JPEG (quality 100) named by the current time into dirPath, creating
     * the folder. Returns null when it cannot be written.
     */
    public static File bitmap2File(Bitmap bitmap, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shrinks the bitmap to width x height and box-blurs it with the given radius, for a soft
     * background that the caller stretches back to full size. For example 50, 50, 20 gives a
     * 50 x 50 picture in which each pixel averages its 41 x 41 neighbourhood.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int width, int height, int radius) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius, true);
        boxBlur(pixels, width, height, radius, false);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, each channel averaged over the
     * pixels within radius that lie inside the picture.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    a += Color.alpha(line[j]);
                    r += Color.red(line[j]);
                    g += Color.green(line[j]);
                    b += Color.blue(line[j]);
                }
                int n = to - from + 1;
                pixels[horizontal ? l * width + i : i * width + l] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    /**
     * A vertical gradient from transparent at the top to the opaque colour at the bottom, used
     * to fade a picture into a page's background colour ("#RRGGBB" or "#AARRGGBB").
     */
    public static GradientDrawable getGradientDrawable(String color) {
        int end = Color.parseColor(color);
        int start = end & 0x00FFFFFF;
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
    }

    /**
     * Copies the bitmap with its corners rounded to radius pixels and, when borderWidth is above
     * 0, a border of that width in borderColor. The source is recycled when recycle is true.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius, int borderWidth, int borderColor, boolean recycle) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            float inset = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(inset, inset, rect.width() - inset, rect.height() - inset), radius, radius, border);
        }
        if (recycle && bitmap != output) {
            bitmap.recycle();
        }
        return output;
    }
}
