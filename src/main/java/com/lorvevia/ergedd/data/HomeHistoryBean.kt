/*
 * Mutable record of three Int tab values; var fields allow in-place updates.
 */
package com.lorvevia.ergedd.data

data class HomeHistoryBean(var homeTab:Int, var videoTab:Int, var audioTab: Int)
