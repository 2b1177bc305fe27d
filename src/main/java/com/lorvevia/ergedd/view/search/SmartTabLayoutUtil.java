/*
 * Static helpers for a SmartTabLayout. Four of them use reflection to reach the private tabStrip
 * object and change its indicator's colors, corner radius, thickness or width. Any reflection
 * failure is swallowed and leaves the indicator unchanged. setTabDrawable resizes each tab's cover
 * image for the selected position and loads the matching cover URL through Glide, using the image
 * view's tag to skip reloading a URL it already shows.
 */
package com.lorvevia.ergedd.view.search;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.data.video.SongAlbumBean;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

// 通过反射修改 SmartTabLayout 内部 tabStrip 的指示器属性
public class SmartTabLayoutUtil {
    /**
     * Gets tabStrip's defaultTabColorizer and calls its private setIndicatorColors.
     */
    public static void setIndicatorColors(SmartTabLayout tabLayout, int[] colors) {
        try {
            Field fieldTabStrip = tabLayout.getClass().getDeclaredField("tabStrip");
            fieldTabStrip.setAccessible(true);
            Object tabStrip = fieldTabStrip.get(tabLayout);

            Field tabColorizerField = tabStrip.getClass().getDeclaredField("defaultTabColorizer");
            tabColorizerField.setAccessible(true);
            Object tabColorizer = tabColorizerField.get(tabStrip);

            Method setIndicatorColors = tabColorizer.getClass().getDeclaredMethod("setIndicatorColors", new Class[]{int[].class});
            setIndicatorColors.setAccessible(true);
            // The int[] is not an Object[], so invoke passes it as the single argument instead of
            // spreading it.
            setIndicatorColors.invoke(tabColorizer, colors);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the int into the tab strip's indicatorCornerRadius.
     */
    public static void setIndicatorCornerRadius(SmartTabLayout tabLayout, int radius) {
        try {
            Field fieldTabStrip = tabLayout.getClass().getDeclaredField("tabStrip");
            fieldTabStrip.setAccessible(true);
            Object tabStrip = fieldTabStrip.get(tabLayout);

            Field cornerRadiusField = tabStrip.getClass().getDeclaredField("indicatorCornerRadius");
            cornerRadiusField.setAccessible(true);
            // Field.set unboxes the Integer and allows widening, so this also fits a long, float
            // or double field; any other field type throws, and the catch ignores it.
            cornerRadiusField.set(tabStrip, radius);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the value into tabStrip's indicatorThickness field, with the same silent failure as
     * the other setters.
     */
    public static void setIndicatorThickness(SmartTabLayout tabLayout, int height) {
        try {
            Field fieldTabStrip = tabLayout.getClass().getDeclaredField("tabStrip");
            fieldTabStrip.setAccessible(true);
            Object tabStrip = fieldTabStrip.get(tabLayout);

            Field thicknessField = tabStrip.getClass().getDeclaredField("indicatorThickness");
            thicknessField.setAccessible(true);
            thicknessField.set(tabStrip, height);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the value into tabStrip's indicatorWidth field the same way.
     */
    public static void setIndicatorWidth(SmartTabLayout tabLayout, int width) {
        try {
            Field fieldTabStrip = tabLayout.getClass().getDeclaredField("tabStrip");
            fieldTabStrip.setAccessible(true);
            Object tabStrip = fieldTabStrip.get(tabLayout);

            Field widthField = tabStrip.getClass().getDeclaredField("indicatorWidth");
            widthField.setAccessible(true);
            widthField.set(tabStrip, width);
        } catch (Exception ignored) {
        }
    }

    /**
     * Expects tab 0 to exist and dotList to have at least as many entries as the tab strip has
     * children, since both are indexed up to that count.
     */
    public static void setTabDrawable(SmartTabLayout tabLayout, int selectedPosition, List<SongAlbumBean> dotList) {
        View firstTab = tabLayout.getTabAt(0);
        ViewParent parent = firstTab.getParent();
        if (parent == null) {
            return;
        }

        ViewGroup tabParent = (ViewGroup) parent;
        int len = tabParent.getChildCount();
        if (len > 0) {
            View firstView = firstTab.findViewById(R.id.song_album_iv);
            // 首次进入时预加载所有选中状态封面
            if (firstView.getTag() == null) {
                for (int i = 0; i < len; i++) {
                    SongAlbumBean bean = dotList.get(i);
                    String isSelected = bean.getCover_selected();
                    // Every cover request carries a Referer header. Loads are tied to the
                    // application context, so they are not cancelled by an activity's lifecycle.
                    GlideUrl glideUrl = new GlideUrl(isSelected, new LazyHeaders.Builder().addHeader("Referer", "http://www.songapp.example").build());
                    Glide.with(AppContext.getApplication())
                            .load(glideUrl).preload();
                }
            }
        }

        // Each pass sets every tab's size and cover, so calling this again on a selection change
        // redraws them all.
        for (int i = 0; i < len; i++) {
            View view = tabLayout.getTabAt(i);
            SongAlbumBean bean = dotList.get(i);
            ImageView imageView = view.findViewById(R.id.song_album_iv);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // The selected cover is 80×104dp with no bottom margin. Unselected covers are 54×70dp
            // raised by a 10dp margin, taking 80dp of height against the selected 104dp.
            if (selectedPosition == i) {
                lp.height = ScreenUtils.dp2px(104.0F);
                lp.width = ScreenUtils.dp2px(80.0F);
                lp.bottomMargin = 0;
                imageView.setLayoutParams(lp);

                String imgUrl = bean.getCover_selected();
                // The tag stores the URL last loaded into this view; an equal URL skips the
                // request and avoids a flash of the placeholder.
                Object tag = imageView.getTag();
                if (!imgUrl.equals(tag)) {
                    GlideUrl glideUrl = new GlideUrl(imgUrl, new LazyHeaders.Builder().addHeader("Referer", "http://www.songapp.example").build());
                    Glide.with(AppContext.getApplication())
                            .load(glideUrl)
                            .priority(Priority.IMMEDIATE)
                            .dontAnimate()
                            .error(R.drawable.song_head_h).placeholder(R.drawable.song_head_h)
                            .into(imageView);
                    imageView.setTag(imgUrl);
                }
            } else {
                // Unselected covers use the unselected URL and the song_head_n placeholder, so a
                // tab switch changes both the size and the image.
                lp.height = ScreenUtils.dp2px(70.0F);
                lp.width = ScreenUtils.dp2px(54.0F);
                lp.bottomMargin = ScreenUtils.dp2px(10.0F);
                imageView.setLayoutParams(lp);

                String imgUrl = bean.getCover_unselect();
                Object tag = imageView.getTag();

                if (!imgUrl.equals(tag)) {
                    GlideUrl glideUrl = new GlideUrl(imgUrl, new LazyHeaders.Builder().addHeader("Referer", "http://www.songapp.example").build());
                    Glide.with(AppContext.getApplication())
                            .load(glideUrl)
                            .priority(Priority.IMMEDIATE)
                            .dontAnimate()
                            .error(R.drawable.song_head_n).placeholder(R.drawable.song_head_n)
                            .into(imageView);
                    imageView.setTag(imgUrl);
                }
            }
        }
    }
}
