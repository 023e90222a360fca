package com.belromex.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A seller's invoice settings for the order being confirmed (trade/order/invoice/information):
 * which invoice media the seller supports (sellerInvoiceSupporter: 1 paper, 2 electronic), the
 * medium and type preselected for the buyer, the buyer's default mobile and saved invoice titles.
 */
public class InvoiceDataInfo implements Serializable {
    public int sellerInvoiceSupporter;
    public int fillInvoiceSupporter;
    public String fillInvoiceType;
    public String defaultMobile;
    public ArrayList<InvoiceInfo> invoiceCaches = new ArrayList<>();
}
