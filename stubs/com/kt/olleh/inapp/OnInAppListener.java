// Stand-in for the KT olleh in-app purchase SDK's OnInAppListener: the callbacks the SDK makes to
// the app.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultAPI(String apiName, Response response);
	void OnResultPurchase(String response);
	void OnError(String apiName, String message);
}
