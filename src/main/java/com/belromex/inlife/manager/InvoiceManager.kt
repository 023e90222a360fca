/*
 * Wraps the invoice endpoints: listing, viewing and applying for invoices, and adding, editing,
 * listing and deleting invoice headers. Adding and editing a header serialize a caller-supplied
 * string map to JSON with Gson. The list, detail and delete calls use parameter maps, with the
 * HTTP method given as a string. INSTANCE is created once, when the companion object is first
 * loaded.
 */
package com.belromex.inlife.manager

import com.google.gson.Gson
import com.belromex.app.UrlConstants
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.inlife.model.InvoiceDetailsBean
import com.belromex.inlife.model.InvoiceHeadListBean
import com.belromex.inlife.model.InvoiceIdBean
import com.belromex.inlife.model.InvoiceItemBean
import com.belromex.inlife.model.InvoiceListBean
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

class InvoiceManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {
    companion object {
        val INSTANCE = InvoiceManager(OkHttpManager.getInstance())
    }

    /**
     * The map is sent as a JSON object body. No result class is passed, only the listener typed
     * with InvoiceIdBean.
     */
    fun addHead(hashMap: HashMap<String, String>, listener: HttpPostAdapterListener<InvoiceIdBean>) {
        jsonResolveJsonEntity(
            UrlConstants.getBaseServer() + "ylf/buyer/invoice/header",
            "post", Gson().toJson(hashMap),
            listener
        )
    }

    /**
     * orderNo and invoiceHeaderId travel in the query string, e.g. orderNo=A1&invoiceHeaderId=7.
     * The body is the empty map serialized as {}.
     */
    fun applyInvoice(
        orderNo: String,
        invoiceHeaderId: Long,
        listener: HttpPostAdapterListener<InvoiceItemBean>
    ) {
        val params = HashMap<String, String>()
        jsonResolveJsonEntity(
            UrlConstants.getBaseServer() + "ylf/trade/invoice/open" + "?orderNo=" + orderNo + "&invoiceHeaderId=" + invoiceHeaderId,
            "post", Gson().toJson(params),
            listener
        )
    }

    /**
     * Uses the "delete" method with the header id as the last path segment and an empty parameter
     * map.
     */
    fun delHead(id: Long, listener: HttpPostAdapterListener<InvoiceItemBean>) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/invoice/header" + "/" + id,
            "delete",
            params,
            InvoiceItemBean::class.java,
            0,
            listener
        )
    }

    /**
     * Uses the same path and JSON body form as addHead, but goes through jsonResolvePut, with
     * InvoiceItemBean as the result class.
     */
    fun editHead(hashMap: HashMap<String, String>, listener: HttpPostAdapterListener<InvoiceItemBean>) {
        jsonResolvePut(
            UrlConstants.getBaseServer() + "ylf/buyer/invoice/header",
            Gson().toJson(hashMap), InvoiceItemBean::class.java,
            listener
        )
    }

    fun getHeadList( listener: HttpPostAdapterListener<InvoiceHeadListBean>) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/invoice/header/list",
            "get",
            params,
            InvoiceHeadListBean::class.java,
            0,
            listener
        )
    }

    /**
     * This is an instance method, so callers need an InvoiceManager already in hand. It returns
     * the shared INSTANCE, not this.
     */
    fun getInstance() :InvoiceManager{
        return INSTANCE
    }

    /**
     * Because of the out projection, the listener may be typed with any subtype of
     * InvoiceDetailsBean, nullable or not.
     */
    fun invoiceDetails(id: String, listener: HttpPostAdapterListener<out InvoiceDetailsBean?>) {
        val params = HashMap<String, String>()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/invoice/" + id,
            "get",
            params,
            InvoiceDetailsBean::class.java,
            0,
            listener
        )
    }

    /**
     * Both ints are sent as decimal strings; for example, page 2 and type 1 become pageNum=2 and
     * type=1.
     */
    fun invoiceList(pageNum: Int, type: Int, listener: HttpPostAdapterListener<InvoiceListBean>) {
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        params["type"] = type.toString()
        resolveResult(
            UrlConstants.getBaseServer() + "ylf/buyer/invoice/list",
            "get",
            params,
            InvoiceListBean::class.java,
            0,
            listener
        )
    }
}
