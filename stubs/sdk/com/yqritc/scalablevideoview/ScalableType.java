// Stand-in for ScalableVideoView (com.yqritc.scalablevideoview, not served by any registry): how
// the video is fitted into the view. The order is the attribute's int value (ordinal).
package com.yqritc.scalablevideoview;

public enum ScalableType {
    NONE,
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP,
    CENTER_INSIDE
}
