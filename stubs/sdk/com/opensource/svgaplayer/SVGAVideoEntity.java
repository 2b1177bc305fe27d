// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): a parsed
// animation; the stand-in keeps only its canvas size (viewBox) and its number of frames.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    private final SVGARect videoSize;
    private final int frames;

    SVGAVideoEntity(double width, double height, int frames) {
        videoSize = new SVGARect(width, height);
        this.frames = frames;
    }

    public int getFrames() {
        return frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }
}
