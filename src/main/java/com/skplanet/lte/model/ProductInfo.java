/*
 * Plain holder for one product's id, name, price, period and description, all kept as strings as
 * the server sent them.
 */
package com.skplanet.lte.model;

public final class ProductInfo {
	public String productId;
	public String productName;
	public String price;
	public String period;
	public String description;
	
	public ProductInfo(String productId, String productName, String price, String period, String description) {
		this.productId = productId;
		this.productName = productName;
		this.price = price;
		this.period = period;
		this.description = description;
	}
}
