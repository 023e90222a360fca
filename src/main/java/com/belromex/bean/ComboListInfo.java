package com.belromex.bean;

import com.belromex.data.ComboItemListInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One combo of a product (a tab of the combo page): its goods, the seller, and its type (1 one
 * main product plus optional ones, 0/2 fixed sets) and status (33 ended).
 */
public class ComboListInfo implements Serializable {
    public long id;
    public String name;
    public int type;
    public int status;
    public String sellerAccountId;
    public ArrayList<ComboItemListInfo> listInfos = new ArrayList<>();
}
