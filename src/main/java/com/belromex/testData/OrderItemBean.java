/*
 * Base of three row beans that share an order id, a status value and a row position. Each subclass
 * fixes viewType in its constructor, to 0, 1 or 2, while the public no-argument constructor leaves
 * every field at 0. Because the class is Serializable, subclass fields are written with it, and
 * any object they hold must be Serializable too.
 */
package com.belromex.testData;

import java.io.Serializable;

@Deprecated
public class OrderItemBean implements Serializable {
    protected int viewType;
    protected long orderId;
    /**
     * No constructor here sets it, so it stays 0 until setPosition is called.
     */
    protected int position;
    protected int status23;

    public OrderItemBean() {
    }

    public OrderItemBean(long orderId, int status23) {
        this.orderId = orderId;
        this.status23 = status23;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public int getStatus23() {
        return status23;
    }

    public void setStatus23(int status23) {
        this.status23 = status23;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
