// Stand-in for the LG U+ ozstore in-app purchase SDK's ProductItemInfo: one product of the player;
// the stand-in knows only its id, so name and end date stay null.
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
	private String pid;
	private String productName;
	private String endDate;

	public ProductItemInfo(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

	public String getProductName() {
		return productName;
	}

	public String getEndDate() {
		return endDate;
	}
}
