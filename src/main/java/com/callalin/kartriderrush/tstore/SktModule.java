/*
 * Activity that runs a single purchase for the product id given in the "unityPid" extra and
 * reports through its result. onCreate builds the library setting from the app id, billing-server
 * fields and the listener, then calls request. request posts a toast and purchaseDlg, which posts
 * again to open the dialog with a new time-based transaction id stored in the intent. The listener
 * sets "data" to 1 when the item query completes or -1 on a dialog error. onError logs, closes, or
 * retries the dialog depending on the code.
 */
package com.callalin.kartriderrush.tstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.core.natives;

import java.util.GregorianCalendar;

public class SktModule extends IAPActivity{
	private String PID = "";
	private String AID = "YOUR_TSTORE_APP_ID";
	
	/**
	 * Copied into the setting once in onCreate; changes after that are not passed to the library.
	 */
	public String BP_IP = null;
	public int BP_Port = 0;
	
	Handler mHandler;
	Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Log.d("IapDebug", "################## IAPLibSetting start ##################");
		mHandler = new Handler();
		IAPLibSetting setting = new IAPLibSetting();
		setting.AppID = AID;
		setting.BP_IP = BP_IP;
		setting.BP_Port = BP_Port;
		setting.ClientListener = mClientListener;
		// An init failure is only printed, and the request below still runs.
		try {
			IAPLibInit(setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		intent = getIntent();
		String id = intent.getExtras().getString("unityPid");
		
		request(id);
	}
	
	/**
	 * The dialog opens two posts later: this runnable shows the toast, then purchaseDlg posts its
	 * own runnable.
	 */
	public void request(String productId) {
		// request purchase process
		Log.d("IapDebug", "################## skt request ##################");		
		PID = productId;
		Log.d("IapDebug", "################## PID ##################:" + PID);		
		try {
	    mHandler.post(new Runnable() {
	      public void run() {
	      	ShowToast(getString(R.string.msg_waitamoment));
	      	purchaseDlg();
	      }
	    });
		} catch (Exception e) {
		}
	}
	
	/**
	 * Each call makes a new transaction id, so a retry from onError gets a fresh one. The return
	 * value is always 1, whether or not posting succeeded.
	 */
	public int purchaseDlg() {
		try {
	    mHandler.post(new Runnable() {
	      public void run() {
				GregorianCalendar gc = new GregorianCalendar();
				long milis = gc.getTimeInMillis();
				// For example, 1000 ms and PID "gem" give "1000_gem"; the same value goes into the
				// intent and the dialog.
				String tid = milis+"_"+PID;
			    Log.d("#####", "----------------- tid : " + tid);
			    
			    intent.putExtra("tid", tid);
				popPurchaseDlg(PID, null, tid, null);
				
	      }
	    });
		} catch (Exception e) {
		}
		
		return 1;
	}
	
	public void ShowToast(String msgToast)
	{ 
		Toast toast = Toast.makeText(this, msgToast, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void ShowLongToast(String msgToast)
	{ 
		Toast toast = Toast.makeText(this, msgToast, Toast.LENGTH_LONG);
		toast.show();
	}
	    
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		@Override
		public void onDlgError() {
			// "data" = -1 tells the caller the dialog failed; the result code is still RESULT_OK.
			intent.putExtra("data", -1);
			setResult(android.app.Activity.RESULT_OK, intent);
			finish();
		}
		
		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			finish();
		}		
		
		@Override
		public void onDlgPurchaseCancel()
		{
			finish();
		}

		// Sets a success result but does not finish; the result reaches the caller when a later
		// callback closes the activity.
		@Override
		public Boolean onItemQueryComplete()
		{
			intent.putExtra("data", 1);
			setResult(android.app.Activity.RESULT_OK, intent);
			return true;
		}

		@Override
		public void onPurchaseDismiss()
		{
		}
		
		@Override
		public void onError(int errorCode, int subErrorCode)
		{
			// For codes 2000 and 2001 the sub-codes are only logged and the activity stays open.
			switch(errorCode) {
			case 2000:
				switch(subErrorCode) {
					case 1:
						Log.d("IapDebug", "JAVA >> onError :  ");
						break;
					case 2:
						Log.d("IapDebug", "JAVA >> onError :  ");
						break;
					case 11:
						Log.d("IapDebug", "JAVA >> onError : ");
						break;
				}
				break;
			case 2001:
				switch(subErrorCode) {
					case 2:
						Log.d("IapDebug", "JAVA >> onError : ");
						break;
					case 4:
						Log.d("IapDebug", "JAVA >> onError :  ");
						break;
					case 9:
						Log.d("IapDebug", "JAVA >> onError : ");
						break;
					case 11:
						Log.d("IapDebug", "JAVA >> onError :");
						break;
				}
				break;
			case 2004:
				ShowToast("No purchase records.");
				finish();
				break;
			case 2007:
				// Reopens the purchase dialog with a new transaction id instead of closing.
				purchaseDlg();
				break;
			default:
				break;
			}
			// Runs after every branch, including the retry and the default case.
			natives.HideIndicator();
		}

		@Override
		public void onJoinDialogCancel()
		{
		}

		@Override
		public void onItemUseQuery(ItemUse itemUse)
		{
		}

		@Override
		public void onWholeQuery(ItemAuth[] itemAuths)
		{
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo itemAuthInfo)
		{
		}
	};
}
