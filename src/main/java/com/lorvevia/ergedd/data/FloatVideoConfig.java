/*
 * Holds one floating-video entry in five public fields with no accessors or checks.
 */
package com.lorvevia.ergedd.data;

public class FloatVideoConfig {
    public long id;
    public int video_id;
    public String icon;
    public String title;
    public String uri;
}
