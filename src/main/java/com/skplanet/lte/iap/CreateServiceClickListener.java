/*
 * Starts the add-on service creation request when clicked. The device's MDN and IMEI are
 * AES-encrypted into hex strings. Then subStatus is set to 3 and the shared requester calls
 * createService with OTP checking turned on.
 */
package com.skplanet.lte.iap;

import android.view.View;

import com.skplanet.lte.iap.util.DeviceInfo;

/**
 * 부가서비스 가입을 요청하는 Click Listener
 */
final class CreateServiceClickListener implements View.OnClickListener {

    private LTETPurchase purchase = null;

    CreateServiceClickListener(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void onClick(View v) {
        String mdn = "";
        String imeiNo = "";

        try {
            mdn = ServiceApiClient.encrypt(DeviceInfo.getMdn(LTETPurchase.activity));
            imeiNo = ServiceApiClient.encrypt(DeviceInfo.getImei(LTETPurchase.activity));
        } catch (Exception e) {
            // If either encryption throws, the listener gets error 1000/2 and no request is sent.
            if (LTETPurchase.listener != null) {
                LTETPurchase.listener.onErrorEvent(1000, 2);
            }

            return;
        }

        purchase.subStatus = 3;
        purchase.requester.createService(mdn, purchase.productCode, imeiNo, true);
    }
}
