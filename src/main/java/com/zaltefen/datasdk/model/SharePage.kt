/*
 * Holds the meta_name and page of a shared mini-program target, both nullable.
 */
package com.zaltefen.datasdk.model

data class SharePage(
    var meta_name: String? = null,
    var page: String? = null
)
