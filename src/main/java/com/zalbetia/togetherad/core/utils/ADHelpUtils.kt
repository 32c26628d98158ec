/*
 * Maps numeric platform ids to provider type names and drops the head of an ad model list to step
 * through fallbacks.
 */
package com.zalbetia.togetherad.core.utils

import com.zaltefen.datasdk.model.ADModel

object ADHelpUtils {

    const val THIRD_GDT_ID = 101
    const val THIRD_BAIDU_ID = 103
    const val THIRD_CSJ_ID = 105

    private val thirdMap = mapOf(
        THIRD_GDT_ID to "gdt",
        THIRD_BAIDU_ID to "baidu",
        THIRD_CSJ_ID to "csj")

    /**
     * 通过广告平台ID获取对应的代码
     */
    fun getProviderType(key: Int): String? {
        return thirdMap[key]
    }

    /**
     * 获取下个数据
     */
    fun getNextAdProvider(list: List<ADModel>): List<ADModel> {
        // Returns a copy, so the caller's list is untouched. For example, [a, b, c] gives [b, c].
        return ArrayList<ADModel>().apply {
            this.addAll(list)
            this.removeAt(0)
        }
    }
}
