/*
 * Plain holder for one server call. action picks the endpoint in ServerRequestTask, and agreeUser
 * is sent as Y or N only for CREATE_SERVICE.
 */
package com.skplanet.lte.model;

public final class ServiceRequest {
    public boolean agreeUser;
    public String action;
    public String mdn;
    public String productCode;
    public String imeiNo;

    public ServiceRequest(String action, String mdn,
            String productCode, String imeiNo,
            boolean agreeUser) {
        this.action = action;
        this.mdn = mdn;
        this.productCode = productCode;
        this.imeiNo = imeiNo;
        this.agreeUser = agreeUser;
    }
}
