package com.zaltefen.datasdk.model

import java.io.Serializable

/**
 * Serializable, so a WithDraw with its item lists can be serialized.
 */
class WithDrawItem : Serializable {
    var tab = ""
    var fen = 0//分
    var status = 0//状态
    var ctime = 0L//时间
    var isSelect = false//是否选择
}
