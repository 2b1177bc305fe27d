/*
 * Lists the two styles a feed ad can be shown in.
 */
package com.lorvevia.ergedd.data.ads

/**
 * 信息流广告样式
 */
enum class FlowAdStyle {
    PRIMARY,
    SECONDARY
}
