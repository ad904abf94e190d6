/*
 * Fills a caller-supplied Intent with extras for one of two requests: a login request
 * (function_code 1) and a payment request (function_code 2). The login extras combine the device
 * id passed in with the app version, key and channel read from Matrix. The payment extras combine
 * fixed product, amount and callback values with the caller's user name, platform user id and
 * access token.
 */
package com.callalin.kartriderrush;

import android.content.Intent;

import com.qihoopay.insdk.matrix.Matrix;

public class ConfoundClass {

	// 인텐트 정보 로드
	public static void handleLoginIntent(Intent intent, String deviceId) {
		// login parameter
		intent.putExtra("screen_orientation", true);
		intent.putExtra("login_bg_transparent", false);
		intent.putExtra("function_code", 1);
		intent.putExtra("app_version", Matrix.getAppVersionName());
		intent.putExtra("app_imei", deviceId);
		intent.putExtra("app_key", Matrix.getAppkey());
		intent.putExtra("app_channel", Matrix.getChannel());
		intent.putExtra("response_type", "code");

	}

	public static void handleChargeIntent(Intent intent, String app_key, String private_key, String notifyUri,
			String Platform_UserId, String AppUserName, String mAccessToken) {
		// pay parameter
		intent.putExtra("function_code", 2);
		intent.putExtra("product_name", "钻石");
		// amount, product_id and rate are stored as String extras rather than numbers, so whoever
		// reads this Intent must use getStringExtra for them.
		intent.putExtra("amount", "0");
		intent.putExtra("app_key", Matrix.getAppkey());
		intent.putExtra("private_key", Matrix.getPrivatekey());
		intent.putExtra("notify_uri", "http://203.0.113.10/Notify/Notify360.aspx"); // 回调地址
		intent.putExtra("product_id", "100");
		intent.putExtra("app_name", "跑跑卡丁车官方竞速版"); // 游戏名称

		intent.putExtra("app_user_name", AppUserName); // 发行商用户名
		intent.putExtra("app_user_id", "100000000"); // 用户id
		intent.putExtra("qihoo_user_id", Platform_UserId); // 360用户id

		intent.putExtra("app_ext_1", "abc"); // 游戏外部参数1
		intent.putExtra("app_ext_2", "def"); // 游戏外部参数2

		intent.putExtra("access_token", mAccessToken);
		intent.putExtra("app_order_id", "");

		intent.putExtra("rate", "1");

		intent.putExtra("screen_orientation", true);
	}
}
