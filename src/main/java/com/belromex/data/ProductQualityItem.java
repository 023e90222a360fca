/*
 * Small holder for an id, a picture and a name; the three-argument constructor takes the picture
 * before the name, unlike the field order.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductQualityItem extends Entity implements Entity.Builder<ProductQualityItem> {
	public long id;
	public String name;
	public String pic;
	public ProductQualityItem(long id,String pic,String name)
	{
		this.id=id;
		this.name=name;
		this.pic=pic;
	}
	public ProductQualityItem()
	{
		
	}
	
	@Override
	public ProductQualityItem create(JSONObject obj) {
		return null;
	}
	
}
