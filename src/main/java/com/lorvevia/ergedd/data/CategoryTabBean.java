/*
 * Describes a category tab and can be serialized. It holds ids, a title, selected and unselected
 * icon URLs, several colour strings including a channel start and end colour, plus icon, tracking,
 * selected and layout values. imageDrawable is the one field that holds a local drawable resource
 * id instead of a string. Every field is private and has a getter and setter pair that reads or
 * writes it without checks.
 */
package com.lorvevia.ergedd.data;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class CategoryTabBean implements Serializable {

    /**
     * id and category_id are separate ints, and nothing here ties one to the other.
     */
    private int id;
    private int category_id;
    private String title;
    private String title_icon_selected;
    private String title_icon_unselected;
    private String bg_color;
    private String channel_bg_color;
    private String channel_bg_color_end;

    private String icon;
    private int ctl_track;
    /**
     * This is a string, not a boolean, so callers have to compare its text.
     */
    private String selected;
    private String layout;

    /**
     * Holds an Android drawable resource id, and stays 0 until setImageDrawable is called.
     */
    private int imageDrawable;

    public int getImageDrawable() {
        return imageDrawable;
    }

    /**
     * Stores the given resource id as it is; the getter hands it back as a plain int.
     */
    @DrawableRes
    public void setImageDrawable(int id) {
        this.imageDrawable = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCtl_track() {
        return ctl_track;
    }

    public void setCtl_track(int ctl_track) {
        this.ctl_track = ctl_track;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChannel_bg_color() {
        return channel_bg_color;
    }

    public void setChannel_bg_color(String channel_bg_color) {
        this.channel_bg_color = channel_bg_color;
    }

    public String getChannel_bg_color_end() {
        return channel_bg_color_end;
    }

    public void setChannel_bg_color_end(String channel_bg_color_end) {
        this.channel_bg_color_end = channel_bg_color_end;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_icon_selected() {
        return title_icon_selected;
    }

    public void setTitle_icon_selected(String title_icon_selected) {
        this.title_icon_selected = title_icon_selected;
    }

    public String getTitle_icon_unselected() {
        return title_icon_unselected;
    }

    public void setTitle_icon_unselected(String title_icon_unselected) {
        this.title_icon_unselected = title_icon_unselected;
    }
}
