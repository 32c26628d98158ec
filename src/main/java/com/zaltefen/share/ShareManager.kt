/*
 * Shares content to WeChat through one SDK handle that is created and registered when the object
 * is first used. Both public entry points set the application's share flag, check that WeChat is
 * installed and load the share picture through ImageLoader. From the loader's callback they build
 * either a mini-program message or a webpage message for a chat or for the timeline. Every message
 * thumbnail goes through compressThumb, which falls back to the bundled logo when no bitmap
 * arrived and lowers JPEG quality until the bytes fit within 30 KB. The result of sendReq is never
 * read here.
 */
package com.zaltefen.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log

import com.app.media.image.loader.ImageLoader
import com.app.media.image.loader.ImageLoaderBuilder
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StringUtils
import com.zaltefen.datasdk.model.ShareModel
import com.zaltefen.guess.R
import com.zaltefen.guess.app.GlobalApplication

import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Being a Kotlin object, the init block runs once, on first access, and api is shared by every
 * call.
 */
object ShareManager {
    /** The app's WeChat app id, for login and share and for WXEntryActivity's answers. */
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    /**
     * If this stays null, every install check is skipped and each sendReq call does nothing
     * through the safe call.
     */
    private var api: IWXAPI? = null

    init {
        // The application context keeps the handle from holding an Activity, and registration
        // follows right away so later requests go out under WX_APP_ID.
        api = WXAPIFactory.createWXAPI(GlobalApplication.getAppContext(), WX_APP_ID, true)
        api?.registerApp(WX_APP_ID)
    }

    fun getApi(): IWXAPI? {
        return api
    }


    /**
     * Sends to a single chat. It sends a mini-program card when play_share is set and share_type
     * is 1, and otherwise a webpage card with scene 1. Both branches share only from the picture
     * loader's callback, so the share happens after this method returns.
     */
    fun shareToFriend(shareModel: ShareModel) {
        GlobalApplication.isOtherLoginOrShare = true
        Log.i("ShareToFriendUtil", "weixin onclick")
        api?.let {
            // The return leaves shareToFriend itself, because the let lambda is inline, so no
            // picture is loaded when WeChat is missing.
            if (!it.isWXAppInstalled) {
                ToastUtils.showShort("本机未安装微信，请安装微信后分享")
                return
            }
        }
        if (shareModel.play_share != null && shareModel.share_type == 1) {        //跳转微信小程序
            ImageLoader.loadBitmap(
                GlobalApplication.getAppContext(),
                StringUtils.prependBaseUrl(shareModel.share_pic)
            ).intoBitmap(object : ImageLoaderBuilder.OnBitmapReadyListener {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    shareMiniProgram(shareModel, bitmap)
                }
            }, 300, 240)
        } else {
            ImageLoader.loadBitmap(
                GlobalApplication.getAppContext(),
                StringUtils.prependBaseUrl(shareModel.share_pic)
            ).intoBitmap(object : ImageLoaderBuilder.OnBitmapReadyListener {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    // bitmap may still be null here because let does not filter it; compressThumb
                    // then substitutes the default logo.
                    bitmap.let {
                        shareWebPage(
                            shareModel.share_h5_url,
                            shareModel.share_title,
                            shareModel.share_desc,
                            it, 1
                        )

                    }
                }
            }, 300, 240)
        }

    }

    private fun shareMiniProgram(model: ShareModel, bitmap: Bitmap?) {
        api?.let {
            if (!it.isWXAppInstalled) {
                ToastUtils.showShort("本机未安装微信，请安装微信后分享")
                return
            }
        }
        val miniProgramObject = WXMiniProgramObject()
        miniProgramObject.webpageUrl = model.share_h5_url // 兼容低版本的网页链接
        // An empty user name is sent when play_share carries none.
        miniProgramObject.userName = model.play_share?.meta_name ?: ""     // 小程序原始id
        miniProgramObject.path = model.play_share?.page            //小程序页面路径
        miniProgramObject.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
        val msg = WXMediaMessage()
        msg.description = model.share_desc            //小程序消息desc
        msg.title = model.share_title
        msg.mediaObject = miniProgramObject
        // 小程序消息封面图片
        msg.thumbData = compressThumb(bitmap, 150, false)

        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene =
            SendMessageToWX.Req.WXSceneSession  // 目前支持会话
        api?.sendReq(req)
    }

    /**
     * Shares a webpage card to the timeline with scene 0. It uses a fixed fallback URL when
     * share_h5_url is null or empty, and the description as the title when share_title is null.
     */
    fun shareToTimeline(shareModel: ShareModel) {
        GlobalApplication.isOtherLoginOrShare = true
        Logger.debug("weixinfriends onclick")
        api?.let {
            if (!it.isWXAppInstalled) {
                ToastUtils.showShort("您还没有安装微信")
                return
            }
        }
        val url = if (TextUtils.isEmpty(shareModel.share_h5_url))
            "http://m.video.example/"
        else
            shareModel.share_h5_url
        val title = shareModel.share_title ?: shareModel.share_desc
        ImageLoader.loadBitmap(
            GlobalApplication.getAppContext(),
            StringUtils.prependBaseUrl(shareModel.share_pic)
        ).intoBitmap(object : ImageLoaderBuilder.OnBitmapReadyListener {
            override fun onBitmapReady(bitmap: Bitmap?) {
                bitmap.let {
                    shareWebPage(
                        url, title, shareModel.share_desc,
                        it, 0
                    )

                }
            }
        }, 300, 240)
    }

    private fun shareWebPage(
        url: String?, title: String?, description: String?,
        bitmap: Bitmap?, scene: Int
    ) {
        // Any exception while the message is built or sent is printed, and the share is dropped
        // without telling the user.
        try {
            api?.let {
                if (!it.isWXAppInstalled) {
                    ToastUtils.showShort("本机未安装微信，请安装微信后分享")
                    return
                }
            }
            val wxWebpageobject = WXWebpageObject(url)

            val wxmediamessage = WXMediaMessage(wxWebpageobject)
            wxmediamessage.title = title

            if (!TextUtils.isEmpty(description))
                wxmediamessage.description = description
            wxmediamessage.thumbData = compressThumb(bitmap, 150, false)

            val req = SendMessageToWX.Req()
            // The timestamp string gives each request its own transaction id.
            req.transaction = System.currentTimeMillis().toString()
            req.message = wxmediamessage
            // 1 maps to a chat session; any other value, including the 0 from shareToTimeline,
            // goes to the timeline.
            if (scene == 1)
                req.scene = SendMessageToWX.Req.WXSceneSession
            else
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            api?.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 压缩缩略图至30K以内
     *
     * @param source
     * 原图
     * @param defaultBitmapSize
     * 一般默认尺寸
     * @param recycleBitmap
     * 是否释放bitmap
     */
    private fun compressThumb(
        source: Bitmap?, defaultBitmapSize: Int,
        recycleBitmap: Boolean
    ): ByteArray? {
        var needRecycle = recycleBitmap
        var byteArr: ByteArray? = null
        var thumbBitmap = source
        val baos = ByteArrayOutputStream()

        // 使用默认图片时，用完后回收
        if (thumbBitmap == null) {
            thumbBitmap = loadDefaultThumb(GlobalApplication.getAppContext())
            needRecycle = true
        }
        try {
            var quality = 100
            thumbBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, baos)

            /** 30K */
            val max = 30L * 1024L
            // For example, a first pass of 80 KB is redone at quality 100, then 96, 92 and so on,
            // each pass replacing what baos holds, until one pass is at or under 30 KB.
            while (true) {
                val buff = baos.toByteArray()
                val size = buff.size.toLong()
                if (size <= max) {
                    break
                }
                // 压缩质量
                baos.reset()
                thumbBitmap?.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                quality -= 4 // smaller and smaller
            }
            // byteArr stays null only when an exception was thrown above, and that leads to the
            // PNG fallback below.
            byteArr = baos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        if (byteArr == null) {
            // 降低到默认图片大小尺寸，再试一次
            val scaledBitmap = Bitmap.createScaledBitmap(
                thumbBitmap!!, defaultBitmapSize,
                defaultBitmapSize, true
            )
            byteArr = compressPng(scaledBitmap, true)
            // compressPng is told to recycle scaledBitmap itself, so this check normally finds it
            // already recycled.
            if (!scaledBitmap.isRecycled) scaledBitmap.recycle()
        }

        // This recycles the logo loaded here, or the caller's bitmap when recycleBitmap was true;
        // both callers pass false, so a loaded share picture is not recycled here.
        if (needRecycle && thumbBitmap != null && !thumbBitmap.isRecycled) {
            thumbBitmap.recycle()
        }

        return byteArr
    }

    /**
     * 加载默认的微信分享图片
     */
    private fun loadDefaultThumb(context: Context): Bitmap {
        val options = BitmapFactory.Options()
        // Gives the decoder a 16 KB scratch buffer.
        options.inTempStorage = ByteArray(16 * 1024)
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, halving
        // the logo's memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inPurgeable = true
        options.inInputShareable = true
        return BitmapFactory.decodeResource(
            context.resources,
            R.drawable.icon_logo,
            options
        )
    }

    /**
     * 压缩图片
     */
    private fun compressPng(
        bitmap: Bitmap, recycleBitmap: Boolean
    ): ByteArray? {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect, and this output is not checked
        // against the 30 KB limit.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        if (recycleBitmap) {
            bitmap.recycle()
        }
        // toByteArray returns a copy, so closing baos afterwards leaves the returned array intact.
        val buff = baos.toByteArray()
        try {
            baos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return buff
    }
}
