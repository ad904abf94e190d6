// Stand-in for the KT olleh in-app purchase SDK's ResDIListExpandRecord: one digital item of the
// player.
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord {
	private String giftFlag;
	private String diID;
	private String diTitle;
	private String price;

	public ResDIListExpandRecord(String giftFlag, String diID, String diTitle, String price) {
		this.giftFlag = giftFlag;
		this.diID = diID;
		this.diTitle = diTitle;
		this.price = price;
	}

	public String getGiftFlag() {
		return giftFlag;
	}

	public String getDiID() {
		return diID;
	}

	public String getDiTitle() {
		return diTitle;
	}

	public String getPrice() {
		return price;
	}
}
