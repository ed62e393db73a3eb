/*
 * Maps each captcha purpose to a type string; RESET_PWD, MODIFY_PWD and FORGET_PWD all share
 * "res".
 */
package com.cyvivio.util

enum class CaptchaType(index: Int, val type: String) {
    REGISTER(0, "reg"),
    RESET_PWD(1, "res"),
    AWARD(2, "award"),
    LOGIN(3, "login"),
    MODIFY_PWD(4, "res"),
    FORGET_PWD(5, "res"),
    CHANGE_MOBILE(6, "change"),
    PAY_PWD(7, "payPwd")
}
