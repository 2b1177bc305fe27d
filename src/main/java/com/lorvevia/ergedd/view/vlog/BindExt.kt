/*
 * Builds the "code sent to" message with the phone number partly masked.
 */
package com.lorvevia.ergedd.view.vlog

class BindExt {
    companion object {

        @JvmStatic
        fun phoneStyle(phone: String): String {
            return "验证码已发送至 " + phone.toPassStyle()
        }

    }
}
