/*
 * Runs UI steps of the add-on service join flow on the handler's thread, keyed by msg.what. Code 1
 * shows the subscription guide, 2 the non-subscriber warning, 3 starts service creation, 4 shows a
 * join result chosen by purchase.subStatus, and 8 starts the agreement step. Texts fill in
 * purchase.serviceName with String.format, and button listeners come from the shared LTETPurchase.
 * Any other code is ignored.
 */
package com.skplanet.lte.iap;

import android.os.Handler;
import android.os.Message;

import com.skplanet.lte.iap.terms.LteServiceTerms;
import com.skplanet.lte.iap.ui.popup.MessageDialog;

/**
 * 서비스 생성과 관련된 Handler
 */
final class ResultMessageHandler extends Handler {

    private LTETPurchase purchase = null;

    ResultMessageHandler(LTETPurchase ltPurchase) {
        purchase = ltPurchase;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
        case 1:
            // LTE 정액제 가입 안내
            String title = String.format(LteServiceTerms.subscriptionGuideTitle, purchase.serviceName);
            // The arguments fill the placeholders in order: serviceName goes into the product name
            // line, then the fixed price string goes into the monthly fee line.
            String info = String
                    .format(
                            "\u00b7 상품명 : LTE %s 정액제\n"
                                    + "\u00b7 월정액 : %s (VAT 별도)\n"
                                    + "\u00b7 혜택   :\n"
                                    + "  - 네트워크 대전 게임시 데이터 무제한\n"
                                    + "    (가입된 LTE 요금제의 데이터 한도가\n"
                                    + "    차감되지 않습니다)\n"
                                    + "  - 매월 4,000원 금액 상당의 아이템 제공", purchase.serviceName, "3,000원");

            // The guide has two buttons: okListener to go on and guideCloseListener to close it.
            purchase.showMessageDialog(MessageDialog.LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_info, 0, title, info, purchase.okListener,
                    purchase.guideCloseListener);
            break;
        case 2:
            // 부가서비스 미가입 안내
            purchase.showMessageDialog(MessageDialog.LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_VERTICAL, 0, "",
                    "LTE " + purchase.serviceName + " 정액제\n"
                            + " 부가서비스 미가입 시 과다 트래픽 \n"
                            + "사용등으로인하여 추가 과금이\n "
                            + "청구될 수 있습니다.\n"
                            + "서비스를 가입 하시면 데이터\n"
                            + "통화료 무료 및 아이템 할인 등\n"
                            + "다양한 혜택이 주어집니다.", purchase.okListener,
                    purchase.closeListener);
            break;
        case 3:
            purchase.doCreateServiceEx();
            break;
        // subStatus must be set before this message arrives; SearchResultHandler sets 4, 11, 12 or
        // 14, and any other value shows nothing here.
        case 4:
            // 부가서비스 가입 요청 결과

            if (purchase.subStatus == 4) {
                // 서비스 가입 완료
                String completeTitle = String.format("LTE %s \n정액제 가입을 축하드립니다 !", purchase.serviceName);
                String completeInfo = String
                        .format(
                                "- 4천원 금액 상당의 %s \n 아이템이 지급되었습니다.\n\n"
                                        + "- 네트워크 대전 게임시 데이터 통화료가\n 무제한 제공됩니다. (가입하신 LTE 기본\n "
                                        + "요금제의 데이터 한도는 차감되지 않습니다.)\n\n"
                                        + "- 휴대폰 요금 고지서에 매월 합산\n청구됩니다.", purchase.serviceName);

                // Only this success branch passes 1 as the second argument; the other branches
                // pass 0.
                purchase.showMessageDialog(MessageDialog.SHORT_MESSAGE_STYLE_ONE_BUTTON_TITLE_DIALOG, 1, completeTitle, completeInfo,
                        purchase.joinResultListener, null);
            }

            else if (purchase.subStatus == 11) {
                // 미성년자 가입자
                purchase.showMessageDialog(MessageDialog.LONG_MESSAGE_STYLE_ONE_BUTTON_scroll_VERTICAL, 0, "",
                        "미성년자 명의로 가입한 휴대폰은\n법정대리인 동의후 신청가능합니다.\nSKT 고객센터(SKT휴대폰으로 114 또는\n 1566-0011)로 문의바랍니다.",
                        purchase.joinResultListener, null);
            }

            else if (purchase.subStatus == 12) {
                // This button uses okListener, as the guide dialogs do, which fits a message
                // asking the user to try again.
                purchase.showMessageDialog(MessageDialog.LONG_MESSAGE_STYLE_ONE_BUTTON_scroll_VERTICAL, 0, "", "LTE " + purchase.serviceName
                        + " 정액제 부가서비스\n가입이 서버의 불안정한 상태로\n인해 정상적으로 처리되지 \n않았습니다.\n다시 진행 해 주시길 바랍니다.",
                        purchase.okListener, null);
            }

            else if (purchase.subStatus == 14) {
                // 서버가 보낸 메시지를 그대로 표시
                purchase.pendingMessage = msg.obj.toString();

                // msg.obj must be non-null here, since its text is stored in pendingMessage before
                // it is displayed.
                purchase.showMessageDialog(MessageDialog.LONG_MESSAGE_STYLE_ONE_BUTTON_scroll_VERTICAL, 0, "", purchase.pendingMessage,
                        purchase.okListener, null);
            }

            break;
        case 8:
            // Codes 3 and 8 hand off to doCreateServiceEx and doAgreementService; neither shows a
            // dialog in this handler.
            purchase.doAgreementService();
            break;
        default:
            break;
        }
    }
}
