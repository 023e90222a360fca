/*
 * Sends the buyer's after-sales requests. Each method puts its arguments into a string map,
 * appends a path constant to UrlConstants.getBaseServer(), and passes the URL, the HTTP verb, the
 * map, the expected result class and the listener to the inherited resolveResult. The class keeps
 * no state of its own, so its methods can be called in any order. The companion holds one shared
 * instance, built over OkHttpManager.getInstance(). Creating and editing an application share
 * applicationParams, so both send the same fields. The cancel, edit and message calls also send
 * the dispute's last update time as tStamp.
 */
package com.belromex.inlife.manager

import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.data.RefundDetailData
import com.belromex.inlife.model.CancleOrderInfo
import com.belromex.inlife.model.InLifeSaleFinishListInfo
import com.belromex.inlife.model.ModificationInfo
import com.belromex.inlife.model.OpSkipeInfo
import com.belromex.inlife.model.ReturnPriceInfo
import com.belromex.inlife.model.ReturnReasonsInfo
import com.belromex.inlife.model.SelectProductInfo
import com.belromex.inlife.model.SubmitSuccessInfo
import com.belromex.inlife.model.UpLoadImageInfo
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

/**
 * 售后（取消订单、退款、退货）请求。Results arrive only through the listener.
 */
class DisputeManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    companion object {
        @JvmField
        val manager = DisputeManager(OkHttpManager.getInstance())

        fun getManager(): DisputeManager = manager
    }

    /**
     * 售后列表，pageNum 从 1 开始
     */
    fun getDisputeListInfo(pageNum: Int, listener: HttpPostAdapterListener<InLifeSaleFinishListInfo>) {
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        // The page number goes into the map as decimal text, so pageNum 1 is sent as "1".
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_IN_LIFE_DISPUTES, "get", params,
                InLifeSaleFinishListInfo::class.java, 0, listener)
    }

    /**
     * 售后详情
     */
    fun getBuyerDisputes(code: String, listener: HttpPostAdapterListener<RefundDetailData?>) {
        // code is appended right after the path constant, with no separator added here, and an
        // empty map is passed.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_GET_BYER_DISPUTES + code, "get", HashMap(),
                RefundDetailData::class.java, 0, listener)
    }

    /**
     * 撤销售后申请，tStamp 为售后单最后的更新时间
     */
    fun rescissionBuyerDisputes(code: String, tStamp: String, listener: HttpPostAdapterListener<Any?>) {
        // tStamp is written into the URL by hand instead of going through the map. For example,
        // code "A1" and tStamp "1700" give ...A1/cancel?tStamp=1700, sent with "put". The answer
        // is parsed only as Any.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_GET_BYER_DISPUTES + code + "/cancel?tStamp=" + tStamp,
                "put", HashMap(), Any::class.java, 0, listener)
    }

    /**
     * 读取要修改的售后申请
     */
    fun getModification(code: Long, listener: HttpPostAdapterListener<ModificationInfo>) {
        // Unlike getBuyerDisputes, this call inserts a "/" before the numeric code, so code 42
        // gives .../42.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_GET_BYER_APPLICATION + "/" + code, "get", HashMap(),
                ModificationInfo::class.java, 0, listener)
    }

    /**
     * 可退金额
     * disputeItemArgs 商品及数量，如 "11_2,12_1"
     */
    fun getOrderReturnPrice(orderNo: String, disputeItemArgs: String, applyReasonTemplateId: String,
                            listener: HttpPostAdapterListener<ReturnPriceInfo>) {
        val params = HashMap<String, String>()
        params["orderNo"] = orderNo
        params["disputeItemArgs"] = disputeItemArgs
        // When the form has no chosen reason, CancleOrderInfo gives -1 here, which is sent as
        // "-1".
        params["applyReasonTemplateId"] = applyReasonTemplateId
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_RETURN_PRICE, "get", params,
                ReturnPriceInfo::class.java, 0, listener)
    }

    /**
     * 售后原因
     * itemIds 商品id，如 "11,12"；type 0 取消订单, 1 仅退款, 2 退货退款
     */
    fun getOrderReturnReason(itemIds: String, type: Int, listener: HttpPostAdapterListener<ReturnReasonsInfo>) {
        val params = HashMap<String, String>()
        params["itemIds"] = itemIds
        params["type"] = type.toString()
        // type is sent as its decimal text, so 2 becomes "2".
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_RETURN_REASON, "get", params,
                ReturnReasonsInfo::class.java, 0, listener)
    }

    /**
     * 订单中可申请售后的商品
     */
    fun getSelectProduct(orderNo: String, edit: Boolean, listener: HttpPostAdapterListener<SelectProductInfo>) {
        val params = HashMap<String, String>()
        params["orderNo"] = orderNo
        // Boolean.toString sends either "true" or "false".
        params["edit"] = edit.toString()
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_SELECT_PRODUCT, "get", params,
                SelectProductInfo::class.java, 0, listener)
    }

    /**
     * 提交售后申请
     */
    fun submitCancelOrderAfterSales(info: CancleOrderInfo, listener: HttpPostAdapterListener<SubmitSuccessInfo>) {
        // The create call POSTs to the bare application path and expects a SubmitSuccessInfo.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_GET_BYER_APPLICATION, "post", applicationParams(info),
                SubmitSuccessInfo::class.java, 0, listener)
    }

    /**
     * 修改售后申请
     */
    fun submitEditCancelOrderAfterSales(info: CancleOrderInfo, listener: HttpPostAdapterListener<Any>) {
        // Starts from the same fields as a new application.
        val params = applicationParams(info)
        // The Long update time is sent as decimal text and lets the server match the edit against
        // the version that was loaded.
        params["tStamp"] = info.updatedAt.toString()
        // Unlike create, the edit is a "put" to the application path plus "/" and the code.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_GET_BYER_APPLICATION + "/" + info.code, "put", params,
                Any::class.java, 0, listener)
    }

    /**
     * Builds the fields shared by create and edit. Every value is turned into text first.
     */
    private fun applicationParams(info: CancleOrderInfo): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["orderNo"] = info.orderNo
        // Sends 0, 1 or 2 as "0", "1" or "2", following the type comment in CancleOrderInfo.
        params["type"] = info.disputeJournalType.toString()
        params["disputeItemArgs"] = info.disputeItemArgs
        // Double.toString keeps the decimal part, so an amount of 12.0 is sent as "12.0".
        params["amount"] = info.amount.toString()
        params["applyReasonTemplateId"] = info.applyReasonTemplateId.toString()
        // When no reason is chosen, reason is sent as "" and applyReasonTemplateId as "-1".
        params["reason"] = info.reason
        params["remarks"] = info.remarks
        params["imageProofs"] = info.imageProofs
        return params
    }

    /**
     * 上传售后凭证图片，image 为 Base64 编码的图片
     */
    fun upLoadImage(image: String, listener: HttpPostAdapterListener<UpLoadImageInfo>) {
        val params = HashMap<String, String>()
        params["image"] = image
        // The whole Base64 image travels as one map value in a POST.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_IN_LIFE_DISPUTE_IMAGE_UPLOAD, "post", params,
                UpLoadImageInfo::class.java, 0, listener)
    }

    /**
     * 售后留言
     * images 图片路径，逗号分隔；updatedAt 售后单最后的更新时间
     */
    fun commitDisputeMessage(disputeNo: String, describe: String, images: String, updatedAt: String,
                             listener: HttpPostAdapterListener<Any?>) {
        val params = HashMap<String, String>()
        params["describe"] = describe
        params["images"] = images
        params["tStamp"] = updatedAt
        // disputeNo sits between the path constant and "/message". The update time goes in the map
        // as tStamp, not in the URL.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_IN_LIFE_DISPUTE_MESSAGE + disputeNo + "/message", "post",
                params, Any::class.java, 0, listener)
    }

    /**
     * 订单详情里“取消订单/申请售后”该去哪一步
     */
    fun submitOpSkip(orderNo: String, disputeCode: String, listener: HttpPostAdapterListener<OpSkipeInfo>) {
        val params = HashMap<String, String>()
        params["orderNo"] = orderNo
        params["disputeCode"] = disputeCode
        // Both values are sent as given, including when disputeCode is an empty string.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_INLIFE_OP_SKIP, "get", params,
                OpSkipeInfo::class.java, 0, listener)
    }

    /**
     * 再次购买：把订单的商品加入购物车
     */
    fun buyAgain(orderNo: String, listener: HttpPostAdapterListener<Any>) {
        val params = HashMap<String, String>()
        params["orderNo"] = orderNo
        // Only orderNo is sent, and the answer is parsed as Any.
        resolveResult(UrlConstants.getBaseServer() + UrlConstants.URL_INLIFE_BUY_AGAIN, "post", params,
                Any::class.java, 0, listener)
    }
}
