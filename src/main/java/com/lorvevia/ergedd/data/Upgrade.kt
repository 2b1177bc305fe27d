/*
 * Holds an upgrade mode string, an integer version defaulting to 0 and a download string; the
 * companion constants give the three mode values.
 */
package com.lorvevia.ergedd.data

data class Upgrade(
    var upgrade: String? = null,
    var upgrade_version: Int = 0,
    var upgrade_download: String? = null
) {

    companion object {

        const val UPGRADE_FORCE = "1"//强更
        const val UPGRADE_NO = "2"//不更新
        const val UPGRADE_SHOW = "3"//提示更新

    }

}
