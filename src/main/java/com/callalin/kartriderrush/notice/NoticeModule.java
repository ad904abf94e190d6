/*
 * Hosts a NoticeDialog in a fullscreen activity with no title bar and turns the dialog's outcome
 * into this activity's result. The address and dialog type come from the launching intent's "URL"
 * and "Type" extras; completion returns RESULT_OK, cancel returns RESULT_CANCELED, and errors just
 * finish.
 */
package com.callalin.kartriderrush.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class NoticeModule extends Activity {
	Intent intent;
	String URL = null;
	String type = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        intent = getIntent();
        if (intent != null) {
	        URL = intent.getStringExtra("URL");
	        type = intent.getStringExtra("Type");
        }
	    new NoticeDialog(this, URL, type, new Facebook.DialogListener() {
	        
	        @Override
	        public void onComplete(Bundle values) {
	        	// The launching intent goes back as result data, with a "result" extra repeating
	        	// the code.
	        	intent.putExtra("result", Activity.RESULT_OK);
	        	setResult(RESULT_OK, intent);
	            finish();
	        }
	        
	        @Override
	        public void onFacebookError(FacebookError e) {
	            // No result is set, so the caller gets the default RESULT_CANCELED with no data.
	            finish();
	        }
	        
	        @Override
	        public void onError(DialogError e) {
	            finish();
	        }
	
	        @Override
	        public void onCancel() {
	        	intent.putExtra("result", Activity.RESULT_CANCELED);
	        	setResult(RESULT_CANCELED, intent);
	            finish();
	        }
	    }).show();
	    
	   
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
