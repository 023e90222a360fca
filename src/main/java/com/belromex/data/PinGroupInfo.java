package com.belromex.data;

import java.io.Serializable;

/**
 * One open group of a group-buy product (ProductDetail.collectivePage): who leads it, how many
 * places remain and when it ends. Filled by Gson from the product detail answer.
 */
public class PinGroupInfo implements Serializable {
    public long id;
    public long leaderId;
    public String nickname;
    public String headImgUrl;
    public int remain;
    public long collectiveEndDate;
    /** Order number of the signed-in buyer in this group; empty when the buyer has not joined. */
    public String orderNo;
}
