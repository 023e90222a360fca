/*
 * Shop summary with id, logo, name, city, licence image and four float ratings, each with a getter
 * and setter. There is no JSON builder here; the getters for city and name turn null into an empty
 * string, while the others return fields unchanged.
 */
package com.belromex.data;

import org.kymjs.kjframe.data.Entity;

public class ProductShopVo extends Entity {

	/**
	 * Private, like licImg, so it is reached only through its getter and setter.
	 */
	private String companyCity;// 公司地址
	public String shopId;// 店铺Id
	public String shopLogo;// 店铺logo
	public String shopName;// 店铺名称
	private String licImg;// 执照图片
	public float creditLevel;// 信用等级
	public float deliveryLevel;// 物流得分
	public float matchLevel;// 描述相符度评分
	public float serviceLevel;// 服务评分

	public String getCompanyCity() {
		return companyCity == null ? "" : companyCity;
	}

	/**
	 * The rating fields are public too, so code may read them directly or through these getters
	 * and gets the same value.
	 */
	public float getCreditLevel() {
		return creditLevel;
	}

	public float getDeliveryLevel() {
		return deliveryLevel;
	}

	public String getLicImg() {
		return licImg;
	}

	public float getMatchLevel() {
		return matchLevel;
	}

	public float getServiceLevel() {
		return serviceLevel;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public String getShopName() {
		return shopName == null ? "" : shopName;
	}

	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}

	public void setCreditLevel(float creditLevel) {
		this.creditLevel = creditLevel;
	}

	public void setDeliveryLevel(float deliveryLevel) {
		this.deliveryLevel = deliveryLevel;
	}

	public void setLicImg(String licImg) {
		this.licImg = licImg;
	}

	public void setMatchLevel(float matchLevel) {
		this.matchLevel = matchLevel;
	}

	public void setServiceLevel(float serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

}
