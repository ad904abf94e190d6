/*
 * Sends add-on service requests to the server through a ServerRequestTask that reports back to the
 * Handler given at construction. Each search or create call first calls reset, which dismisses the
 * previous task's progress and makes a fresh task. The search runs with no progress indicator and
 * the creation with one. encrypt turns device identifiers into uppercase hex AES ciphertext for
 * those requests.
 */
package com.skplanet.lte.iap;

import android.content.Context;
import android.os.Handler;

import com.skplanet.lte.model.ServiceRequest;
import com.skplanet.lte.request.ServerRequestTask;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 서버와의 통신을 담당하는 Api class
 */
public final class ServiceApiClient {

    Context context = null;
    Handler handler = null;
    ServerRequestTask requestTask = null;

    public ServiceApiClient(Context ctx, Handler hdl) {
        context = ctx;
        handler = hdl;
    }

    /**
     * 요청 Task 재초기화
     */
    public final void reset() {
        if (requestTask != null) {
            requestTask.dismissProgress();
            requestTask = null;
        }

        requestTask = new ServerRequestTask(context, handler);

    }

    /**
     * Uses the provider's default AES transformation with a key made from a fixed string's
     * platform-default bytes. value must be non-null, and any crypto failure is thrown to the
     * caller, which CreateServiceClickListener catches.
     */
    public static String encrypt(String value) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        // 16바이트 AES 키
        byte[] raw = "YOUR_AES_KEY_16B".getBytes();
        byte[] byteSource = value.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(byteSource);
        return toHex(encrypted);
    }

    /**
     * 부가서비스 가입 여부를 조회
     */
    public final void searchService(String mdn, String productId, String imei) {
        // reset must run first, because requestTask is null until then and each call needs its own
        // new task.
        reset();

        ServiceRequest request = new ServiceRequest("SEARCH_SERVICE", mdn, productId, imei, false);

        requestTask.setProgressVisible(false);

        requestTask.execute(request);
    }

    /**
     * 부가서비스 가입 요청
     */
    public final void createService(String mdn, String productId, String imei, boolean checkOtp) {
        reset();

        ServiceRequest request = new ServiceRequest("CREATE_SERVICE", mdn, productId, imei,
                checkOtp);

        requestTask.setProgressVisible(true);

        requestTask.execute(request);
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first. For byte -1 (0xFF), -1 >> 4
     * stays -1 and & 0x0F gives 15, so it becomes "FF". Null input returns an empty string.
     */
    private static String toHex(byte[] binaryData) {
        if (binaryData != null) {
            StringBuffer strBuf = new StringBuffer(binaryData.length * 2);

            for (int i = 0; i < binaryData.length; i++) {
                strBuf.append("0123456789ABCDEF".charAt((binaryData[i] >> 4) & 0x000F)).append(
                        "0123456789ABCDEF".charAt(binaryData[i] & 0x000F));
            }

            return strBuf.toString();
        } else {
            return "";
        }
    }
}
