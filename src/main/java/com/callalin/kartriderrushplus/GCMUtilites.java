package com.callalin.kartriderrushplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Push state kept by GCMIntentService: the last registration id and message.
 */
public class GCMUtilites {
	public static String m_strRegistrationID = "";
	public static String m_strMessage = "";

	/**
	 * Shows the message to the player as a toast. GCMIntentService calls this on its worker
	 * thread, so the toast is posted to the main thread.
	 */
	public static void DisplayMessage(final Context ctx, final String strMessage) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, strMessage, Toast.LENGTH_LONG).show();
			}
		});
	}
}
