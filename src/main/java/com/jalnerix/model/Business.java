package com.jalnerix.model;

import java.io.Serializable;

/**
 * Serialized form. Changing serialVersionUID makes previously serialized instances unreadable. The
 * only constructor assigns every field, so these initial values never survive construction, and
 * null arguments stay null.
 */
public class Business implements Serializable {
	private static final long serialVersionUID = 986016662518332432L;
	private String storeName = "";
	private String storeCategoryType = "1";
	private String storeCategoryValue = "10001";
	private String storeSummary = "";
	private String storeAddress = "";
	private String storeWebsite = "";
	private String storeDescription = "";
	private String storePhone = "";
	private String storeEmail = "";

	/**
	 * Category type comes before category value in the parameter list, even though the body
	 * assigns them in the other order. Callers must follow the parameter order.
	 */
	public Business(String storeName, String storeCategoryType,
			String storeCategoryValue, String storeSummary,
			String storeAddress, String storeWebsite, String storeDescription,
			String storePhone, String storeEmail) {
		this.storeName = storeName;
		this.storeCategoryValue = storeCategoryValue;
		this.storeCategoryType = storeCategoryType;
		this.storeSummary = storeSummary;
		this.storeAddress = storeAddress;
		this.storeWebsite = storeWebsite;
		this.storeDescription = storeDescription;
		this.storePhone = storePhone;
		this.storeEmail = storeEmail;
	}

	public String getStoreEmail() {
		return storeEmail;
	}

	public void setStoreEmail(String storeEmail) {
		this.storeEmail = storeEmail;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreCategoryType() {
		return storeCategoryType;
	}

	public void setStoreCategoryType(String storeCategoryType) {
		this.storeCategoryType = storeCategoryType;
	}

	public String getStoreCategoryValue() {
		return storeCategoryValue;
	}

	public void setStoreCategoryValue(String storeCategoryValue) {
		this.storeCategoryValue = storeCategoryValue;
	}

	public String getStoreSummary() {
		return storeSummary;
	}

	public void setStoreSummary(String storeSummary) {
		this.storeSummary = storeSummary;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getStoreWebsite() {
		return storeWebsite;
	}

	public void setStoreWebsite(String storeWebsite) {
		this.storeWebsite = storeWebsite;
	}

	public String getStoreDescription() {
		return storeDescription;
	}

	public void setStoreDescription(String storeDescription) {
		this.storeDescription = storeDescription;
	}

}
