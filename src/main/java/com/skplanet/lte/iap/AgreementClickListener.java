/*
 * Picks the next purchase dialog from whether a service creation is pending. If one is pending it
 * sets subStatus to 5 and shows dialog 8; otherwise it sets subStatus to 0 and shows dialog 3.
 */
package com.skplanet.lte.iap;

import android.view.View;

/**
 * 아이템 지급 대기 여부에 따라 다음 다이얼로그를 띄우는 Click Listener
 */
final class AgreementClickListener implements View.OnClickListener {

    private LTETPurchase purchase = null;

    AgreementClickListener(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void onClick(View v) {
        if (purchase.createPending) {
            purchase.subStatus = 5;
            purchase.showDialog(8);
        } else {
            purchase.subStatus = 0;
            purchase.showDialog(3);
        }
    }
}
