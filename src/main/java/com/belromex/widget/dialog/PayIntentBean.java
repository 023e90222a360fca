/*
 * Carries payment values between Android components as a Parcelable: a page tag, a list position,
 * a result state, an order id and name, and a collective item id. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and types, and CREATOR is how the platform
 * rebuilds instances from a Parcel.
 */
package com.belromex.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

//继承Parcelable 接口
public class PayIntentBean implements Parcelable {
    private String pageTag;
    private int position;
    private int payesultState;
    private String orderId;
    private String orderName;
    private String collectiveItemId;

    public String getCollectiveItemId() {
        return collectiveItemId;
    }

    public String getOrderId() {
        return orderId;
    }
    public String getOrderName() {
        return orderName;
    }
    public String getPageTag() {
        return pageTag;
    }

    public int getPayesultState() {
        return payesultState;
    }

    public int getPosition() {
        return position;
    }
    public void setCollectiveItemId(String collectiveItemId) {
        this.collectiveItemId = collectiveItemId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setPayesultState(int payesultState) {
        this.payesultState = payesultState;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Wraps strings in quotes; null fields print as null.
     */
    @Override
    public String toString() {
        return "PayIntentBean{" +
                "pageTag='" + pageTag + '\'' +
                ", position=" + position +
                ", payesultState=" + payesultState +
                ", orderId='" + orderId + '\'' +
                ", orderName='" + orderName + '\'' +
                ", collectiveItemId='" + collectiveItemId + '\'' +
                '}';
    }
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here (string, int, int, string, string, string) must match the Parcel constructor
        // exactly; a new field has to go at the same position in both, or later reads get the
        // wrong values.
        dest.writeString(this.pageTag);
        dest.writeInt(this.position);
        dest.writeInt(this.payesultState);
        dest.writeString(this.orderId);
        dest.writeString(this.orderName);
        dest.writeString(this.collectiveItemId);
    }
    public PayIntentBean() {
    }

    /**
     * Reads back in the order writeToParcel wrote.
     */
    protected PayIntentBean(Parcel in) {
        this.pageTag = in.readString();
        this.position = in.readInt();
        this.payesultState = in.readInt();
        this.orderId = in.readString();
        this.orderName = in.readString();
        this.collectiveItemId = in.readString();
    }

    /**
     * Parcel finds this field by its name CREATOR, so it must stay public, static and named so.
     */
    public static final Parcelable.Creator<PayIntentBean> CREATOR = new Parcelable.Creator<PayIntentBean>() {
        @Override
        public PayIntentBean createFromParcel(Parcel source) {
            return new PayIntentBean(source);
        }

        @Override
        public PayIntentBean[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new PayIntentBean[size];
        }
    };
}
