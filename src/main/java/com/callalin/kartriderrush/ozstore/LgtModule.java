/*
 * Runs one in-app purchase or restore request for the launching screen and reports the outcome
 * back through the activity result. onCreate sets up the billing library with the app id,
 * billing-server settings and the listener below. It then reads the "unityPid" extra: "restore"
 * starts a whole-item authorization query, and any other value opens the purchase dialog for that
 * product id. The listener callbacks end the flow. They write "data" (and "tid" from
 * requestPurchase) into the shared launching intent, pass it to setResult on success, and call
 * finish.
 */
package com.callalin.kartriderrush.ozstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.callalin.kartriderrush.core.natives;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class LgtModule extends LguIAPLib {
	
	private String PID = "";
	private String AID = "YOUR_OZSTORE_APP_ID";
	
	public String BP_IP = null;
	public int BP_Port = 0;	
	
	Handler mHandler;
	Intent intent;
	
	int index = 0;
	String id = "";
	
	/**
	 * Set to 0 on the restore path and 1 on the purchase path in onCreate.
	 */
	int requestMode = 0;
	
	ArrayList<String> GiftFlag = new ArrayList<String>();
	ArrayList<String> DiID	  = new ArrayList<String>();
	ArrayList<String> DiTitle	 = new ArrayList<String>();
	ArrayList<String> Price  	 = new ArrayList<String>();
	
	private String mTestAppID			= "YOUR_OZSTORE_APP_ID";
	private String mTestPID				= "";
	private String mTestBpIP		= null;
	private String mTestBpPort		= "0";
	private String mTestBpUri		= null;
	private String mTestBpData		= null;
	private boolean serverType = true;
	
	private IAPLibSetting setting = null;
	
	/**
	 * Passed into IAPLibSetting in onCreate, so the library calls back here; most callbacks close
	 * the activity.
	 */
	private OnClientListener mClientListener = new OnClientListener() {
		@Override
		public boolean lguIABonItemQueryComplete() {
			Logger.i("onItemQueryComplete!!");
			return true;
		}

		@Override
		public void lguIABonItemPurchaseComplete() {
			Logger.i("onItemPurchaseComplete!!");
		    
			// intent is the launching intent, which already carries the "tid" extra from
			// requestPurchase; "data" = 1 marks a completed purchase for the caller.
			intent.putExtra("data", 1);
			setResult(android.app.Activity.RESULT_OK, intent);
			finish();
		}

		@Override
		public void lguIABonError(int ResultCode, int Status) {
			// For example, ResultCode 5 and Status 2 give "onError ResultCode=5 Status=2".
			String message = String.format("onError ResultCode=%d Status=%d", ResultCode, Status);
			Toast toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
			toast.show();
			
			natives.HideIndicator();
			// No setResult is called on this path, so Android reports RESULT_CANCELED to the
			// caller.
			finish();
		}

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> items) {
			Logger.i("onWholeQuery!!");
			String temp = "value : ";
		    
			// Builds one line per item, for example "value : A : Sword\nB : Shield\n"; an empty
			// list leaves just "value : ".
			for(ProductItemInfo item : items) {
				temp = temp + 
						item.getPid() + " : " +
						item.getProductName() + "\n";
			}
			
			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void lguIABonItemUseQuery(UseItemInfo item) {
			String temp = "value : ";
			
			temp += "ID :"+ item.getPid() + "\n"
				  + "NAME: " + item.getProductName() + "\n"
				  + "COUNT: " + item.getCnt();

			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo items) {
			String temp = "[endDate]\n";
		    
			// The end date is split by position (characters 0-4, 4-6 and 6-8), so it must be at
			// least 8 characters long or substring throws.
			temp +=    "year : " + items.getEndDate().substring(0, 4) + "\n"
				     + "month : " + items.getEndDate().substring(4, 6) + "\n"
				     + "day : " + items.getEndDate().substring(6, 8);
			
			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
			String temp = "onDlgPurchaseCancel..!!";
			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
			// Ends without setResult, so the caller sees RESULT_CANCELED.
			finish();
		}

		@Override
		public void lguIABonDlgClick() {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Log.d("IapDebug", "################## onCreate start ##################");
		// Created on the UI thread in onCreate and must exist before requestPurchase, whose
		// runnable is posted to it.
		mHandler = new Handler();

	    setting = new IAPLibSetting(this, mTestAppID, mTestBpIP,
		            mTestBpPort, serverType, mClientListener);
	    // The library must be initialized with the listener before either request below is sent.
	    LguIAPLibInit(setting);		    
		
		intent = getIntent();
		// The extra is required; "restore" is matched case-insensitively, so "RESTORE" also takes
		// the restore path.
		mTestPID = intent.getExtras().getString("unityPid");
		
		if(mTestPID.equalsIgnoreCase("restore")){	
			Log.d("IapDebug", "################## restore start ##################");
			requestMode = 0;
			lguIABsendItemWholeAuth();	//구매목록 조회
		}
		else{
			Log.d("IapDebug", "################## Purchase start ##################");
			requestMode = 1;			
			requestPurchase(mTestPID);
		}
	}
		
	/**
	 * Stores the product id and posts the dialog launch, so the dialog opens after onCreate
	 * returns. The try only covers the post call; exceptions thrown inside run() are not caught
	 * here.
	 */
	public void requestPurchase(String productId) {
		Log.d("IapDebug", "################## oz request ##################");			
		mTestPID = productId;

		try {
		    mHandler.post(new Runnable() {
		      public void run() {
			    	Log.d("IapDebug", "################## request ##################" + mTestAppID);		
				  	Log.d("IapDebug", "################## request ##################" + mTestPID);		    	
			    	
		    		GregorianCalendar gc = new GregorianCalendar();
					long milis = gc.getTimeInMillis();
					// The transaction id is the current time in milliseconds, an underscore and
					// the product id, e.g. 1000 and "gem" give "1000_gem".
					String tid = milis+"_"+mTestPID;   
					
					intent.putExtra("tid", tid);

					lguIABpopPurchaseDlg(getBaseContext(), mTestAppID, mTestPID, mTestBpUri, mTestBpData, setting);		    			
		      }
		    });
		} catch (Exception e) {
		}		
	}	

}
