/*
 * Closes the purchase's dialogs through dismissDialogs, then reports onDialogCancelEvent to the
 * static listener if one is registered.
 */
package com.skplanet.lte.iap;

import android.view.View;

/**
 * 다이얼로그를 닫고 취소 이벤트를 알리는 Click Listener
 */
final class DialogCancelClickListener implements View.OnClickListener {

    private LTETPurchase purchase = null;

    DialogCancelClickListener(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void onClick(View v) {
        // The dialogs are dismissed even when no listener is set.
        purchase.dismissDialogs();

        if (LTETPurchase.listener != null) {
            LTETPurchase.listener.onDialogCancelEvent();
        }
    }
}
