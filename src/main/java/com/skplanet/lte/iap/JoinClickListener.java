/*
 * Moves the flow into the join step by setting subStatus to 2 and showing dialog 2.
 */
package com.skplanet.lte.iap;

import android.view.View;

/**
 * 부가서비스 가입 단계로 진행하는 Click Listener
 */
final class JoinClickListener implements View.OnClickListener {

    private LTETPurchase purchase = null;

    JoinClickListener(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void onClick(View v) {
        purchase.subStatus = 2;
        purchase.showDialog(2);
    }
}
