/*
 * Mutable data holder that pairs a nullable title and key with an integer type.
 */
package com.zaltefen.guess.models

data class PhotoModel(var title: String?, var key: String?, var type: Int)
