/*
 * Runs one in-app billing request for the game and closes itself when the answer arrives. onCreate
 * passes a listener to init, then reads the "unityPid" extra: "restore" asks for the list of
 * usable items, and any other value is a product id handed to requestPurchase. The listener copies
 * each returned record into four parallel lists. In restore mode it reports every item id to
 * Unity's "purchase_button" object; in purchase mode it buys the product unless the list already
 * holds it. A completed purchase returns RESULT_OK, and errors show a toast before finishing.
 */
package com.callalin.kartriderrush.olleh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.Response;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.core.natives;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Vector;

public class KtModule extends KTInAppActivity { 
	Intent intent; 
	Handler mHandler; 
	/**
	 * Product being bought, set by requestPurchase and matched against the usable list.
	 */
	private String PID = ""; 
	/**
	 * App id passed to every billing call in this class.
	 */
	private String AID = "YOUR_KT_APP_ID"; 
	OnInAppListener mInAppListListener; 
	public String BP_IP = null; 
	public int BP_Port = 0; 
	 
	int index = 0; 
	 
	String id = ""; 
	/**
	 * 0 for restore, 1 for a single purchase; picks the branch taken when getUseDiList answers.
	 */
	int requestMode = 0; 
	 
	/**
	 * Parallel lists: index i in each describes the same returned record.
	 */
	ArrayList<String> GiftFlag = new ArrayList<String>(); 
	ArrayList<String> DiID = new ArrayList<String>(); 
	ArrayList<String> DiTitle = new ArrayList<String>(); 
	ArrayList<String> Price = new ArrayList<String>(); 
	 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        Log.d("dev_user", "################## onCreate start ##################"); 
		 
		mHandler = new Handler(); 
		 
		mInAppListListener = new OnInAppListener(){ 
			public void OnResultOLDAPI(String apiName, String resultCode) { 
				Log.d("dev_user", "################## OnResultOLDAPI start ##################"); 
		    } 
			 
			public void OnResultFileURL(String apiName, String filePath) { 
				Log.d("dev_user", "################## OnResultFileURL start ##################");	 
		    } 
			 
			public void OnResultAPI(String apiName, Response response) { 
				Log.d("dev_user", "################## OnResultAPI start ##################"); 
				 
				if (apiName.equalsIgnoreCase("getUseDiList")) { 
					Log.d("dev_user", "################## OnResultAPI > getUseDiList ##################"); 
					ResDIListExpand mResList = (ResDIListExpand)response; 
					Vector<ResDIListExpandRecord> recordVector = mResList.getRecord(); 
				 
					// Cleared first so a repeated answer replaces the lists instead of appending.
					GiftFlag.clear(); 
					DiID.clear(); 
					DiTitle.clear(); 
					Price.clear(); 
					 
					int size = recordVector.size(); 

					Log.d("dev_user", "################## OnResultAPI > getUseDiList ##################:" + size); 
					if(size >0){ 
						for(int i=0; i<size; i++)
						{ 
							GiftFlag.add(recordVector.get(i).getGiftFlag().toString()); 
							DiID.add(recordVector.get(i).getDiID().toString()); 
							DiTitle.add(recordVector.get(i).getDiTitle().toString()); 
							Price.add(recordVector.get(i).getPrice().toString()); 
							 
							Log.d("dev_user", "-------GiftFlag:"+recordVector.get(i).getGiftFlag().toString()); 
							Log.d("dev_user", "-------DiID:"+recordVector.get(i).getDiID().toString()); 
							Log.d("dev_user", "-------DiTitle:"+recordVector.get(i).getDiTitle().toString()); 
							Log.d("dev_user", "-------Price:"+recordVector.get(i).getPrice().toString()); 
							Log.d("dev_user", "-------------------------------------------"); 
						}  
					} 
					 
					if(requestMode == 0){ 
						// Restore: report every usable item back to Unity
						Log.d("dev_user", "################## OnResultAPI > requestMode ==0 ##################:"); 
						// This local shadows the id field; the purchase branch below uses the
						// field, which holds the requested product.
						String id =""; 
						Toast.makeText(KtModule.this, getString(R.string.msg_market_restore), Toast.LENGTH_LONG).show(); 
						 
						for(int i=0; i<size; i++) 
						{ 
							id = DiID.get(i); 
							UnityPlayer.UnitySendMessage("purchase_button", "purchaseComplete", id); 
						} 
						finish(); 
					} 
					else{ 
						Log.d("dev_user", "################## OnResultAPI > one item ##################:"); 
	 
						Boolean purchased = false; 
						 
						for(int i=0; i<size; i++){ 
							// Case-insensitive match, so PID "gem_a" also matches a listed
							// "GEM_A".
							if(DiID.get(i).equalsIgnoreCase(PID)) 
								purchased = true; 
						} 
						 
						Log.d("dev_user", "################## OnResultAPI > one item2 ##################:"+purchased); 
						 
						if(!purchased) 
						{ 
							try{ 
								// Buys only when the product is not already listed; if it is, the
								// game is told it is complete without a new purchase.
								purchase(AID, PID); 
							}
							catch(Exception e) 
							{ 
							} 
						} 
						else{ 
							UnityPlayer.UnitySendMessage("purchase_button", "purchaseComplete", id); 
							Toast.makeText(KtModule.this, getString(R.string.msg_repurchased), Toast.LENGTH_LONG).show(); 
							finish(); 
						} 
					} 
				}else if (apiName.equalsIgnoreCase("getBuyDiList")) { 
				} 
			} 
			 
			public void OnResultPurchase(String response) {	 
				Log.d("dev_user", "################## OnResultPurchase start ########:"+response);	 
				// Same intent object read in onCreate, so the "tid" set in requestPurchase goes
				// back to the caller too.
				intent.putExtra("data", 1); 
				setResult(RESULT_OK, intent); 
				finish(); 
			    } 
			 
			public void OnError(String apiName, String message) {	 
				natives.HideIndicator(); 
				Toast t = Toast.makeText(KtModule.this, message, Toast.LENGTH_LONG); 
				t.show();	 
				finish(); 
			    } 
			    }; 
			    // The listener is handed to init before either request below is issued.
			    init(mInAppListListener); 
			    id =""; 
			     
	intent = getIntent();	 
	// Product id requested by the game, or "restore"
	id = intent.getExtras().getString("unityPid");  
	 
	if (id.equalsIgnoreCase("restore")){ 
		Log.d("dev_user", "################## restore start ################## "+id); 
		requestMode = 0; 
		//전체 리스트 불러옴 for restore 
		getDIUsableList(AID); 
	} 
	else{ 
		Log.d("dev_user", "################## getDIPurchaseList start ##################"+id); 
		requestMode = 1; 
				 
		requestPurchase(id); 
	} 
		} 
		 
		public void requestPurchase(final String productId) 
	{ 
		Log.d("dev_user", "################## kt request ##################"+productId); 
		 
				PID = productId; 
				try  
				{ 
					// The handler was created on the main thread in onCreate, so the purchase runs
					// there after the current work finishes.
					mHandler.post(new Runnable(){ 
						public void run() { 
							GregorianCalendar gc = new GregorianCalendar(); 
 
							long milis = gc.getTimeInMillis(); 
							// Transaction id of current millis and product, e.g. 12345 and "p1"
							// give "12345_p1".
							String tid = milis + "_" + PID; 
			    		    
							intent.putExtra("tid", tid); 
							 
							purchase(AID, PID); 
	    		       } 
	    		    }); 
				} catch (Exception ex) { 
				} 
			  
	} 
}
