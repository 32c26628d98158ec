package com.zaltefen.basic.utils.jg

/**
 * The type strings are compared against PushMessageModel.type parsed from notification extras, so they
 * must match what the server sends.
 */
enum class PushEnum(val type: String) {
    HOME("1"), INVITE("2"), INVITE_TAB("3"), MINE("4");
}
