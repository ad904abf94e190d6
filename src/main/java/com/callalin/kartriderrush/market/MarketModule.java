package com.callalin.kartriderrush.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingService;
import com.callalin.kartriderrush.core.natives;

/**
 * Google Play purchase activity. It buys the product passed as "unityPid" and reports the outcome
 * on the launching intent.
 */
public class MarketModule extends Activity {
	Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intent = getIntent();
		BillingService.requestPurchase(intent.getExtras().getString("unityPid"), new BillingService.PurchaseObserver() {
			public void onPurchaseResponse(String productId, boolean purchased) {
				if (purchased) {
					intent.putExtra("data", 1);
					setResult(android.app.Activity.RESULT_OK, intent);
				} else {
					natives.HideIndicator();
				}
				finish();
			}
		});
	}
}
