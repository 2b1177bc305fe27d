package com.lorvevia.ergedd.data.goods;

/**
 * Settings of the goods page: colours, header images and video, the wish button and its sounds.
 * Colours are colour strings; wish_list_head_image_target_type is a number as text.
 */
public class TakeGoodsAlbumHeaderModule {

    public String wish_home_title;
    public String wish_background_color;
    public String wish_card_background_color;
    public String wish_list_head_image;
    public String wish_list_head_background_image;
    public String wish_list_head_image_border;
    public String wish_list_head_image_action_link;
    public String wish_list_head_image_target_type;
    public String v6_wish_list_head_image;
    public String v6_wish_list_head_video_url;
    public String v6_wish_list_head_video_id;
    public String v5_home_audio;
    public String wish_list_audio;
    public String mask_layer_image;
    public String bottom_button_image;
    public String bottom_button_ae;
    public String bottom_background_image;
}
