/*
 * Models two mutable lists of invoice headers, companies and individuals, where each entry has a
 * select flag that defaults to false.
 */
package com.belromex.inlife.model

import java.io.Serializable

data class InvoiceHeadListBean(
    var companyList: MutableList<Company>,
    var individualList: MutableList<Individual>
) : Serializable {
    /**
     * Implements Serializable like its parent, so serializing the outer bean also covers these
     * entries.
     */
    data class Company(
        var bank: String,
        var bankNo: String, //开户行账号
        var companyAddress: String, //公司地址
        var headerType: String,
        var id: Long,
        var invoiceTitle: String,
        var invoiceType: String,
        var taxCode: String,//纳税识别号
        var telephone: String,   //联系电话

        var select: Boolean = false

    ) : Serializable

    data class Individual(
        var id: Long,
        var invoiceTitle: String,
        var invoiceType: String,
        var select: Boolean = false
    ) : Serializable
}
