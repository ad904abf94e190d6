/*
 * Static bridge that forwards calls for platform services to a single EventListener registered
 * through setListener. These services include dialogs, wake lock, store, carrier and locale
 * queries, notices, friend list, purchase and cheat check. Every interface method has a static
 * forwarder of the same name, and each forwarder checks the listener first. With no listener set,
 * a forwarder returns a fallback instead of failing: -1 for the int methods except SetDebugMode,
 * which returns 1; an empty string for String methods; and nothing for void methods. Some
 * forwarders also log their arguments.
 */
package com.callalin.kartriderrush.core;

import android.util.Log;

public class natives {
	/**
	 * Implemented elsewhere and installed with setListener; until that happens, callers only see
	 * the fallback values of the static forwarders below.
	 */
	public interface EventListener {
		String getHttpIp();
		int getStoreType();
		void acquireWakeLock();
		void releaseWakeLock();
		int showOKDialog(String msg);
		int showOKCancelDialog(String msg);
		int checkArmService();
		int getCarrier();
        String getPhoneNo();
		String getLocale();
		String getLanguage();
		int ShowIndicator();
		int HideIndicator();
		
		int IsLTEDevice();
		int IsLTEService(); 
		
		
		int requestProductInfo(String unityPid);
		
		int unityAlert(String msg);
		
		int SetStoreKey(String strKey);
		int SetDebugMode(int nDebug);
		
		int UserAgreement(String EULA);
		int ShowNotice(String url);
		int showExitDialog();
				
		int NexonSocialLaunch(String strCID , String strCharacterName , String strCharacterLevel);

		void RegistDeviceGCMPush();
		
		int NXMPFriendListLaunch(String strCharacterID);
		void NXMPFriendProcessResult(boolean bResult, String strResultMsg);
		void NXMPFriendListClose();
		void NXMPFriendListResult( int nDataLength, String strJSON );
		
		int CheckCheat(String cheatList);
		int PurchaseRequest(String productInfo);
		
	}
	
	/**
	 * Shared by all forwarders and null until set; being public, it can also be assigned directly
	 * rather than through setListener.
	 */
	public static EventListener listener;

	/**
	 * Returns an empty string rather than null when no listener is set; getPhoneNo, getLocale and
	 * getLanguage follow the same rule.
	 */
	public static String getHttpIp() {
		if(listener != null) {
			return listener.getHttpIp();
		}
		return "";
	}
	
	/**
	 * -1 is the fallback shared by most int forwarders, so a caller cannot tell it apart from a
	 * listener that itself returns -1.
	 */
	public static int getStoreType() {
		if(listener != null) {
			return listener.getStoreType();
		}
		return -1;
	}
	
	/**
	 * Void forwarders like this one do nothing when no listener is set, so the wake lock is then
	 * neither acquired nor released.
	 */
	public static void acquireWakeLock() {
		if(listener != null) {
			listener.acquireWakeLock();
		}
	}
	
	public static void releaseWakeLock() {
		if(listener != null) {
			listener.releaseWakeLock();
		}
	}
	

	public static int SetStoreKey(String strKey) {
		if(listener != null) {
			return listener.SetStoreKey(strKey);
		}
		return -1;
	}
	
	public static int CheckCheat(String cheatList) {
		if(listener != null) {
			return listener.CheckCheat(cheatList);
		}
		return -1;
	}

	public static int requestProductInfo(String unityPid) {
		if(listener != null) {
			return listener.requestProductInfo(unityPid);
		}
		return -1;
	}
	
	/**
	 * Passing null removes the current listener, after which every forwarder returns its fallback.
	 */
	public static void setListener(EventListener lis) {
		listener = lis;
	}

	// Lte
	public static int IsLTEDevice() {
		if(listener != null) {
			return listener.IsLTEDevice();
		}
		return -1;
	}
	
	public static int IsLTEService() {
		if(listener != null) {
			return listener.IsLTEService();
		}
		return -1;
	}

	public static int showOKDialog(String msg) {
		if(listener != null) {
			return listener.showOKDialog(msg);
		}
		return -1;
	}
	
	public static int showOKCancelDialog(String msg) {
		if(listener != null) {
			return listener.showOKCancelDialog(msg);
		}
		return -1;
	}
	
	public static int getCarrier() {
		if(listener != null) {
			return listener.getCarrier();
		}
		return -1;
	}

	public static String getPhoneNo() {
		if(listener != null) {
			return listener.getPhoneNo();
		}
		return "";
	}	

	public static String getLocale() {
		if(listener != null) {
			return listener.getLocale();
		}
		return "";
	}
	
	public static String getLanguage() {
		if(listener != null) {
			return listener.getLanguage();
		}
		return "";
	}
	
	public static int ShowIndicator() {
		if(listener != null) {
			return listener.ShowIndicator();
		}
		return -1;
	}
	
	public static int HideIndicator() {
		if(listener != null) {
			return listener.HideIndicator();
		}
		return -1;
	}
	
	public static int checkArmService() {
		if(listener != null) {
			return listener.checkArmService();
		}
		return -1;
	}
	
	public static int PurchaseRequest(String productInfo) {
		if(listener != null) {
			return listener.PurchaseRequest(productInfo);
		}
		return -1;
	}
	
	public static int unityAlert(String message) {
		if(listener != null) {
			return listener.unityAlert(message);
		}
		return -1;		
	}
	
	/**
	 * Unlike the other int forwarders, the fallback here is 1 rather than -1.
	 */
	public static int SetDebugMode(int nDebug) {
		if(listener != null) {
			return listener.SetDebugMode(nDebug);
		}
		return 1;		
	}
	
	public static int UserAgreement(String strEULA) {
		if(listener != null) {
			return listener.UserAgreement(strEULA);
		}
		return -1;
	}
	
	public static int ShowNotice(String url) {
		// This log line is written before the listener check, so it appears even when no listener
		// is set.
		Log.d("kart+", "################## ShowNotice ##################");
		if(listener != null) {
			return listener.ShowNotice(url);
		}
		return -1;
	}

	public static int showExitDialog()
	{
		if(listener != null) {
			return listener.showExitDialog();
		}
		return -1;
	}
	
	public static int NexonSocialLaunch(String strCID , String strCharacterName , String strCharacterLevel) {
		
		// Each argument is logged only when a listener is present; all three are then forwarded
		// unchanged.
		if(listener != null) {
			Log.d("kart+", "NexonSocialLaunch type::" + strCID);
			Log.d("kart+", "NexonSocialLaunch type::" + strCharacterName);
			Log.d("kart+", "NexonSocialLaunch type::" + strCharacterLevel);
			return listener.NexonSocialLaunch(strCID, strCharacterName , strCharacterLevel);
		}
		
		return -1;
	}
	public static void RegistDeviceGCMPush()
	{
		Log.d("Android", "_____@ [natives.java] Call- GetGCMRegistrationID()" );
		if(listener != null) {
			listener.RegistDeviceGCMPush();
		}
	}

	public static int NXMPFriendListLaunch(String strCharacterID)
	{
		// Starting at -1 gives the same fallback as the other int forwarders when the listener is
		// missing.
		int nRet = -1;
		if(listener != null) {
			Log.d("Android", "_____@ [natives.java]" + " NXMPFriendListLaunch___" + "Character ID : " + strCharacterID);
			nRet = listener.NXMPFriendListLaunch(strCharacterID);
		}
		
		return nRet;
	}
	
	public static void NXMPFriendListClose()
	{
		if(listener != null) {
			Log.d("Android", "_____@ [natives.java] " + "NXMPFriendListClose" );
			listener.NXMPFriendListClose();
		}
	}
	
	public static void NXMPFriendProcessResult(boolean bResult, String strResultMsg)
	{
		if(listener != null) {
			Log.d("Android", "_____@ [natives.java]" + " NXMPFriendProcessResult___" + "Result : " + strResultMsg + " ( "+ bResult + " )");
			listener.NXMPFriendProcessResult(bResult, strResultMsg);
		}
	}
	
	public static void NXMPFriendListResult( int nDataLength, String strJSON )
	{
		// nDataLength is only logged and forwarded; nothing here checks it against the length of
		// strJSON.
		if(listener != null) {
			Log.d("Android", "_____@ [natives.java]" + " NXMPFriendLIstResult___( " + nDataLength +") : " + strJSON );
			listener.NXMPFriendListResult(nDataLength, strJSON );
		}
	}
}
