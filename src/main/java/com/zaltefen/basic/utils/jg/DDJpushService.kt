package com.zaltefen.basic.utils.jg

import cn.jpush.android.service.JCommonService

/**
 * <p>
 * 自定义一个 Service 继承极光提供的公用的 Service。
 * <p>
 */
class DDJpushService : JCommonService()
