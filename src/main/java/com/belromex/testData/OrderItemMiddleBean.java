/*
 * Carries one product row of an order together with an index. The constructor sets viewType to 1
 * and stores the product reference as given.
 */
package com.belromex.testData;

@Deprecated
public class OrderItemMiddleBean extends OrderItemBean {
    private OrderProduct orderProduct;
    /**
     * Stored as given, with no range check.
     */
    private int listOfIndex;

    public OrderItemMiddleBean(long orderId, int status23, OrderProduct orderProduct, int listOfIndex) {
        super(orderId, status23);
        viewType = 1;
        this.orderProduct = orderProduct;
        this.listOfIndex = listOfIndex;
    }


    public int getListOfIndex() {
        return listOfIndex;
    }

    public OrderProduct getOrderProduct() {
        return orderProduct;
    }

    public void setListOfIndex(int listOfIndex) {
        this.listOfIndex = listOfIndex;
    }

    public void setOrderProduct(OrderProduct orderProduct) {
        this.orderProduct = orderProduct;
    }
}
