package com.belromex.data;

import java.util.ArrayList;

/**
 * One comment of an order's evaluation: the goods, the stars given, the text and pictures, the
 * shop's reply, and whether it is shown (status 1).
 */
public class OrderSeeEvaluatItem {
	public long itemId;
	public String itemName;
	public String itemImageKey;
	public String skuDesc;
	public String content;
	public int matchLevel;
	public int status;
	public ArrayList<String> pictures = new ArrayList<String>();
	public ProductEvaluateReply reply;
}
