/*
 * Wraps a SendAuth authorization response as an event object.
 */
package com.zaltefen.basic.utils.rxutils

import com.tencent.mm.opensdk.modelmsg.SendAuth

data class WxRespEvent(val resp: SendAuth.Resp)
