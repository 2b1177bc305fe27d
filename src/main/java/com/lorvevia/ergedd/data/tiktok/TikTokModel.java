/*
 * Holds one video's ids, title, source and covers plus its album's name, description and colors as
 * public fields.
 */
package com.lorvevia.ergedd.data.tiktok;

public class TikTokModel {
  public String video_cover;
  public String album_cover;
  public String album_bg_color;
  public int video_id;
  public String video_title;
  public String video_source;
  public int video_next_id;
  public int album_id;
  public String album_name;
  public String bg_image;
  public String album_desc;
}
