/*
 * Reads the network operator, line number and device id from the TelephonyManager on every call.
 * getMdn also keeps its last non-empty number in a static field, which getSavedMdn returns without
 * a Context, or "" before any such call.
 */
package com.skplanet.lte.iap.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 단말 정보(망 사업자, 전화번호, IMEI)를 조회하는 class
 */
public final class DeviceInfo {

    private static String savedMdn = "";

    /**
     * 망 사업자 코드(MCC+MNC), 없으면 null
     */
    public static String getNetworkOperator(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // An empty string is reported as null too.
        return (operator == null || operator.length() == 0) ? null : operator;
    }

    /**
     * SK텔레콤 망(45005)이면 true
     */
    public static boolean isSupportedNetwork(Context context) {
        // Calling equals on the literal gives false, not an exception, when the operator is null.
        return "45005".equals(getNetworkOperator(context));
    }

    /**
     * 국내 형식(+8210... -> 010...)의 전화번호, 없으면 null. 찾은 번호는 getSavedMdn으로 다시 읽는다.
     */
    public static String getMdn(Context context) {
        String mdn = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (mdn == null || mdn.length() == 0) {
            return null;
        }

        if (mdn.startsWith("+82")) {
            // For example "+821012345678" becomes "0" + "1012345678" = "01012345678"; other
            // numbers are kept unchanged.
            mdn = "0" + mdn.substring(3);
        }

        savedMdn = mdn;
        return mdn;
    }

    public static String getSavedMdn() {
        return savedMdn;
    }

    public static String getImei(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
}
