/*
 * Positive-button handler for the extended create dialog. It encrypts the MDN and IMEI and asks
 * the purchase's requester to create the service with agreement false. Setting subStatus to 3
 * first makes doResumeScreen post nothing for step 6. If encryption fails, it reports 1000/2 and
 * leaves subStatus unchanged.
 */
package com.skplanet.lte.iap;

import android.view.View;

import com.skplanet.lte.iap.util.DeviceInfo;

final class ProductClickListener implements View.OnClickListener {
    private LTETPurchase purchase;
    
    ProductClickListener(LTETPurchase purchase) {
        this.purchase = purchase;
    }
    
    @Override
    public final void onClick(View v) {
        String mdn = null;
        String imeiNo = null;

        try {
            mdn = ServiceApiClient.encrypt(DeviceInfo.getMdn(LTETPurchase.activity));
            imeiNo = ServiceApiClient.encrypt(DeviceInfo.getImei(LTETPurchase.activity));
        } catch (Exception e) {
            if (LTETPurchase.listener != null) {
                LTETPurchase.listener.onErrorEvent(1000, 2);
            }
            return;
        }

        this.purchase.subStatus = 3;
        this.purchase.requester.createService(mdn, this.purchase.productCode, imeiNo, false);
    }
}
