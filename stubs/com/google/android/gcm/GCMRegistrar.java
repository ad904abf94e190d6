// Stand-in for Google's GCM client library and the GCM service behind it (neither can be had):
// register makes a registration id from the package and the sender ids and hands it to the app's
// <package>.GCMIntentService as GCM does (action REGISTRATION, extra registration_id); unregister
// hands it REGISTRATION with extra unregistered. The id is kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GCMRegistrar {
	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PROPERTY_REG_ID = "regId";

	public static void register(Context context, String... senderIds) {
		String regId = "APA91" + Integer.toHexString(
				(context.getPackageName() + ":" + TextUtils.join(",", senderIds)).hashCode());
		context.startService(serviceIntent(context).putExtra("registration_id", regId));
	}

	public static void unregister(Context context) {
		context.startService(serviceIntent(context).putExtra("unregistered", context.getPackageName()));
	}

	/** The stored registration id, "" when none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void onDestroy(Context context) {
		// Nothing to release: this stand-in registers no receivers.
	}

	/** Stores regId and answers the id it replaces. */
	static String setRegistrationId(Context context, String regId) {
		String oldRegId = getRegistrationId(context);
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		return oldRegId;
	}

	private static Intent serviceIntent(Context context) {
		return new Intent(INTENT_REGISTRATION).setClassName(context,
				context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
