/*
 * Extensions that mask a phone number and add the code-sent message in front of it.
 */
@file:JvmName("BindExtKt")

package com.lorvevia.ergedd.view.vlog

//手机号格式化
fun String?.getPassStyle(): String {
    return "验证码已发送至 " + this?.toPassStyle()
}

//将第4至7位字符替换为*
internal fun String.toPassStyle(): String {
    var spanPhone = ""
    this.forEachIndexed { index, c ->
        if (index > 2 && index <= 6)
            spanPhone += "*"
        else
            spanPhone += c
    }
    return spanPhone
}
