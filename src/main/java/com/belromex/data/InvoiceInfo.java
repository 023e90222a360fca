/*
 * Holds invoice details that can be parsed from JSON by create, copied from another instance by
 * clone, or partly reset by clear. Most text fields start as empty strings, while name, type and
 * invoiceType start as null.
 */
package com.belromex.data;

import android.text.TextUtils;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class InvoiceInfo extends Entity implements Entity.Builder<InvoiceInfo> {
    public int invoiceSupporter;
    public String invoiceContext = ""; //明细、个人办公用品
    public String invoiceTitle = "";
    public String name;
    public String taxCode = "";
    public String companyAddress = ""; //公司地址
    public String message = ""; //备注》
    public String telephone = "";    //注册地电话》
    public String receiverMobile = ""; //收票人电话》
    public String receiverEmail = ""; //电子邮箱》
    public String invoice = ""; //开户银行
    public boolean isNeedInvoice;       //默认不需要开发票
    public String type; // 单位0 个人1（订单时）
    public String invoiceType;
    public Long accountId;

    private static InvoiceInfo info = null;

    public static Builder<InvoiceInfo> getInfo() {
        if (info == null) {
            info = new InvoiceInfo();
        }
        return info;
    }

    public void clear() {
        if (!TextUtils.isEmpty(name)) {
            name = "";
        }
        if (!TextUtils.isEmpty(receiverMobile)) {
            receiverMobile = "";
        }
        if (!TextUtils.isEmpty(receiverEmail)) {
            receiverEmail = "";
        }
        if (!TextUtils.isEmpty(invoice)) {
            invoice = "";
        }
    }

    /**
     * Copies eleven fields from model; type, invoiceContext, invoiceTitle and isNeedInvoice keep
     * their current values. model must not be null.
     */
    public void clone(InvoiceInfo model) {
        invoiceSupporter = model.invoiceSupporter;
        name = model.name;
        taxCode = model.taxCode;
        message = model.message;
        invoiceType = model.invoiceType;
        telephone = model.telephone;
        receiverEmail = model.receiverEmail;
        receiverMobile = model.receiverMobile;
        companyAddress = model.companyAddress;
        invoice = model.invoice;
        accountId = model.accountId;
    }

    @Override
    public InvoiceInfo create(JSONObject jsonObject) {
        InvoiceInfo info = new InvoiceInfo();
        // create reads no invoiceContext, invoiceTitle or isNeedInvoice, so these keep "", "" and
        // false.
        info.name = jsonObject.optString("name");
        info.type = jsonObject.optString("type");
        info.taxCode = jsonObject.optString("taxCode");
        info.message = jsonObject.optString("message");
        info.invoiceType = jsonObject.optString("invoiceType");
        info.telephone = jsonObject.optString("telephone");
        info.receiverEmail = jsonObject.optString("receiverEmail");
        info.receiverMobile = jsonObject.optString("receiverMobile");
        info.invoiceSupporter = jsonObject.optInt("invoiceSupporter");
        info.companyAddress = jsonObject.optString("companyAddress");
        info.invoice = jsonObject.optString("invoice");
        // accountId is a Long, but optLong gives 0 for a missing key, so after create it is never
        // null.
        info.accountId = jsonObject.optLong("accountId");
        return info;
    }
}
