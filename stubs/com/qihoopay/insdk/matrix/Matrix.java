// Stand-in for the Qihoo 360 SDK's Matrix (the SDK is not rebuilt): it keeps the activity it was
// started with and answers the app's 360 keys, placeholders kept here in one place.
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Matrix {
	private static final String APP_KEY = "YOUR_360_APP_KEY";
	private static final String PRIVATE_KEY = "YOUR_360_PRIVATE_KEY";
	private static final String CHANNEL = "YOUR_360_CHANNEL";

	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static String getAppVersionName() {
		try {
			return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppkey() {
		return APP_KEY;
	}

	public static String getChannel() {
		return CHANNEL;
	}

	public static String getPrivatekey() {
		return PRIVATE_KEY;
	}

	public static void onDestroy() {
		sActivity = null;
	}
}
