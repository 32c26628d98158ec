/*
 * Carries one nullable content string; extends Base and implements Serializable.
 */
package com.zaltefen.datasdk.model

import java.io.Serializable

data class TxtQuestion(
        var content: String?
) : Base(), Serializable
