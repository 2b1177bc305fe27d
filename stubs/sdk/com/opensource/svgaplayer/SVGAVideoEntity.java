// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): a parsed
// animation; the stand-in keeps only its canvas size (viewBox), its number of frames and, for its
// own PNG format, the image (null for the real formats, which it does not draw).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    private final SVGARect videoSize;
    private final int frames;
    final Bitmap image;

    SVGAVideoEntity(double width, double height, int frames, Bitmap image) {
        videoSize = new SVGARect(width, height);
        this.frames = frames;
        this.image = image;
    }

    public int getFrames() {
        return frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }
}
