/*
 * Handles Google Cloud Messaging events for the app. The constructor gives the base service the
 * sender id. A new registration id is saved in GCMUtilites and sent to the Unity object "stage"
 * through "OnRegistPush". An unregister event triggers registration again at once. Each incoming
 * message is read from its "message" extra, saved, handed to GCMUtilites.DisplayMessage and shown
 * as a status-bar notification that opens KartRiderRushActivity.
 */
package com.callalin.kartriderrushplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;
import com.unity3d.player.UnityPlayer;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		// This sender id must match the one used for re-registration in onUnregistered.
		super("YOUR_GCM_SENDER_ID");
		Log.d("Android",
				"_____@ <GCM> [GCMIntentService.java] Call- Constructor : YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context ctx, String strRegistrationID) {
		// Saved before the Unity call so the static field already holds the latest id when the
		// game receives it.
		GCMUtilites.m_strRegistrationID = strRegistrationID;
		Log.d("Android",
				"_____@ <GCM> [GCMIntentService.java] onRegistered(Context, String) : "
						+ strRegistrationID.toString());
		// Calls method "OnRegistPush" on the Unity game object "stage", passing the registration
		// id as its string argument.
		UnityPlayer.UnitySendMessage("stage", "OnRegistPush",
				GCMUtilites.m_strRegistrationID);
	}

	@Override
	protected void onUnregistered(Context ctx, String strRegistrationID) {
		Log.d("Android",
				"_____@ <GCM> [GCMIntentService.java] onUnregistered(Context, String) : "
						+ strRegistrationID.toString());
		// Starts a new registration right away, so a successful retry comes back through
		// onRegistered.
		GCMRegistrar.register(ctx, "YOUR_GCM_SENDER_ID"); // 리트라이 GCM 등록하기
	}

	@Override
	protected void onMessage(Context ctx, Intent intent) {
		Log.d("Android",
				"_____@ <GCM> [GCMIntentService.java] onMessage(Context, String)___Parameters : "
						+ intent.toString());
		// getStringExtra returns null when the message has no "message" extra, and that null is
		// passed on to display and notification.
		GCMUtilites.m_strMessage = intent.getStringExtra("message");
		GCMUtilites.DisplayMessage(ctx, GCMUtilites.m_strMessage);

		SetNotification(ctx, GCMUtilites.m_strMessage);
	}

	@Override
	protected void onDeletedMessages(Context ctx, int total) {
		Log.d("Android",
				"_____@ <GCM> [GCMIntentService.java] onDeletedMessages(Context, String)___Delete Message Total : "
						+ total);
		super.onDeletedMessages(ctx, total);
	}

	@Override
	protected void onError(Context ctx, String errorId) {
		Log.d("Android",
				"_____@ <GCM> [GCMIntentService.java] onError(Context, String)___Error : "
						+ errorId);
	}

	@Override
	protected boolean onRecoverableError(Context ctx, String errorId) {
		Log.d("Android",
				"_____@ <GCM> [GCMIntentService.java] onRecoverableError(Context, String)___Recoverable Error : "
						+ errorId.toString());

		// Returns the base class's answer, which decides whether the library retries.
		return super.onRecoverableError(ctx, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a
	 * message.
	 */

	private static void SetNotification(Context ctx, String strMessage) {
		// 알림바에 추가할 아이콘/타이틀/시간
		int nIcon = R.drawable.icon;
		// Time shown on the notification, taken at the moment the message is handled.
		long lWhenTime = System.currentTimeMillis();
		String strTitle = ctx.getString(R.string.app_name);

		// 알림바를 관리하는 NotificationManager
		NotificationManager kpNotificationMgr = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Notification 객체 생성하기
		Notification kpNotification = new Notification(nIcon, strMessage,
				lWhenTime);

		// Intent 생성하기
		// 어플리케이션을 실행시킨다.(FLAG를 이용해 Run 시킬 Activity를 지정한다.)

		Intent notificationIntent = new Intent(ctx,
				KartRiderRushActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running KartRiderRushActivity and clears the
		// activities above it instead of stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 and flags 0 give the same PendingIntent for every message, since the
		// target intent never changes.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0,
				notificationIntent, 0);

		// Notification 객체의 정보를 업데이트한다.
		kpNotification.setLatestEventInfo(ctx, strTitle, strMessage,
				pendingIntent);
		// Auto-cancel removes the notification once it is tapped. Each notify uses id 0, so a new
		// message replaces the previous notification.
		kpNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Notification을 디바이스에 표시하기!
		kpNotificationMgr.notify(0, kpNotification);
	}

}
