/*
 * Turns server responses delivered as Messages into purchase state, listener callbacks and the
 * next dialog. A what of 0 carries a ServiceResult from the subscription check, 1 the result of a
 * creation request, 2 a ProductInfo, and any other code an error string. Result codes become the
 * purchase.subStatus values that ResultMessageHandler's case 4 branches on.
 */
package com.skplanet.lte.iap;

import android.os.Handler;
import android.os.Message;

import com.skplanet.lte.model.ProductInfo;
import com.skplanet.lte.model.ServiceResult;

/**
 * 가입여부 확인과 관련된 Handler
 */
final class SearchResultHandler extends Handler {

    private LTETPurchase purchase = null;

    SearchResultHandler(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

        case 0:
            // 가입 여부 조회 결과
            ServiceResult result = (ServiceResult) msg.obj;
            Boolean isLteStatus = false;
            Boolean isServiceStatus = false;
            Boolean isCreateStatus = false;

            // Each flag is true only for exactly "Y". Any other value, such as "N" or "", leaves
            // it false, and a null field would throw.
            if (result.lteYn.equals("Y")) {
                isLteStatus = true;
            }

            if (result.serviceYn.equals("Y")) {
                isServiceStatus = true;
            }

            if (result.createYn.equals("Y")) {
                isCreateStatus = true;
            }

            purchase.createPending = isCreateStatus;

            // The search result is not reported while mainStatus is 5.
            if (purchase.mainStatus != 5 && LTETPurchase.listener != null) {
                LTETPurchase.listener.onResultSearchService(isLteStatus, isServiceStatus);
            }

            // With joinFlag set, a non-subscriber just closes the dialogs. A subscriber without
            // the add-on goes to dialog 1 with subStatus 1. One with the add-on and no pending
            // creation goes to dialog 8 with subStatus 5. If a creation is pending, nothing is
            // shown or dismissed.
            if (purchase.joinFlag) {

                if (!isLteStatus) {
                    // LTE정액제 가입자가 아닌경우
                    purchase.dismissDialogs();
                } else {
                    // LTE정액제 가입자인 경우
                    if (isServiceStatus) {
                        // 부가서비스 가입자인 경우
                        if (!isCreateStatus) {
                            purchase.subStatus = 5;
                            purchase.showDialog(8);
                        }
                    } else {
                        // 부가서비스 미가입자인 경우
                        purchase.subStatus = 1;
                        purchase.showDialog(1);
                    }
                }
            } else {
                // 조회만 하는 경우
                purchase.dismissDialogs();
            }
            break;
        case 1:
            // 부가서비스 가입 요청 결과
            ServiceResult cresult = (ServiceResult) msg.obj;

            // Status 200 maps to subStatus 4 (success), 420 to 11, and 410 to 14 with the server's
            // extra text. Any other status maps to 12.
            if (cresult.status.equals("200")) {
                purchase.subStatus = 4;
                purchase.showDialog(4);

            } else if (cresult.status.equals("420")) {
                purchase.subStatus = 11;
                purchase.showDialog(4);

            } else if (cresult.status.equals("410")) {
                purchase.subStatus = 14;
                purchase.showMessage(cresult.extra);

            } else {
                purchase.subStatus = 12;
                purchase.showDialog(4);
            }
            break;
        case 2:
            // 상품 조회 결과
            ProductInfo pinfo = (ProductInfo) msg.obj;

            if (LTETPurchase.listener != null) {

                // A null ProductInfo reports failure with every field null. The dialogs are
                // dismissed only when a listener is registered.
                if (pinfo != null) {
                    LTETPurchase.listener.onResultSearchProduct(true, pinfo.productName,
                            pinfo.productId, pinfo.price, pinfo.period, pinfo.description);
                } else {
                    LTETPurchase.listener.onResultSearchProduct(false, null, null, null, null, null);
                }

                purchase.dismissDialogs();
            }
            break;
        default:
            if (LTETPurchase.listener != null) {
                // msg.obj must be a String. An unrecognised string reports no error but still
                // dismisses the dialogs.
                String response = (String) msg.obj;
                if (response.equals("network_fail")) {
                    LTETPurchase.listener.onErrorEvent(1002, -1);
                } else if (response.equals("parser_fail")) {
                    LTETPurchase.listener.onErrorEvent(1003, 3);
                } else if (response.equals("need_parameter")) {
                    // 파라메터 누락된 경우
                    LTETPurchase.listener.onErrorEvent(1004, -1);
                }
                purchase.dismissDialogs();
            }
            break;
        }
    }
}
