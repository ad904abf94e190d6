// Stand-in for the LG U+ ozstore in-app purchase SDK's Logger: writes to the Android log.
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger {
	public static void i(String msg) {
		Log.i("LguIAPLib", msg);
	}
}
