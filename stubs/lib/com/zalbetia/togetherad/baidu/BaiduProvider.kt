// Stand-in for the Baidu Mobads provider of TogetherAd: a plain placeholder ad provider
// (see PlaceholderAdProvider).
package com.zalbetia.togetherad.baidu

import com.zalbetia.togetherad.placeholder.PlaceholderAdProvider

class BaiduProvider : PlaceholderAdProvider("百度 Baidu", 0xFFD9534F.toInt())
