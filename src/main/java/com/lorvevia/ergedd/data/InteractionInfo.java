/*
 * Describes one interaction item: a name, two int resource values, an svga path and a click type,
 * which is either CLICK_TYPE_ANIM or CLICK_TYPE_DISABLE. The three constructors fill different
 * subsets of fields. clickType ends up as CLICK_TYPE_ANIM in every constructor that is not given
 * one.
 */
package com.lorvevia.ergedd.data;

public class InteractionInfo {
    public final static int CLICK_TYPE_ANIM = 1;
    public final static int CLICK_TYPE_DISABLE = 2;

    private String name;

    private int itemResource;

    private int animResource;

    private String svgaPath;

    private int clickType = CLICK_TYPE_ANIM;

    public int getAnimResource() {
        return animResource;
    }

    public int getClickType() {
        return clickType;
    }

    public int getItemResource() {
        return itemResource;
    }

    public String getName() {
        return name;
    }

    public String getSvgaPath() {
        return svgaPath;
    }

    public void setAnimResource(int animResource) {
        this.animResource = animResource;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSvgaPath(String svgaPath) {
        this.svgaPath = svgaPath;
    }

    /**
     * Sets clickType to CLICK_TYPE_ANIM every time, whatever the field held before.
     */
    public InteractionInfo(String name, int itemResource, int animResource, String svgaPath) {
        this.name = name;
        this.itemResource = itemResource;
        this.animResource = animResource;
        this.svgaPath = svgaPath;
        this.clickType = CLICK_TYPE_ANIM;
    }

    public InteractionInfo() {
    }

    /**
     * Sets only the item resource and click type; name and svgaPath stay null, and animResource
     * stays 0.
     */
    public InteractionInfo(int itemResource, int clickType) {
        this.itemResource = itemResource;
        this.clickType = clickType;
    }
}
