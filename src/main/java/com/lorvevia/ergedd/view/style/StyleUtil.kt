/*
 * Picks one of four colour themes at random for the lyrics player and returns it as a single
 * LrcStyle. All six resources are read at the same index, so the background, text colours and
 * rounded backgrounds always belong to the same theme.
 */
package com.lorvevia.ergedd.view.style

import com.lorvevia.ergedd.R
import java.util.Random

object StyleUtil {
    fun createLrcStyle(): LrcStyle {
        val count = 4
        // nextInt(4) returns 0 to 3, matching the four entries in every array below. A larger
        // count would throw ArrayIndexOutOfBoundsException.
        val index = Random().nextInt(count)
        // Arguments follow LrcStyle's constructor order. Index 2, for example, gives the green
        // background, colours and shapes.
        return LrcStyle(
                intArrayOf(R.drawable.audio_player_bg_purple,
                        R.drawable.audio_player_bg_yellow,
                        R.drawable.audio_player_bg_green,
                        R.drawable.audio_player_bg_blue)[index],
                intArrayOf(R.color.color_lrc_purple,
                        R.color.color_lrc_yellow,
                        R.color.color_lrc_green,
                        R.color.color_lrc_blue)[index],
                intArrayOf(R.color.color_lrc_view_purple,
                        R.color.color_lrc_view_yellow,
                        R.color.color_lrc_view_green,
                        R.color.color_lrc_view_blue)[index],
                intArrayOf(R.drawable.bg_lrc_view_purple_16,
                        R.drawable.bg_lrc_view_yellow_16,
                        R.drawable.bg_lrc_view_green_16,
                        R.drawable.bg_lrc_view_blue_16)[index],
                intArrayOf(R.drawable.bg_lrc_view_purple_32,
                        R.drawable.bg_lrc_view_yellow_32,
                        R.drawable.bg_lrc_view_green_32,
                        R.drawable.bg_lrc_view_blue_32)[index],
                intArrayOf(R.drawable.bg_lrc_arrow_purple,
                        R.drawable.bg_lrc_arrow_yellow,
                        R.drawable.bg_lrc_arrow_green,
                        R.drawable.bg_lrc_arrow_blue)[index],
        )
    }
}
