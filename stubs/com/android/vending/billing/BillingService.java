// Stand-in for Google Play in-app billing (the Play Store's purchase screen and billing server):
// the player pays only for the products in "paid", which a test fills.
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class BillingService {
	/** Products the player pays for when asked; empty, every purchase is refused. */
	public static final Set<String> paid = new HashSet<String>();

	public interface PurchaseObserver {
		void onPurchaseResponse(String productId, boolean purchased);
	}

	public static void requestPurchase(String productId, PurchaseObserver observer) {
		observer.onPurchaseResponse(productId, paid.contains(productId));
	}
}
