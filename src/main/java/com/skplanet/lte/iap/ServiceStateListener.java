/*
 * Records the phone's service state in the shared purchase object on a service-state callback and
 * logs it. It then stops listening, so one reading is taken per registration when telephonyManager
 * is set.
 */
package com.skplanet.lte.iap;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.util.Log;

/**
 * 네트워크 상태를 감지하기 위한 PhoneStateListener
 */
final class ServiceStateListener extends PhoneStateListener {

    private LTETPurchase purchase = null;

    ServiceStateListener(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void onServiceStateChanged(ServiceState ss) {
        purchase.serviceState = ss.getState();
        String stateName = null;

        if (purchase.serviceState == ServiceState.STATE_IN_SERVICE) {
            stateName = "STATE_IN_SERVICE";

        } else if (purchase.serviceState == ServiceState.STATE_EMERGENCY_ONLY) {
            stateName = "STATE_EMERGENCY_ONLY";

        } else if (purchase.serviceState == ServiceState.STATE_OUT_OF_SERVICE) {
            stateName = "STATE_OUT_OF_SERVICE";

        } else if (purchase.serviceState == ServiceState.STATE_POWER_OFF) {
            stateName = "STATE_POWER_OFF";

        }

        // stateName stays null for any state outside the four checked.
        Log.d("DEBUG", "##  usimState: " + purchase.serviceState + " / " + stateName);

        // Unregistering happens only when telephonyManager is set; otherwise later callbacks keep
        // overwriting serviceState.
        if (purchase.telephonyManager != null) {
            // 수신종료
            purchase.telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }
}
