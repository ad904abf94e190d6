/*
 * Closes the join-result dialogs and reports the outcome, but only while a listener is registered.
 * With no listener, the click does nothing and does not even dismiss.
 */
package com.skplanet.lte.iap;

import android.view.View;

/**
 * 다이얼로그를 닫고 가입 결과를 알리는 Click Listener
 */
final class JoinServiceClickListener implements View.OnClickListener {

    private LTETPurchase purchase = null;

    JoinServiceClickListener(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void onClick(View v) {

        if (LTETPurchase.listener != null) {

            purchase.dismissDialogs();

            int flag = 0;

            if (v != null) {
                // The view's tag must be an Integer. A tag of 1 reports a completed join before
                // the close event, and a null view counts as 0.
                flag = ((Integer) v.getTag()).intValue();
            }

            // 태그가 1이면 가입 완료
            if (flag == 1) {
                LTETPurchase.listener.onResultJoinService();
            }

            LTETPurchase.listener.onDialogCloseEvent();
        }
    }
}
