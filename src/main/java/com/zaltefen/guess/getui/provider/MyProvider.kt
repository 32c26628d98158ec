/*
 * Content provider subclass registered with EnhManager that adds nothing to EnhProvider.
 */
package com.zaltefen.guess.getui.provider

import com.sdk.plus.EnhProvider

class MyProvider : EnhProvider()
