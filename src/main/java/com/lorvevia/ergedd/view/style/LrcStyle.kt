package com.lorvevia.ergedd.view.style

/**
 * One colour theme; all six resource IDs share a single colour.
 */
data class LrcStyle(
        val resBg: Int,//音频播放背景
        val resBottomColor: Int,//歌词字体颜色
        val resViewColor: Int,//歌词控件字体颜色
        val resViewBg16: Int,//歌词控件16dp圆角背景色
        val resViewBg32: Int,//歌词控件32dp圆角背景色
        val resViewBgArrow: Int //歌词控件箭头背景色
)
