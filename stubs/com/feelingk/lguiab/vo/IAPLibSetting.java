// Stand-in for the LG U+ ozstore in-app purchase SDK's IAPLibSetting: the app's settings for the
// SDK, of which the stand-in needs only the listener.
package com.feelingk.lguiab.vo;

import android.app.Activity;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	public LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Activity activity, String appId, String bpIp, String bpPort, boolean serverType, LguIAPLib.OnClientListener listener) {
		this.listener = listener;
	}
}
