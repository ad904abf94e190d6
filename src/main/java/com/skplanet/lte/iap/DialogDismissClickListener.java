/*
 * Performs the same steps as DialogCloseClickListener. It dismisses the purchase's dialogs, then
 * sends onDialogCloseEvent when a listener exists.
 */
package com.skplanet.lte.iap;

import android.view.View;

/**
 * 다이얼로그를 닫고 닫힘 이벤트를 알리는 Click Listener
 */
final class DialogDismissClickListener implements View.OnClickListener {

    private LTETPurchase purchase = null;

    DialogDismissClickListener(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void onClick(View v) {
        // The close event follows dismissal; this listener never sends a cancel event.
        purchase.dismissDialogs();
        if (LTETPurchase.listener != null) {
            LTETPurchase.listener.onDialogCloseEvent();
        }
    }
}
