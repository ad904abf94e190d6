// Stand-in for the Qihoo 360 SDK's ContainerActivity, its sign-in and pay screen (the SDK is not
// rebuilt). function_code 1 (login) signs in at once: RESULT_OK with login_result_back
// {"code": ...}, the code made from the request's app_key and app_imei. function_code 2 (pay)
// answers unpaid: it finishes without a result.
package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class ContainerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (request.getIntExtra("function_code", 0) == 1) {
			String code = Integer.toHexString((request.getStringExtra("app_key") + "/"
					+ request.getStringExtra("app_imei")).hashCode());
			setResult(RESULT_OK, new Intent().putExtra("login_result_back",
					"{\"code\": " + JSONObject.quote(code) + "}"));
		}
		finish();
	}
}
