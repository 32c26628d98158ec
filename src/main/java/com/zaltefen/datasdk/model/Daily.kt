/*
 * Holds one day's forecast as a mutable data class, with temperatures, PM2.5 and sky conditions
 * each stored next to a matching description string.
 */
package com.zaltefen.datasdk.model

/**
 * Every field is nullable but defaults to an empty string or zero, so Daily() can be built with no
 * arguments.
 */
data class  Daily(
        var date: String? = "",
        var max_temperature: Int? = 0,       //max温度
        var min_temperature: Int? = 0,        //最小温度
        var pm25: Int? = 0,
        var pm25_des: String? = "",
        var skycon: String? = "",   //每日天气的skycon
        var skycon_des: String? = "",
        var skycon_08h_20h: String? = "",                    //早上天气情况
        var skycon_08h_20h_des: String? = "",
        var skycon_20h_32h: String? = "",                    //晚上天气情况
        var skycon_20h_32h_des: String? = "",
        var wind_direction: String? = "",                    //风向
        var wind_level: String? = ""                    //风级
)
