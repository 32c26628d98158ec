/*
 * Holds one weather record: text fields, integer temperature and air-quality values, a double
 * dswrf, daily and hourly lists, and a LifeIndex.
 */
package com.zaltefen.datasdk.model

/**
 * pm25 and pm25_des have no defaults, so every constructor call must pass them, even as null;
 * every other field can be left out.
 */
data class TDWeather(
    var cloudrate: String? = "",
    var daily15: List<Daily>? = listOf(),
    var dswrf: Double? = 0.0,
    var hourly24: List<Hourly>? = listOf(),
    var humidity: String? = "",
    var life_index: LifeIndex? = LifeIndex(),
    var pressure: String? = "",
    var skycon: String? = "",
    var skycon_des: String? = "",
    var sunrise: String? = "",
    var sunset: String? = "",
    var temperature: Int? = 0,
    var visibility: String? = "",
    var wind_direction: String? = "",
    var wind_level: String? = "",
    var wind_speed: String? = "",
    var aqi: Int? = 0,
    var aqi_des: String? = "",
    var pm25: Int?,
    var pm25_des: String?,
    var content: String? = ""
)
