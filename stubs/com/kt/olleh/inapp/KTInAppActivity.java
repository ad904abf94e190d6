// Stand-in for the KT olleh in-app purchase SDK's KTInAppActivity (the store's purchase screen and
// billing server): the player pays only for the products in "paid", which a test fills; each paid
// purchase is kept as a bought item.
package com.kt.olleh.inapp;

import android.app.Activity;

import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class KTInAppActivity extends Activity {
	/** Products the player pays for when asked; empty, every purchase is refused. */
	public static final Set<String> paid = new HashSet<String>();

	static final Vector<ResDIListExpandRecord> bought = new Vector<ResDIListExpandRecord>();

	private OnInAppListener mListener;

	public void init(OnInAppListener listener) {
		mListener = listener;
	}

	public void getDIUsableList(String appId) {
		mListener.OnResultAPI("getUseDiList", new ResDIListExpand(new Vector<ResDIListExpandRecord>(bought)));
	}

	public void purchase(String appId, String diId) {
		if (!paid.contains(diId)) {
			mListener.OnError("purchase", "Purchase of " + diId + " was not paid.");
			return;
		}
		// Bought by the player, so not a gift; the stand-in knows no title or price.
		bought.add(new ResDIListExpandRecord("N", diId, "", ""));
		mListener.OnResultPurchase(diId);
	}
}
