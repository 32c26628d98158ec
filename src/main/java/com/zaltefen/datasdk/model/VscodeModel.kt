/*
 * Holds one mutable sessionid string, empty when constructed without arguments.
 */
package com.zaltefen.datasdk.model

data class VscodeModel(var sessionid: String = "")
