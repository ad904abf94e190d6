/*
 * Runs the Unity game inside an Android activity and acts as its native bridge. onCreate registers
 * this instance with natives.setListener, and the natives.EventListener methods answer calls from
 * the game. Results go back through UnityPlayer.UnitySendMessage to named game objects such as
 * backImg, native_helper, stage and purchase_button. The static BuildType picks the store path
 * used by getCarrier, PurchaseRequest and requestPurchasedHistory, and store activities started
 * with request code 0 report back through onActivityResult. The 360 login is a chain: login
 * screen, then code to token, then token to user id, with isLoginInfo telling the shared
 * taskTermination callback which step answered.
 */
package com.callalin.kartriderrush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.vending.billing.Security;
import com.google.android.gcm.GCMRegistrar;
import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrush.market.MarketModule;
import com.callalin.kartriderrush.notice.NoticeModule;
import com.callalin.kartriderrush.olleh.KtModule;
import com.callalin.kartriderrush.ozstore.LgtModule;
import com.callalin.kartriderrush.tstore.SktModule;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.skplanet.lte.iap.LTETPurchase;
import com.skplanet.lte.iap.LTETPurchaseCallbackListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most bridge methods return an int status at once, before any UI work posted to the main thread
 * has run.
 */
public class KartRiderRushActivity extends UnityPlayerActivity implements natives.EventListener {

	/**
	 * Fixed at build time; with QIHOO, getCarrier returns 2, PurchaseRequest takes the
	 * purchaseRequestForTstore path and requestPurchasedHistory starts SktModule.
	 */
	private static buildType BuildType = buildType.QIHOO;

	/**
	 * NONE has no case in getCarrier, PurchaseRequest or requestPurchasedHistory, so getCarrier
	 * yields -1 for it.
	 */
	public enum buildType {
		NONE, ANDROID, QIHOO, KT, LGT, NAVER
	}

	/**
	 * Filled in onCreate from TelephonyManager.getLine1Number, which may return null when the SIM
	 * does not expose a number.
	 */
	private static String myPhoneNumber = "";
	private static String myLocale; // 로케일: kr
	private static String myLanguage; // 언어: ko

	/**
	 * Set to 1 or 0 only by tPurchaseCallback; it stays 0 when runLteService skips the LTE search.
	 */
	private int LTEDevice = 0; // LTE 접속 기기냐
	private int LTEService = 0; // LTE 서비스 가입여부

	/**
	 * SetDebugMode(1) replaces this with a second server URL.
	 */
	private static String PushServerURL = "http://203.0.113.1:10005/Replay_Charge_Service/ReplayChargeService.asmx/UserLogin";

	/**
	 * Static, so it holds for the whole process: once UserAgreement sets it, later calls skip
	 * NoticeModule, and nothing in this class sets it back to false.
	 */
	public static boolean bIsEULAChcking = false; // prevents showing the EULA twice

	private static String AppVersion = ""; // App Version Info
	private static String UserDeviceID = null; // Device ID
	private static String UserSubDeviceID = null; // Device Sub ID

	/**
	 * Set by ShowIndicator and dismissed by HideIndicator; a second ShowIndicator overwrites the
	 * reference, so HideIndicator reaches only the newest dialog.
	 */
	private ProgressDialog progressDlg = null;
	/**
	 * Inflated once in onCreate, then added by NXMPFriendListLaunch and removed by
	 * NXMPFriendListClose.
	 */
	private View kpViewFriendList = null;

	/**
	 * Shared by unityAlert and onCreateDialog; it keeps the last message chosen, so an unknown
	 * resCode reuses the previous text, or null on first use.
	 */
	private String resMsg;

	private String LTE_SKT_APP = "YOUR_TSTORE_APP_ID";

	/**
	 * Store codes returned to the game by getCarrier and getStoreType.
	 */
	private final int StoreType_QIHOO = 2;

	private final int StoreType_SKT = 10;
	private final int StoreType_KT = 11;
	private final int StoreType_LGT = 12;
	private final int StoreType_NAVER = 13;

	private final int StoreType_ANDROID = 1;
	
	/**
	 * Returned by getHttpIp. runLteService also sends it as the joinLteService argument when the
	 * LTE search is skipped or throws.
	 */
	private final String HttpServerName = "http://resources.example/zip/20130301/5/Krr_360_Resource/";

	/**
	 * Stores the key in the static Security.base64EncodedPublicKey, where the billing Security
	 * helper reads it; the return is always -1.
	 */
	@Override
	public int SetStoreKey(final String key) {
		Security.base64EncodedPublicKey = key;

		return -1;
	}

	/**
	 * Does nothing with unityPid and always returns 0.
	 */
	@Override
	public int requestProductInfo(final String unityPid) {
		return 0;
	}

	/**
	 * Maps BuildType to a store code, for example QIHOO to 2 and KT to 11; NONE matches no case
	 * and keeps the initial -1.
	 */
	@Override
	public int getCarrier() {
		int vendorCode = -1;

		switch (BuildType) {
		case ANDROID:
			vendorCode = StoreType_ANDROID;
			break;
		case QIHOO:
			vendorCode = StoreType_QIHOO;
			break;
		case KT:
			vendorCode = StoreType_KT;
			break;
		case LGT:
			vendorCode = StoreType_LGT;
			break;
		case NAVER:
			vendorCode = StoreType_NAVER;
			break;
		}

		return vendorCode;
	}

	@Override
	public String getPhoneNo() {
		return myPhoneNumber;
	}

	@Override
	public String getLocale() {
		return myLocale;
	}

	@Override
	public String getLanguage() {
		return myLanguage;
	}

	/**
	 * Opens the EULA page in NoticeModule with request code 1, which onActivityResult lets fall to
	 * its default case. It opens at most once per process but returns 1 either way.
	 */
	@Override
	public int UserAgreement(final String url) {
		Log.d("rush", "--------- - - - - - - - - > UserAgreement ");
		if (bIsEULAChcking == false) {
			Intent intent = new Intent(KartRiderRushActivity.this,
					NoticeModule.class);
			intent.putExtra("URL", url);
			intent.putExtra("Type", getString(R.string.msg_eula));
			startActivityForResult(intent, 1);

			bIsEULAChcking = true;
		}

		return 1;
	}

	/**
	 * Dialogs must be built on the UI thread, so the work is posted there; the method returns 0
	 * before the dialog shows, and OK only closes it.
	 */
	@Override
	public int showOKDialog(final String msg) {
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(R.string.bt_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});

		return 0;
	}

	/**
	 * Unlike showOKDialog, OK ends the whole process with System.exit(0); Cancel or the back key
	 * only closes the dialog.
	 */
	@Override
	public int showOKCancelDialog(final String msg) {
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setMessage(msg)
						.setCancelable(true)
						.setNegativeButton(R.string.bt_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								})
						.setPositiveButton(R.string.bt_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										System.exit(0);
									}
								});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});

		return 0;
	}

	@Override
	public int IsLTEDevice() {
		// 1: LTE 기기, 0: 그 외 기기

		return LTEDevice;
	}

	@Override
	public int IsLTEService() {
		// 1: 서비스 가입, 0: 서비스 미가입

		return LTEService;
	}

	// ############ natives.EventListener Implements ##################

	@Override
	public int CheckCheat(String cheatList) {
		// getRunningTasks(Integer.MAX_VALUE) asks for every task the system will report; on newer
		// Android versions both lists may hold only this app's own entries.
		final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> taskList = am
				.getRunningTasks(Integer.MAX_VALUE);
		final List<ActivityManager.RunningAppProcessInfo> appProcess = am
				.getRunningAppProcesses();

		String packName = null;
		boolean bIsCheat = false;
		// cheatList is slash-separated name fragments, and a package matches when any fragment
		// appears anywhere in its name, e.g. "foo/bar" matches "com.foobaz.app".
		String[] tokens = cheatList.split("/");

		// Checks each task's top activity package; the inner break stops at the first matching
		// fragment, but the outer loop goes on through every task.
		for (int i = 0; i < taskList.size(); i++) {

			packName = taskList.get(i).topActivity.getPackageName();

			// cheat 프로그램 검사
			for (int j = 0; j < tokens.length; j++) {
				if (packName.indexOf(tokens[j]) != -1) {
					Log.d("gorory", packName);
					bIsCheat |= true;
					break;
				}
			}
		}

		// cheat 프로그램이 task list 에서 적발 됬으면 process list 에서 찾지 않음.
		if (false == bIsCheat) {
			// The process list is scanned only when no task matched.
			for (int i = 0; i < appProcess.size(); i++) {
				packName = appProcess.get(i).processName;

				// cheat 프로그램 검사
				for (int j = 0; j < tokens.length; j++) {
					if (packName.indexOf(tokens[j]) != -1) {
						Log.d("gorory", packName);
						bIsCheat |= true;
						break;
					}
				}
			}
		}

		// On a match, a non-cancelable dialog is posted through mHandler and OK finishes the
		// activity; the return value is -1 whether or not anything matched.
		if (bIsCheat) {
			final Activity act = UnityPlayer.currentActivity;
			mHandler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setMessage(getString(R.string.msg_error_cheat))
							.setCancelable(false)
							.setPositiveButton(R.string.bt_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											finish();
										}
									});
					final AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}

		return -1;
	}

	@Override
	public int ShowIndicator() {
		Log.d("#####", "ShowIndicator");

		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDlg = ProgressDialog
						.show(KartRiderRushActivity.this,
								"",
								getString(R.string.msg_waitamoment), true);
			}
		});
		return 1;
	}

	@Override
	public int HideIndicator() {
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
			}
		});

		return 1;
	}

	@Override
	public int checkArmService() {
		// Reports armServiceVerified with 1 to backImg straight away, without running any check.
		Log.d("kart+",
				"################## Calling runArmService ##################");
		UnityPlayer.UnitySendMessage("backImg", "armServiceVerified", "1");

		return 1;
	}

	@Override
	public int unityAlert(String resCode) {
		// Only admob_multiplay and admob_store choose a message; any other resCode leaves resMsg
		// unchanged.
		if (resCode.equalsIgnoreCase("admob_multiplay")) {
			resMsg = getString(R.string.msg_admob_nomultiplaysupport);
		}

		if (resCode.equalsIgnoreCase("admob_store")) {
			resMsg = getString(R.string.msg_admob_nostoresupport);
		}

		// mHandler belongs to the main thread, so the toast is made there whatever thread the game
		// called from.
		mHandler.post(new Runnable() {
			public void run() {
				ShowToast(resMsg);
			}
		});

		return 1;
	}

	@Override
	public int SetDebugMode(int nMode) {
		Log.d("kart+", "SetDebugMode : " + nMode);

		if (nMode == 1) {
			PushServerURL = "http://203.0.113.2:10005/Replay_Charge_Service/ReplayChargeService.asmx/UserLogin";
		}
		return 1;
	}

	/**
	 * Unlike UserAgreement, this has no once-only flag and uses startActivity, so no result
	 * returns to onActivityResult.
	 */
	@Override
	public int ShowNotice(String url) {
		Intent intent = new Intent(KartRiderRushActivity.this,
				NoticeModule.class);
		intent.putExtra("URL", url);
		intent.putExtra("Type", getString(R.string.msg_notice));
		startActivity(intent);

		return 1;
	}

	@Override
	public int NexonSocialLaunch(String strCID, String strCharacterName, String strCharacterLevel) {
		return 1;
	}

	// ############ natives.EventListener Implements ##################

	public boolean isLTEConnect() {

		// Returns true only when an active network exists and its subtype is LTE; with no active
		// network it stays false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bislte = false;
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null) {
			if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
			{
				bislte = true;
			} else {
				bislte = false;
			}
		}

		return bislte;

	}

	/**
	 * Static, so the LTE purchase object outlives the activity instance that created it.
	 */
	static LTETPurchase mTPurchase = null;

	/**
	 * Starts the LTE search only when isLTEConnect is true and the operator name equals the one
	 * name it checks, ignoring case. Otherwise, or on any exception, it sends joinLteService with
	 * HttpServerName; the search path answers later through tPurchaseCallback with yes or no.
	 */
	private void runLteService() {
		Log.d("[SKTLTE]", "Service:" + R.string.app_name + ", Name:" + R.string.company_name);

		TelephonyManager oTm = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = oTm.getNetworkOperatorName();

		try {
			boolean isSK_Use = operatorName.equalsIgnoreCase("SKTelecom");

			if (isLTEConnect() && isSK_Use) {
				mTPurchase = LTETPurchase.getInstance(this,
						getString(R.string.app_name), LTE_SKT_APP,
						getString(R.string.company_name));
				mTPurchase.initialize(tPurchaseCallback);
				mTPurchase.doSearch_JoinService(true);
			} else {
				UnityPlayer.UnitySendMessage("backImg", "joinLteService", HttpServerName);
			}
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", HttpServerName);
			Log.d("Kart", "error : runLteService");
		}

	}

	/**
	 * Every outcome ends with a joinLteService message to backImg: yes only when the device uses
	 * LTE and has joined, and no after a close, cancel or error.
	 */
	LTETPurchaseCallbackListener tPurchaseCallback = new LTETPurchaseCallbackListener() {

		@Override
		public void onResultSearchService(boolean usingLTE, boolean joinService) {
			// Both flags are stored as 1 or 0 so IsLTEDevice and IsLTEService can report them
			// later.
			LTEDevice = usingLTE == true ? 1 : 0;
			LTEService = joinService == false ? 0 : 1;

			if (usingLTE && joinService) {
				UnityPlayer.UnitySendMessage("backImg", "joinLteService", "yes");
			} else {
				UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
			}
		}

		@Override
		public void onResultSearchProduct(boolean success, String productName,
				String productCode, String productPrice, String productPeriod,
				String productDescription) {
		}

		// A completed join sets both flags to 1, whatever the earlier search reported.
		@Override
		public void onResultJoinService() {
			LTEService = 1;
			LTEDevice = 1;

			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "yes");
		}

		@Override
		public void onDialogCloseEvent() {
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
		}

		@Override
		public void onDialogCancelEvent() {
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
		}

		@Override
		public void onErrorEvent(int errorCode, int detailCode) {
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");

		}
	};

	/**
	 * Builds the same dialog for any id, using the current resMsg. OK finishes the activity, and
	 * the key listener consumes menu, search and back so OK is the only way out.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setMessage(resMsg)
				.setCancelable(false)
				.setPositiveButton(R.string.bt_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_MENU
								|| keyCode == KeyEvent.KEYCODE_SEARCH
								|| keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				}).create();
	}

	// ############################## T스토어 인앱 구매 시작#####################################
	// SKT:T구매
	public static int flagPurchasing = 0; // 1: purchase in progress

	/**
	 * Asks for confirmation first. Cancel clears flagPurchasing; OK starts SktModule with request
	 * code 0 so its result reaches case 0 of onActivityResult.
	 */
	private void purchaseRequestForTstore(final String upid) {
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setMessage(
						R.string.msg_tstore_confirmpurchase)
						.setCancelable(false)
						.setNegativeButton(R.string.bt_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										flagPurchasing = 0;
									}
								}).setPositiveButton(R.string.bt_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												mHandler.post(new Runnable() {
													public void run() {
														Intent intent = new Intent(
																KartRiderRushActivity.this,
																SktModule.class);
														intent.putExtra("unityPid", upid);
														startActivityForResult(intent, 0);
						
														// flagPurchasing is cleared as soon as the store
														// activity starts, not when its result arrives.
														flagPurchasing = 0;
													}
												});
											}
										});

				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	// ############################## T스토어 인앱 구매 끝 #####################################

	// ############################## olleh 인앱 구매 시작 #####################################
	private void purchaseRequestForOlleh(final String upid) {
		// There is no confirmation step on this path: KtModule is started through mHandler, and
		// any exception while posting is ignored.
		try {
			mHandler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(KartRiderRushActivity.this,
							KtModule.class);
					intent.putExtra("unityPid", upid);

					startActivityForResult(intent, 0);

					flagPurchasing = 0;
				}
			});

		} catch (Exception e) {
		}

	}

	// ############################## olleh 인앱 구매 끝 #####################################

	// ############################## ozStore 인앱 구매 시작#####################################
	private void purchaseRequestForOzstore(final String upid) {
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setMessage(
						R.string.msg_tstore_confirmpurchase)
						.setCancelable(false)
						.setNegativeButton(R.string.bt_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										flagPurchasing = 0;
									}
								}).setPositiveButton(R.string.bt_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												mHandler.post(new Runnable() {
													public void run() {
														Intent intent = new Intent(
																KartRiderRushActivity.this,
																LgtModule.class);
														intent.putExtra("unityPid", upid);

														startActivityForResult(intent, 0);
					
														flagPurchasing = 0;
													}
												});
											}
										});

				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	// ############################## ozStore 인앱 구매 끝 #####################################

	// ############################## Android 인앱 구매 시작 #####################################
	private void purchaseRequestForMarket(final String upid) {
		// Starts MarketModule with type 0 and no confirmation dialog, then clears flagPurchasing
		// at once.
		Intent intent = new Intent(KartRiderRushActivity.this,
				MarketModule.class);
		intent.putExtra("unityPid", upid);
		intent.putExtra("type", 0);

		startActivityForResult(intent, 0);
		flagPurchasing = 0;
	}
	// ############################### Android 인앱 구매 끝 #########################################

	@Override
	public int PurchaseRequest(final String upid) {
		// flagPurchasing allows one purchase at a time: a call while it is 1 returns -1 and starts
		// nothing. Otherwise it is set to 1, and the store paths clear it after Cancel or once the
		// store activity starts.
		int result = 1;

		if (flagPurchasing != 0) {
			result = -1; // 이전의 구매 작업 종료 안됨.
		} else {
			flagPurchasing = 1;

			switch (BuildType) {
			case ANDROID:
				purchaseRequestForMarket(upid);
				break;
			case NAVER:
				purchaseRequestForMarket(upid);
				break;
			case QIHOO:
				purchaseRequestForTstore(upid);
				break;
			case KT:
				purchaseRequestForOlleh(upid);
				break;
			case LGT:
				purchaseRequestForOzstore(upid);
				break;
			}
		}
		return result;
	}

	/**
	 * Restores earlier purchases only for QIHOO and KT, passing the reserved pid restore. Other
	 * build types do nothing, and the return is always 0.
	 */
	public int requestPurchasedHistory() {

		switch (BuildType) {
		case ANDROID:
			break;
		case NAVER:
			break;
		case QIHOO:
			Log.d("kart+",
					"java>  ################## requestPurchasedHistory ###############");

			// The QIHOO case starts SktModule on the calling thread, while the KT case posts
			// through mHandler.
			Intent intent = new Intent(this, SktModule.class);
			intent.putExtra("unityPid", "restore");

			startActivityForResult(intent, 0);
			break;
		case KT:
			mHandler.post(new Runnable() {
				public void run() {
					Log.d("kart+",
							"java>  ################## requestPurchasedHistory ###############");
					Intent intent = new Intent(KartRiderRushActivity.this,
							KtModule.class);
					intent.putExtra("unityPid", "restore");

					startActivityForResult(intent, 0);
				}
			});

			break;
		case LGT:
			break;
		}

		return 0;
	}

	// ############ Server Push Implements ###########################
	// 사용안함
	public void MakeDiscoverable() {

	}

	public void Discover() {

	}

	public void DiscoveringDevice() {

	}

	public void StartListen() {

	}

	public void StopListen() {

	}

	// not use
	public String AvailableServers() {
		// Always null.
		return null;
	}

	public void Connect(int idx) {

	}

	// ############ Server Push Implements ###########################

	public static String getAccessToken(Context context) {
		// Reads the private activity preferences file, shared with setAccessToken, setExpires and
		// getExpires; the result is null when no token was saved.
		SharedPreferences pref = context.getSharedPreferences("activity", Context.MODE_PRIVATE);

		return pref.getString("access_token", null);
	}

	// Save callback authorization code from qihoo 360 server computer
	private String mAuthorizationCode;

	// Get user id from qihoo360 server computer
	private String mUserId;

	// Save callback access token from qihoo 360 server computer
	private String mAccessToken;

	// Base address of the user-info server that turns the 360 code into a token and a user id
	private final String UserInfoServerURL = System.getProperty("userinfo.server", "https://203.0.113.3");

	// Request code of the 360 login screen
	private static final int REQUEST_LOGIN = 101;

	/**
	 * commit() writes synchronously and returns only after the value is stored.
	 */
	public static void setAccessToken(String accessToken, Context context) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				"activity", Context.MODE_PRIVATE).edit();
		settings.putString("access_token", accessToken);
		settings.commit();
	}

	public static void setExpires(long expires, Context context) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				"activity", Context.MODE_PRIVATE).edit();
		settings.putLong("access_expires", expires);
		settings.commit();
	}

	/**
	 * 0 means no expiry has been saved.
	 */
	public static long getExpires(Context context) {
		SharedPreferences pref = context.getSharedPreferences("activity", Context.MODE_PRIVATE);

		return pref.getLong("access_expires", 0L);
	}

	/**
	 * Message codes for the handlers below. mHandler acts only on FRIEND_LIST_BUILD_LIST, and
	 * m_kpUIHandler only tests for PROCESS_NONE.
	 */
	private static final int PROCESS_NONE = 0;
	private static final int SPIN_PROGRESS = 1;
	private static final int PUSH_ASK_DIALOG = 2;
	private static final int FRIEND_LIST_POP_DIALOG = 3;
	private static final int FRIEND_LIST_LANUCH = 4;
	private static final int FRIEND_LIST_BUILD_LIST = 5;

	/**
	 * Created while the activity is constructed on the main thread, so posted Runnables run there.
	 * A FRIEND_LIST_BUILD_LIST message shows the bundle's toast string as a long toast.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRIEND_LIST_BUILD_LIST:
				Bundle kpData = msg.getData();
				Toast toast = Toast.makeText(getApplicationContext(),
						kpData.getString("toast"), Toast.LENGTH_LONG);
				toast.show();
				break;
			}
		}
	};

	/**
	 * Passes every message except PROCESS_NONE to the default Handler behavior.
	 */
	final Handler m_kpUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != PROCESS_NONE) {
				super.handleMessage(msg);
			}
		}
	};

	final Runnable m_kpUIRunnable = new Runnable() {
		public void run() {
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("kart+",
				"################## OnCreate ##################");

		super.onCreate(savedInstanceState);

		// Pairs with Matrix.onDestroy in onTerminate.
		Matrix.init(this);

		// login360 and Charge cast natives.listener back to this class, so they work only after
		// this call.
		natives.setListener(this);

		// Inflated with no parent so addContentView can attach it later.
		kpViewFriendList = getLayoutInflater().inflate(R.layout.main, null);

		Log.d("kart+",
				"################## Getting Env ##################");

		final TelephonyManager tMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// May be null; getPhoneNo then returns null.
		myPhoneNumber = tMgr.getLine1Number();
		myLocale = getResources().getConfiguration().locale.toString();
		myLanguage = getResources().getConfiguration().locale.getLanguage();

		// contains tests the whole locale string, so ko_KR gives kr, zh_TW gives zh_CN, and
		// anything else gives en.
		if (myLocale.contains("ko")) {
			myLocale = "kr";
		} else if (myLocale.contains("ja")) {
			myLocale = "ja";
		} else if (myLocale.contains("zh")) {
			myLocale = "zh_CN";
		} else {
			myLocale = "en";
		}

		// Both values are then set to kr and ko, so getLocale and getLanguage return these
		// whatever the device locale.
		myLocale = "kr";
		myLanguage = "ko";

		// LTE check
		runLteService();

		// AppVersion is set before the device ids are read. getDeviceId and getSubscriberId need
		// phone-state permission, and if they throw, the catch leaves those ids unset.
		try {
			PackageInfo kpPackInf = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			Log.d("Android",
					"_____@ <GCM> [KartRiderRushActivity.java] Constructor___Package Name : "
							+ kpPackInf.packageName);
			Log.d("Android",
					"_____@ <GCM> [KartRiderRushActivity.java] Constructor___Package Information : "
							+ kpPackInf.toString());

			AppVersion = kpPackInf.versionName;
			UserDeviceID = tMgr.getDeviceId();
			UserSubDeviceID = tMgr.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		Log.d("kart+",
				"################## KartRiderRushActivity > onStart() ##################");

		// Sent after super.onStart, so the Unity player has started before the game gets OnStart.
		UnityPlayer.UnitySendMessage("native_helper", "OnStart", "");
	}

	@Override
	protected void onResume() {
		Log.d("kart+",
				"################## KartRiderRushActivity > onResume() ##################");
		// Sent before super.onResume, unlike onPause and onStop, which notify the game after the
		// superclass call.
		UnityPlayer.UnitySendMessage("native_helper", "backRush", "");
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("kart+",
				"################## KartRiderRushActivity > onPause() ##################");
		UnityPlayer.UnitySendMessage("native_helper", "hideInput", "");
	}

	@Override
	protected void onRestart() {
		Log.d("kart+",
				"################## KartRiderRushActivity > onRestart() ##################");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("kart+",
				"################## KartRiderRushActivity > onStop() ##################");

		UnityPlayer.UnitySendMessage("native_helper", "OnStop", "");
	}

	@Override
	protected void onDestroy() {
		Log.d("kart+",
				"################## KartRiderRushActivity > onDestroy() ##################");
		try {
			Log.d("Android",
					"_____@ <GCM> [KartRiderRushActivity.java] onDestroy___GCMRegistrar.onDestroy");
			// An IllegalArgumentException here is caught so the rest of teardown still runs.
			GCMRegistrar.onDestroy(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		super.onDestroy();
		this.moveTaskToBack(true);
		this.finish();
		// After super.onDestroy the task moves to the back, the activity finishes and the process
		// kills itself. Every static field, such as flagPurchasing and bIsEULAChcking, starts
		// fresh on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;

		// Back goes to the game as OnKeyDown and returns false without calling super, so the
		// activity's default back handling is not started here; all other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("kart+",
					"################## KEYCODE_BACK ##################");
			UnityPlayer.UnitySendMessage("native_helper", "OnKeyDown", "");
			System.gc();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.d("kart+",
					"################## KEYCODE_MENU ##################");

			bResult = super.onKeyDown(keyCode, event);
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;
	}

	/**
	 * Sends OnStart to native_helper before showing the dialog. OK finishes the activity, which
	 * leads to onDestroy ending the process.
	 */
	@Override
	public int showExitDialog() {
		UnityPlayer.UnitySendMessage("native_helper", "OnStart", "");
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setMessage(R.string.msg_exit)
						.setCancelable(true)
						.setNegativeButton(R.string.bt_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								})
						.setPositiveButton(R.string.bt_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});

		return 0;
	}

	// ############ Common Utils ############
	public void ShowToast(String msg) {
		// Toast.makeText needs a thread with a Looper; unityAlert posts through mHandler for that.
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void ShowLongToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	// ############ Common Utils ############

	// ############ Activity Result ###############
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The login screen returns JSON in login_result_back, whose code field starts the token
		// step. Bad JSON, or no data, finishes the activity.
		case REQUEST_LOGIN:
			if (data != null) {
				String loginResult = data.getStringExtra("login_result_back");
				JSONObject obj;
				try {
					obj = new JSONObject(loginResult);

					// Get authorization code
					mAuthorizationCode = obj.getString("code");
					// This loading dialog stays up until taskTermination calls hideLoading.
					this.showLoading(this, "获取用户信息", "正在处理数据,请稍候……");
					getAccessToken(mAuthorizationCode);
				} catch (JSONException e) {
					this.finish();
					e.printStackTrace();
				}
			} else {
				this.finish();
			}
			break;

		// Code 0 is shared by every store module and the restore request. A data extra of 1 means
		// success; for example data 1 with unityPid "gem" sends purchaseComplete("gem") to
		// purchase_button.
		case 0:
			if (data != null && data.getIntExtra("data", 0) == 1) {
				UnityPlayer.UnitySendMessage("purchase_button", "purchaseComplete", data.getStringExtra("unityPid"));
			}
			break;

		// Request code 1 from UserAgreement ends up here, so the EULA screen's result is ignored.
		default:
			break;
		}
	}

	// Get access token using authorization code
	private void getAccessToken(String code) {
		// isLoginInfo false marks the next reply as the token step. An empty or null code starts
		// no request.
		isLoginInfo = false;
		if (!TextUtils.isEmpty(code)) {
			// Uri.encode escapes the code so it can sit in the query string.
			String getTokenUrl = UserInfoServerURL + "/GetUserInfo/GetTokenByCode.aspx?code="
					+ Uri.encode(code);
			// taskTermination is handed to the task as its callback, the same object getLoginInfo
			// passes.
			new GetUserInfoTask().execute(taskTermination, null,
					new String[] { getTokenUrl });
		}
	}

	private boolean isLoginInfo = false;

	// Get login info using access token
	private void getLoginInfo(String token) {
		// Set before the request so taskTermination treats the next reply as the user-info step.
		isLoginInfo = true;
		if (!TextUtils.isEmpty(token)) {
			String GetUserLoginInfoUrl = UserInfoServerURL + "/GetUserInfo/GetUserInfoByToken.aspx?access_token="
					+ Uri.encode(token) + "&fields=id";
			new GetUserInfoTask().execute(taskTermination, null,
					new String[] { GetUserLoginInfoUrl });
		}
	}

	/** Loading dialog shown while the user info is being fetched */
	private ProgressDialog progress;

	/**
	 * Any error creating or showing the dialog is swallowed, so progress may still hold a dialog
	 * that never showed.
	 */
	private void showLoading(Context context, String loadMsg, String wlsMsg) {
		try {
			progress = new ProgressDialog(context);
			progress.setTitle(loadMsg);
			progress.setMessage(wlsMsg);
			progress.setCancelable(true);
			progress.show();
		} catch (Exception e) {
		}
	}

	/**
	 * progress is nulled so a second call finds nothing to dismiss.
	 */
	private void hideLoading() {
		try {
			if (progress != null)
				progress.dismiss();
			progress = null;
		} catch (Exception e) {
		}
	}

	/**
	 * One callback serves both requests, and isLoginInfo picks the step. A JSON or null-pointer
	 * error shows a toast and finishes; an empty map finishes and then shows a toast.
	 */
	private TaskTermination taskTermination = new TaskTermination() {
		@SuppressWarnings("null")
		@Override
		public void callBack(Map<String, String> data) {
			hideLoading();

			if (!data.isEmpty()) {
				try {
					// Get result form map
					String resultData = data.get("data");

					// Get all contents
					JSONObject allData = new JSONObject(resultData);
					// Example chain: a token reply with access_token t calls getLoginInfo(t),
					// which sets isLoginInfo. The next reply with id 42 then takes the second
					// branch and sends login360Return("42") to stage.
					if (!isLoginInfo) {
						// Get access token
						mAccessToken = allData.getString("access_token");
						// Call method to obtain user's full information
						// Using access token
						getLoginInfo(mAccessToken);
					} else if (isLoginInfo) {
						// Get user id
						mUserId = allData.getString("id");
						
						UnityPlayer.UnitySendMessage("stage", "login360Return", mUserId);
					}
				} catch (JSONException | NullPointerException e) {

					Toast.makeText(getApplicationContext(), "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25,\u8bf7\u91cd\u8bd5",
							Toast.LENGTH_LONG).show();
					KartRiderRushActivity.this.finish();
				}
			} else {
				KartRiderRushActivity.this.finish();
				// Network exception, please try again
				Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u91cd\u8bd5",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	// call login new Interface
	private void _login360() {
		// Call 360 interface

		Intent intent = new Intent(this, ContainerActivity.class);

		// The device id goes with the intent into ConfoundClass.handleLoginIntent; it can be null
		// or throw without phone-state permission.
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();

		ConfoundClass.handleLoginIntent(intent, imei);

		// REQUEST_LOGIN sends the result to the login branch of onActivityResult.
		this.startActivityForResult(intent, REQUEST_LOGIN);
	}
	
	/**
	 * Static entry point for the game. It casts natives.listener, so it fails with a
	 * ClassCastException or NullPointerException unless onCreate has registered this activity.
	 */
	public static void login360()
	{
		((KartRiderRushActivity)natives.listener)._login360();
	}

	/**
	 * Same cast as login360; the work is done by Charge_360 on the registered instance.
	 */
	public static void Charge(String app_key, String private_key, String notifyUri, String Platform_UserId, String AppUserName)
	{
		((KartRiderRushActivity)natives.listener).Charge_360(app_key, private_key, notifyUri, Platform_UserId, AppUserName);
	}
	
	/**
	 * Opens the 360 payment screen.
	 * 
	 * @param app_key
	 *            app key authorized by the 360 platform.
	 * @param private_key
	 *            private key used to secure the payment.
	 * @param notifyUri
	 *            page notified when the payment succeeds.
	 * @param Platform_UserId
	 *            user id on the 360 platform.
	 * @param AppUserName
	 *            user name in the game.
	 */
	public void Charge_360(String app_key, String private_key,
			String notifyUri, String Platform_UserId, String AppUserName) {
		// mAccessToken is whatever the login chain stored, and is null before that chain finishes.
		// startActivity is used, so no result comes back here.
		Intent intent = new Intent(this, ContainerActivity.class);

		ConfoundClass.handleChargeIntent(intent, app_key, private_key,
				notifyUri, Platform_UserId, AppUserName, mAccessToken);

		this.startActivity(intent);
	}
	
	public void onTerminate() {
		// Releases the Matrix setup made by Matrix.init in onCreate.
		Matrix.onDestroy();
	}

	// ############ Activity Result End ##############

	public void requestRegistrationId() throws Exception {
		// Toggles the registration: with no stored id it registers with the sender id, otherwise
		// it unregisters.
		Log.d("Android",
				"_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()");

		String strRegistrationID = GCMRegistrar
				.getRegistrationId(KartRiderRushActivity.this);
		// GCMRegistrar returns an empty string when this device has no registration, so either
		// test picks the register branch.
		if (strRegistrationID.equals("") || strRegistrationID.length() <= 0) {
			Log.d("Android",
					"_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()___Register : YOUR_GCM_SENDER_ID");
			GCMRegistrar.register(KartRiderRushActivity.this, "YOUR_GCM_SENDER_ID");
		} else {
			Log.d("Android",
					"_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()___Unregistration");
			GCMRegistrar.unregister(KartRiderRushActivity.this);
		}
	}

	/*
	 * Asks the user whether GCM push is allowed
	 */
	public void AskRegistDeviceGCMPush() {
		// Only reports the choice to the game as SavePushAccept 1 or 0. It neither registers with
		// GCM nor writes PushAccept itself.
		Log.d("Android",
				"____@ <GCM> [KartRiderRushActivity.java] Call- AskRegistDeviceGCMPush()");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder kpBuilder = new AlertDialog.Builder(
						KartRiderRushActivity.this);

				kpBuilder.setMessage(getString(R.string.msg_ask_push));
				kpBuilder.setTitle(getString(R.string.title_push));
				kpBuilder.setCancelable(false);
				kpBuilder.setIcon(R.drawable.icon);
				kpBuilder.setNegativeButton(R.string.btn_dontallow,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("Android",
										"_____@ <GCM> [KartRiderRushActivity.java] RegistDeviceGCMPush(int)___Frist Regist__Decline");
								try {
									UnityPlayer.UnitySendMessage(
											"native_helper", "SavePushAccept",
											"0");
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				kpBuilder.setPositiveButton(R.string.btn_allow,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("Android",
										"_____@ <GCM> [KartRiderRushActivity.java] RegistDeviceGCMPush(int)___Frist Regist__Accept");
								try {
									UnityPlayer.UnitySendMessage(
											"native_helper", "SavePushAccept",
											"1");
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				kpBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Search presses are consumed on their first press. With
						// setCancelable(false), back does not close the dialog either, so a button
						// is the only way out.
						if (keyCode == KeyEvent.KEYCODE_SEARCH
								&& event.getRepeatCount() == 0) {
							return true;
						} else {
							return false;
						}
					}
				});

				AlertDialog kpAlertDlg = kpBuilder.create();
				kpAlertDlg.show();

				WindowManager.LayoutParams kpParams = kpAlertDlg.getWindow()
						.getAttributes();
				// Gives the dialog window a fixed 500-pixel width, applied after show().
				kpParams.width = 500;
				kpAlertDlg.getWindow().setAttributes(kpParams);
			}
		});
	}

	@Override
	public void RegistDeviceGCMPush() {
		Log.d("Android",
				"____@ <GCM> [KartRiderRushActivity.java] Call- GetGCMRegistrationID(int)");

		// Below FROYO, and when PushAccept is false, the game gets OnRegistPush with an empty
		// string at once. PushAccept counts as true when it was never stored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { // gcm not support 2.1 below
			UnityPlayer.UnitySendMessage("stage", "OnRegistPush", "");
		} else {
			boolean bPushAccept = PreferenceManager.getDefaultSharedPreferences(
					KartRiderRushActivity.this).getBoolean("PushAccept", true);
			if (bPushAccept) {
				try {
					Log.d("Android",
							"_____@ <GCM> [KartRiderRushActivity.java] GetGCMRegistrationID(int)___Request Registration ID START");
					requestRegistrationId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				UnityPlayer.UnitySendMessage("stage", "OnRegistPush", "");
			}
		}
	}

	// ############ NXMP ##############
	@Override
	public int NXMPFriendListLaunch(final String strCharacterID) {
		Log.d("Android",
				"_____@ [KartRiderRushActivity.java] NXMPFriendListLaunch___Character ID : "
						+ strCharacterID);

		// addContentView lays the full-screen friend list over the game view.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KartRiderRushActivity.this.addContentView(kpViewFriendList,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
			}
		});

		return 1;
	}

	@Override
	public void NXMPFriendListClose() {
		Log.d("Android",
				"_____@ [KartRiderRushActivtiy.java] NXMPFriendListClose()");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// getParent is null unless NXMPFriendListLaunch added the view first, so Close
				// must follow Launch.
				ViewManager kpViewManager = (ViewManager) kpViewFriendList.getParent();
				kpViewManager.removeView(kpViewFriendList);
			}
		});
	}

	@Override
	public void NXMPFriendProcessResult(boolean bResult, String strResultMsg) {
	}

	@Override
	public void NXMPFriendListResult(int nDataLength, final String strJSON) {
	}
	// ############ NXMP END ############
	
	@Override
    public int getStoreType() {
		// Always returns 2 (QIHOO), whatever BuildType holds, while getCarrier follows BuildType.
		return StoreType_QIHOO;
	}
	
	@Override
	public String getHttpIp() {
		return HttpServerName;
	}
	
	/**
	 * Null while no lock is held. acquireWakeLock makes at most one, and releaseWakeLock drops it
	 * so the next acquire creates a new lock.
	 */
	private PowerManager.WakeLock wakeLock = null;
	@Override
	public void acquireWakeLock() {
		if( wakeLock == null ) {
			PowerManager pm = (PowerManager)getSystemService( Context.POWER_SERVICE );
			// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, and the class's canonical name
			// serves as the lock tag.
			wakeLock = pm.newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName() );
			wakeLock.acquire();
		}
	}
	
	@Override
	public void releaseWakeLock() {
		if( wakeLock != null && wakeLock.isHeld() ) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
