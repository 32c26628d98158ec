package com.zaltefen.datasdk.model

/**
 * Not Serializable, so WithDraw serialization fails unless its lists are null or empty.
 */
class WithDrawItem {
    var tab = ""
    var fen = 0//分
    var status = 0//状态
    var ctime = 0L//时间
    var isSelect = false//是否选择
}
