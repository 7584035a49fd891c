/*
 * Shares text and web pages to a WeChat chat session. Each method wraps its content in a
 * WXMediaMessage and puts it into a SendMessageToWX request with a fresh transaction id. It then
 * sends the request through the wxApi held by ThirdLibRegister; if that api is null, nothing is
 * sent and no error is raised.
 */
package com.velvibex.baselibrary.share

import android.content.Context
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ImageUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.velvibex.baselibrary.MipmapIds
import com.velvibex.baselibrary.ThirdLibRegister

class WeChatShare(private val context: Context) : IShare {

    override fun shareText(text: String) {
        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        // The same text is also used as the message description.
        msg.description = text

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("text")
            message = msg
            scene = SendMessageToWX.Req.WXSceneSession
        }

        ThirdLibRegister.instance.wxApi?.sendReq(req)
    }

    override fun shareWeb(url: String, title: String, desc: String) {
        val webObj = WXWebpageObject().also {
            it.webpageUrl = url
        }

        val wxMediaMsg = WXMediaMessage(webObj).also {
            it.title = title
            it.description = desc

            // The thumbnail is decoded from a bundled resource on every call and converted to
            // bytes.
            val bitmap =
                BitmapFactory.decodeResource(context.resources, MipmapIds.ic_launcher_for_wechat)
            it.thumbData = ImageUtils.bitmap2Bytes(bitmap)
        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("web")
            message = wxMediaMsg
            scene = SendMessageToWX.Req.WXSceneSession
        }

        ThirdLibRegister.instance.wxApi?.sendReq(req)
    }

    private fun buildTransaction(type: String): String {
        // Joins the type and the current milliseconds, so two requests of one type differ unless
        // made in the same millisecond.
        return "hc_share_${type}_${System.currentTimeMillis()}"
    }
}
