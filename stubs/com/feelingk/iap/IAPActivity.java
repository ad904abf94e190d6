// Stand-in for the T store in-app purchase SDK's IAPActivity (the store's purchase screen and
// billing server): the player pays only for the products in "paid", which a test fills.
package com.feelingk.iap;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class IAPActivity extends Activity {
	/** Products the player pays for when asked; empty, every purchase is cancelled. */
	public static final Set<String> paid = new HashSet<String>();

	private IAPLib.OnClientListener mListener;

	public void IAPLibInit(IAPLibSetting setting) {
		mListener = setting.ClientListener;
	}

	public void popPurchaseDlg(String pId, String pName, String tId, String bpInfo) {
		if (paid.contains(pId)) {
			mListener.onItemQueryComplete();
		} else {
			mListener.onDlgPurchaseCancel();
		}
	}
}
