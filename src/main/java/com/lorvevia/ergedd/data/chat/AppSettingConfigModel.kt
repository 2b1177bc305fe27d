/*
 * Turns a list of SettingModel entries into a key-to-value lookup and carries the key names to
 * read it with. Each property holds its own name as a string, so callers pass it to getValue, for
 * example getValue(model.free_play_time).
 */
package com.lorvevia.ergedd.data.chat

import java.io.Serializable

/**
 * @desc appSetting中configs的list转换为map获取value
 */
class AppSettingConfigModel(list: List<SettingModel>) : Serializable {
    val ai_take_button_image:String="ai_take_button_image"
    val ai_take_button_url :String="ai_take_button_url"
    val ai_float_image  :String="ai_float_image"
    val ai_float_url  :String="ai_float_url"
    val ai_take_button_show  :String="ai_take_button_show"
    val ai_float_show :String="ai_float_show"
    val ai_login_channel_strings:String="ai_login_channel_strings"
    var vip_dialog_price_text: String = "vip_dialog_price_text"
    var free_play_time: String = "free_play_time"
    var need_answer_question: String = "need_answer_question"
    var publicity_video_url: String = "publicity_video_url"
    var publicity_play_minutes: String = "publicity_play_minutes"
    var publicity_has_close_btn: String = "publicity_has_close_btn"
    var launch_icon_strings:String= "launch_icon_strings"
    var launch_splash_json:String= "launch_splash_json"
    var active_days_discount = "active_days_discount"
    var active_days_discount_icon = "active_days_discount_icon"
    var age_group = "age_group"


    /**
     * When the list repeats a key, the later entry's value wins.
     */
    private val configMap = list.associateBy({ it.key }, { it.value })

    fun getValue(key: String): String {
        // A missing key yields an empty string, never null.
        return configMap[key] ?: ""
    }
}
