package com.skplanet.lte.iap;

import android.view.View;

/**
 * 아무 동작도 하지 않는 Click Listener
 */
final class NoOpClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Do nothing ...
	}
}
