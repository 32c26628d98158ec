package com.zaltefen.guess.ads

/**
 * 广告提供者类型
 */

enum class AdProviderType(val type: String) {
    /**
     * The type strings must match the provider keys passed to init and the ratio map in AdManager.
     */
    BAIDU("baidu"), //百度广告
    GDT("gdt"), //广点通广告
    CSJ("csj") //穿山甲广告

}
