package com.belromex.data;

import java.io.Serializable;

/**
 * A buyer in a group-buy group.
 */
public class Accounts implements Serializable {
    public String nickName;
    public String headImg;
}
