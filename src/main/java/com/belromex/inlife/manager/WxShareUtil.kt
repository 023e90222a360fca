/*
 * Sends WeChat requests through the shared BaseApplication.api. It can share a mini-program card
 * to a chat or open a mini-program page directly. Both paths first check that WeChat is installed,
 * and show a toast and stop if it is not. Sharing is asynchronous: the request is built and sent
 * only after Glide delivers the thumbnail bitmap, and if loading fails, a toast is shown and
 * nothing is sent.
 */
package com.belromex.inlife.manager

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belromex.app.BaseApplication
import com.belromex.tools.Bimp
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.YTXStorage
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.tools.ToastUtils

object WxShareUtil {
    /**
     * A new API object is created and registered on each call. The result is only whether WeChat
     * is installed.
     */
    fun isWxAppInstalledAndSupported(mActivity: Activity): Boolean {
        val wxApi = WXAPIFactory.createWXAPI(mActivity, null)
        wxApi.registerApp("YOUR_WX_APP_ID")
        return wxApi.isWXAppInstalled()
    }

    fun shareWX(mContext:Activity,shareUrl:String,path:String,title:String){
        if (!isWxAppInstalledAndSupported(mContext)){
            ToastUtils.showMessage("您尚未安装微信，或微信版本过低")
            return
        }
        var ref:Bitmap?=null
        var imageUrl = ImgUrlUtils.saleImageUrl(shareUrl)
        // Returns right away. The share happens later, inside onResourceReady, on the bitmap Glide
        // delivers.
        Glide.with(mContext).asBitmap().load(imageUrl).into(object :SimpleTarget<Bitmap>(){
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                ToastUtils.showMessage("图片解析失败")
            }
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ref=resource
                var bitmap:Bitmap=resource
                val wxMiniProgramObj = WXMiniProgramObject()
                wxMiniProgramObj.webpageUrl ="www.shop.example" // 兼容低版本的网页链接
                wxMiniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
                wxMiniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                // The stored value defaults to "" and is appended after "&", so path is expected
                // to carry its own query. For example, "pages/goods?id=5" with "A1" becomes
                // "pages/goods?id=5&spreadNumber=A1". An empty value still appends
                // "&spreadNumber=".
                var spreadNumber=YTXStorage.getStringValue("spreadNumber","")
                wxMiniProgramObj.path = path+"&spreadNumber="+spreadNumber            //小程序页面路径
                LogUtils.i("小程序路径=="+wxMiniProgramObj.path)
                val msg = WXMediaMessage(wxMiniProgramObj)
                msg.title = title                    // 小程序消息title
                msg.description = ""               // 小程序消息desc
                // The card thumbnail is bytes derived from the loaded bitmap.
                msg.thumbData = Bimp.bitmap2Bytes(bitmap,128)
                 val req = SendMessageToWX.Req().apply {
                     // Adding the current time gives each share request its own transaction id.
                     transaction = "miniProgram" + System.currentTimeMillis()
                     message = msg
                    scene = 0    // scene == 0时为分享给朋友；scene == 1时为分享到朋友圈2为分享到收藏
                 }
                BaseApplication.api.sendReq(req)
            }
        })
    }
    /**
     * This opens the page directly with no image load. The path is sent unchanged, without the
     * spreadNumber suffix that shareWX adds.
     */
    fun toWX(mContext:Activity,path:String){
        if (!isWxAppInstalledAndSupported(mContext)){
            ToastUtils.showMessage("您尚未安装微信，或微信版本过低")
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 正式版:0，测试版:1，体验版:2
        BaseApplication.api.sendReq(req)

    }
}
