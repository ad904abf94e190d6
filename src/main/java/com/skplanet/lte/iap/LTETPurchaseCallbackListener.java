/*
 * Receives the purchase flow's outcomes: error codes such as 1000 with detail 0, 1 or 2, 1001 and
 * 1004, along with search, join and dialog-close results.
 */
package com.skplanet.lte.iap;

public interface LTETPurchaseCallbackListener {
    public void onErrorEvent(int errorCode, int detailCode);

    public void onResultSearchProduct(boolean success,
            String productName, String productCode, String productPrice,
            String productPeriod, String productDescription);
    
    public void onResultSearchService(boolean usingLTE, boolean joinService);

    public void onResultJoinService();

    public void onDialogCloseEvent();

    public void onDialogCancelEvent();
}
