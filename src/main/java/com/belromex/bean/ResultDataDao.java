/*
 * Parses a cart response's "lineItems" array into a list of LineItemDao, each built through
 * LineItemDao.getDao().create in array order. @Table gives this class the kjframe database table
 * name "t_cart".
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Table;

@Table(name = "t_cart")
public class ResultDataDao extends Entity implements Entity.Builder<ResultDataDao> {
	private static ResultDataDao resultDataDao;
	/**
	 * The list is initialized empty, so a response without "lineItems" still yields an empty list
	 * rather than null.
	 */
	public ArrayList<LineItemDao> lineItems = new ArrayList<LineItemDao>();

	public static Builder<ResultDataDao> getDao() {
		if (resultDataDao == null) {
			resultDataDao = new ResultDataDao();
		}
		return resultDataDao;
	}

	@Override
	public ResultDataDao create(JSONObject object) {
		ResultDataDao resultDataDao = new ResultDataDao();
		JSONArray lineItems = object.optJSONArray("lineItems");
		if (lineItems != null) {
			int length = lineItems.length();
			resultDataDao.lineItems = new ArrayList<LineItemDao>();
			for (int i = 0; i < length; i++) {
				JSONObject lineItem = lineItems.optJSONObject(i);
				resultDataDao.lineItems.add(LineItemDao
						.getDao().create(lineItem));
			}
		}
		return resultDataDao;
	}

}
