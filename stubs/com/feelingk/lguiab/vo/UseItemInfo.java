// Stand-in for the LG U+ ozstore in-app purchase SDK's UseItemInfo: a product's use count (the
// stand-in never sends one).
package com.feelingk.lguiab.vo;

public class UseItemInfo {
	private String pid;
	private String productName;
	private int cnt;

	public String getPid() {
		return pid;
	}

	public String getProductName() {
		return productName;
	}

	public int getCnt() {
		return cnt;
	}
}
