/*
 * Plain holder for one buyer review, filled by Gson inside ProductEvaluate lists and
 * ProductDetail.comment.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.kymjs.kjframe.data.Entity;

public class ProductEvaluatItem extends Entity {
	/**
	 * Absent keys leave these strings "" rather than null.
	 */
	public String headImg="";
	public String nickName="";
	public ArrayList<String> pictures = new ArrayList<String>();
	public String skuDesc="";
	public String content="";
	public long createdAt;
	public ProductEvaluateReply reply;
	public long publishTime;
}
