/*
 * One page of reviews as filled by Gson, with flags telling whether more pages follow.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.kymjs.kjframe.data.Entity;

public class ProductEvaluate extends Entity {

	public ArrayList<ProductEvaluatItem> list = new ArrayList<ProductEvaluatItem>();
	public boolean hasNextPage;
	public boolean isLastPage;

}
