/*
 * Holds one invoice's details as nested data classes: the outer bean wraps a Result and an
 * itemType flag, and Result carries the order fields plus an Invoice record and an InvoiceHeader.
 * Every property is a non-null var, so each value must be supplied at construction and can be
 * changed later.
 */
package com.belromex.inlife.model

data class InvoiceDetailsBean( var result: Result,// 返回结果对象
                               var itemType: Boolean) {
    /**
     * Order items use the OrderItem type nested in InvoiceListBean, so the same item objects fit
     * both beans.
     */
    data class Result(var createdAt: Long,//创建时间
                      var invoice: Invoice,//发票信息
                      var invoiceContext: String,//发票内容
                      var invoiceHeader: InvoiceHeader,//抬头信息
                      var invoiceType: Int,//发票种类
                      var orderItemList: MutableList<InvoiceListBean.Page.Item.OrderItem>,//子订单列表
                      var orderNo: String,//订单号
                      var payAmount: String,//发票金额
                      var sellerName: String,//发票商家
                      var hasInvoiceHeader: Boolean,//是否有发票抬头
                      var status: Int//发票状态
    ) {
        data class Invoice(var pdfUrl: String,//电子发票地址
                           var createdAt: Long,//创建时间
                           var invoiceAt: Long//开票时间
        )

        /**
         * This invoiceType is separate from Result.invoiceType, and nothing here keeps the two
         * equal.
         */
        data class InvoiceHeader(var invoiceType: Int,//发票类型
                                 var headerType: Int,//抬头类型
                                 var invoiceTitle: String,//发票头
                                 var taxCode: String,//公司税号
                                 var companyAddress: String,//公司地址
                                 var telephone: String,//联系电话
                                 var bank: String,//开户银行
                                 var bankNo: String,//银行账号
                                 var createdAt: Long//创建时间
        )
    }
}
