/*
 * Service subclass registered with EnhManager that adds nothing to EnhService.
 */
package com.zaltefen.guess.getui.services

import com.sdk.plus.EnhService

class MyWakedService : EnhService()
