/*
 * Shows small badge images on up to five ImageView slots based on a list of tag strings. Each call
 * first hides every slot it was given, then walks the tags in order and shows the matching
 * drawable in its slot. Top takes hot, exclusive and new. Middle takes purchase, recommend,
 * try_see, auditions and vip, and bottom takes free_limit and discounts_limit. Because several
 * tags share a slot, a later tag replaces an earlier one's image: ["hot", "new"] leaves the top
 * slot showing tag_new. Unknown tags and null views are ignored.
 */
package com.lorvevia.ergedd.util;

import android.view.View;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;

public class TagUtil {

    public static void setTag(ImageView top_tag, ImageView middle_tag, ImageView bottom_tag,
                              ImageView ad_tag, String[] title_tag) {
        // Passes no English view, so an "english" tag has no effect through this overload.
        setTag(top_tag, middle_tag, bottom_tag,ad_tag,null, title_tag);

    }

    public static void setTag(ImageView top_tag, ImageView middle_tag, ImageView bottom_tag,
                              ImageView ad_tag, ImageView english_tag, String[] title_tag) {
        // Hiding everything first makes the result depend only on this title_tag array and not on
        // what the view showed before.
        if (top_tag != null)
            top_tag.setVisibility(View.GONE);
        if (middle_tag != null)
            middle_tag.setVisibility(View.GONE);
        if (bottom_tag != null)
            bottom_tag.setVisibility(View.GONE);
        if (ad_tag != null) {
            ad_tag.setVisibility(View.GONE);
        }
        if (english_tag != null) {
            english_tag.setVisibility(View.GONE);
        }

        if (title_tag != null) {
            for (int i = 0; i < title_tag.length; i++) {
                final String s = title_tag[i];
                switch (s) {
                    case "hot":

                        if (top_tag != null) {
                            top_tag.setVisibility(View.VISIBLE);
                            top_tag.setImageResource(R.drawable.tag_hot);
                        }
                        break;
                    case "purchase":

                        if (middle_tag != null) {
                            middle_tag.setVisibility(View.VISIBLE);
                            middle_tag.setImageResource(R.drawable.tag_pay);
                        }
                        break;
                    case "exclusive":

                        if (top_tag != null) {
                            top_tag.setVisibility(View.VISIBLE);
                            top_tag.setImageResource(R.drawable.tag_exclusive);
                        }
                        break;
                    case "recommend":
                        if (middle_tag != null) {
                            middle_tag.setVisibility(View.VISIBLE);
                            middle_tag.setImageResource(R.drawable.tag_recommend);
                        }
                        break;
                    case "free_limit":
                        if (bottom_tag != null) {
                            bottom_tag.setVisibility(View.VISIBLE);
                            bottom_tag.setImageResource(R.drawable.tag_free);
                        }
                        break;
                    case "discounts_limit":
                        if (bottom_tag != null) {
                            bottom_tag.setVisibility(View.VISIBLE);
                            bottom_tag.setImageResource(R.drawable.tag_sale);
                        }
                        break;
                    case "new":
                        if (top_tag != null) {
                            top_tag.setVisibility(View.VISIBLE);
                            top_tag.setImageResource(R.drawable.tag_new);
                        }
                        break;
                    case "try_see":
                        if (middle_tag != null) {
                            middle_tag.setVisibility(View.VISIBLE);
                            middle_tag.setImageResource(R.drawable.tag_try_watch);
                        }
                        break;
                    case "auditions":
                        if (middle_tag != null) {
                            middle_tag.setVisibility(View.VISIBLE);
                            middle_tag.setImageResource(R.drawable.tag_try_listen);
                        }
                        break;
                    case "vip":
                        if (middle_tag != null) {
                            middle_tag.setVisibility(View.VISIBLE);
                            middle_tag.setImageResource(R.drawable.tag_vip);
                        }
                        break;
                    case "ad":
                        if (ad_tag != null) {
                            ad_tag.setVisibility(View.VISIBLE);
                            ad_tag.setImageResource(R.drawable.tag_promotion);
                        }
                        break;
                    case "english":
                        // Only visibility changes here; the English view keeps whatever image it
                        // already has.
                        if (english_tag != null) {
                            english_tag.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

}
