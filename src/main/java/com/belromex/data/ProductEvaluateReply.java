/*
 * Holds a review reply's text, which is "" until Gson sets it.
 */
package com.belromex.data;

import org.kymjs.kjframe.data.Entity;

public class ProductEvaluateReply extends Entity {
	public String content="";
}
