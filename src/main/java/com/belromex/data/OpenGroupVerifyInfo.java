package com.belromex.data;

import java.io.Serializable;

/**
 * Answer of item/collective/collective-remain: how many more groups the buyer may open.
 */
public class OpenGroupVerifyInfo implements Serializable {
    public int collectiveRemain;
}
