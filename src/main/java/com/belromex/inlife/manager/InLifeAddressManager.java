package com.belromex.inlife.manager;

import com.belromex.app.UrlConstants;
import com.belromex.compontlib.http.HttpsManager;
import com.belromex.compontlib.http.OkHttpManager;
import com.belromex.inlife.model.AddressListInfo;
import com.belromex.inlife.model.InLifeMapNearStoreInfo;
import com.belromex.inlife.model.VerifyAddressInfo;

import java.util.HashMap;

import org.kymjs.kjframe.http.impl.BaseHttpManager;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;

/**
 * Delivery addresses of the signed-in buyer and the stores that serve a city. Callers reach the
 * single instance as the field manager or through getManager().
 */
public class InLifeAddressManager extends HttpsManager {

	public static final InLifeAddressManager manager = new InLifeAddressManager(OkHttpManager.getInstance());

	InLifeAddressManager(BaseHttpManager httpManager) {
		super(httpManager);
	}

	public static InLifeAddressManager getManager() {
		return manager;
	}

	/**
	 * All addresses of the buyer, in data.addressList.
	 */
	public void getAddressList(HttpPostAdapterListener<AddressListInfo> listener) {
		String url = UrlConstants.getBaseServer() + UrlConstants.URL__ADDRESS_LIST;
		resolveResult(url, "get", new HashMap<String, String>(), AddressListInfo.class, 0, listener);
	}

	/**
	 * Saves the address given as JSON: one with an id is updated, one without is created. The
	 * saved address comes back in data.address.
	 */
	public void addAddress(String addressJson, HttpPostAdapterListener<AddressListInfo> listener) {
		String url = UrlConstants.getBaseServer() + UrlConstants.URL_ADD_USER_ADDRESS;
		jsonResolveResult(url, addressJson, AddressListInfo.class, 0, listener);
	}

	public void delectAddress(String id, HttpPostAdapterListener<Object> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		String url = UrlConstants.getBaseServer() + UrlConstants.URL_DELECT_USER_ADDRESS;
		resolveResult(url, "post", params, Object.class, 0, listener);
	}

	/**
	 * Asks whether a store delivers to the point: data.isCreateAddress and the serving seller.
	 */
	public void verifyAddress(double longitude, double latitude, String cityCode,
			HttpPostAdapterListener<VerifyAddressInfo> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("cityCode", cityCode);
		String url = UrlConstants.getBaseServer() + UrlConstants.URL_INLIFE_VERIFY_ADDRESS;
		resolveResult(url, "get", params, VerifyAddressInfo.class, 0, listener);
	}

	/**
	 * The cities served and, for the city code, each store with its delivery area.
	 */
	public void getSallershopInfo(String cityCode, HttpPostAdapterListener<InLifeMapNearStoreInfo> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityCode", cityCode);
		String url = UrlConstants.getBaseServer() + UrlConstants.URL_DET_CITY_STORE_INFO;
		resolveResult(url, "get", params, InLifeMapNearStoreInfo.class, 0, listener);
	}
}
