/*
 * Holds one draw result; title and content may be null.
 */
package com.zaltefen.datasdk.model

data class LuckDraw(val title: String?, val content: String?, val position: Int, val type: Int, val coin: Int)
