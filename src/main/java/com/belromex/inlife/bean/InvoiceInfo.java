/*
 * Holds invoice details and builds them from JSON through a shared builder instance. create fills
 * only name, type, taxCode and message, so the other invoice fields stay null unless set directly.
 */
package com.belromex.inlife.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class InvoiceInfo extends Entity implements Entity.Builder<InvoiceInfo> {
    public String message;

    private static InvoiceInfo info;

    /**
     * Lazily creates one instance that serves only as the builder; create never changes it.
     */
    public static Builder<InvoiceInfo> getInfo() {
        if (info == null) {
            info = new InvoiceInfo();
        }
        return info;
    }

    public InvoiceInfo create(JSONObject object) {
        // A new object is built for each call instead of filling the shared one, so parse results
        // stay independent.
        InvoiceInfo info = new InvoiceInfo();
        info.name = object.optString("name");
        info.type = object.optString("type");
        info.taxCode = object.optString("taxCode");
        info.message = object.optString("message");
        return info;
    }

    public String type;

    public String taxCode;

    public String name;

    public String telephone;

    public String companyAddress;

    public String invoiceType;

    public String invoiceTitle;

    public String invoiceContext;//发票内容

    public String isNeedInvoice;
}
