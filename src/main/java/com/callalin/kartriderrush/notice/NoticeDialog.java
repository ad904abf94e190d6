/*
 * Shows a web page full screen in a dialog, either as a closable notice or, when the type is
 * "EULA", as a consent page that the back key, a close button or a tap outside cannot close.
 * onCreate builds a progress spinner, a close image and a frame holding a title text and the web
 * view, and setUpWebView starts loading the page. The WebViewClient shows the spinner while each
 * page loads and reveals the page and close image when it finishes. It also routes navigation:
 * redirect and cancel URIs end the dialog through the listener, other hosts open outside, and
 * same-host links stay inside. Page scripts reach the app through a JavaScript bridge whose
 * AgreedResult reports consent to Unity and completes the dialog.
 */
package com.callalin.kartriderrush.notice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.callalin.kartriderrush.R;
import com.unity3d.player.UnityPlayer;

public class NoticeDialog extends Dialog {
	
	static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
    static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
    static final int MARGIN = 4;
    static final int PADDING = 2;
    /**
     * URLs on the notice's host that contain this text are left to the WebView's own loading
     * instead of being reloaded through loadUrl.
     */
    static final String DISPLAY_STRING = "touch";
    static final String FB_ICON = "icon.png";
    static final int FB_BLUE = 0xFF6D84B4;
    /**
     * Fill-parent layout params given to the web view inside its padded container.
     */
    static final FrameLayout.LayoutParams FILL =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                         ViewGroup.LayoutParams.FILL_PARENT);
	
    /**
     * Must exist before any page load starts, because onPageStarted shows it and onPageFinished
     * dismisses it.
     */
    private ProgressDialog mSpinner;
    private ImageView      mCrossImage;
    private WebView        mWebView;
    private FrameLayout    mContent;
    private TextView       mTextView;
    
    /**
     * First page loaded; its host decides which later links stay inside the web view.
     */
    private String mUrl;
    private String mTitle;
    /**
     * EULA mode swallows keys, adds no close image and no tap-to-close, and pads the page; its
     * normal way out is AgreedResult called from page script.
     */
    private boolean bIsEULA;
    private Context mContext;
    
    /**
     * Receives the outcome: onComplete, onCancel, onError or onFacebookError, each followed by
     * dismiss in the paths below.
     */
    private Facebook.DialogListener mListener;
    
    /**
     * Simple notice dialog implementation show notice screen in webview
     * 
     * @param context 	: activity
     * @param url 		: notice url
     * @param type 		: dialog title
     * @param listener 	: dialog listener
     */
    public NoticeDialog(Context context, String url, String type, Facebook.DialogListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        
        mContext  = context;
        mUrl      = url;
        mTitle    = type;
        mListener = listener;
        
        // type must not be null, since equalsIgnoreCase is called on it; "eula" in any letter case
        // also selects EULA mode.
        bIsEULA = type.equalsIgnoreCase("EULA");
        
        setOnCancelListener(new OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // Fires when the dialog is cancelled, e.g. by back on a notice; the close image
                // and tap paths call onCancel themselves because dismiss does not run this
                // listener.
                mListener.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created before setUpWebView, because loading starts there and onPageStarted calls
        // mSpinner.show.
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mSpinner.setMessage("请稍候...");
        
        mContent = new FrameLayout(getContext());
        
        if(bIsEULA){
        	// The EULA dialog swallows every key, so it can't be dismissed with back
        	setOnKeyListener(new OnKeyListener(){
        		@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
					return true;
				}
        	});
        	
        }
        /* Create the 'x' image, but don't add to the mContent layout yet
         * at this point, we only need to know the drawable width and height
         * to place the webview
         */
        createCrossImage();
        // The image is built first only to measure it; half its width becomes the EULA margin,
        // e.g. a 40 px wide drawable gives a 20 px margin.
        int crossWidth = mCrossImage.getDrawable().getIntrinsicWidth();
        
        /* Now we know 'x' dimensions, place the webview and place the 'x' */
        setUpWebView(crossWidth / 2);
        if(!bIsEULA){
        	// Added after the web view container, so the frame draws it on top of the page.
        	mContent.addView(mCrossImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        addContentView(mContent, 
                      new ViewGroup.LayoutParams(
                                       ViewGroup.LayoutParams.FILL_PARENT, 
                                       ViewGroup.LayoutParams.FILL_PARENT));
        
    }
    
    private void createCrossImage() {
        mCrossImage = new ImageView(getContext());
        
        // Dismiss the dialog when user click on the 'x'
        mCrossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the cancel here because dismiss alone would not reach the
                // OnCancelListener, so the listener hears of this close once.
                mListener.onCancel();
                NoticeDialog.this.dismiss();
            }
        });
        
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.close2);
         
        mCrossImage.setImageDrawable(drawable);
        
        /* 'x' should be invisible until the webview is fully loaded. */
        int posX =  getWindow().getWindowManager().getDefaultDisplay().getWidth() - mCrossImage.getDrawable().getIntrinsicWidth();
        // Left padding of screen width minus image width pushes the image to the right edge, e.g.
        // 720 - 40 = 680 px.
        mCrossImage.setPadding(posX, 0, 0, 0);
        mCrossImage.setVisibility(View.INVISIBLE);
    }


    private void setUpWebView(int margin) {
        
    	int MovePosX = 0;
    	int MovePosY = 0;
    	int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        
        // Added to the frame after the title text, so the page is stacked above it.
        LinearLayout webViewContainer = new LinearLayout(getContext());
        
        mTextView = new TextView(getContext());
        // For EULA the title gets the margin on the sides and bottom and PADDING on top.
        if(bIsEULA)
        	mTextView.setPadding(margin, PADDING, margin, margin);
        else
        	mTextView.setPadding(0, 0, 0, 0);
        
        mTextView.setText(mTitle); 
        if(!bIsEULA)
        	mTextView.setBackgroundColor(Color.BLACK);
        mContent.addView(mTextView);
        
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setWebViewClient(new FbWebViewClient());
        // The WebViewClient is set just above, so it already receives the callbacks for this first
        // page; the view stays invisible until onPageFinished.
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);
        mWebView.setVisibility(View.INVISIBLE);
        
        WebSettings ws = mWebView.getSettings();
        // Every load goes to the network, so a changed notice is never served from cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        // With the wide viewport, the page is zoomed out to fit the screen width.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        // Page scripts need JavaScript for the Android bridge and for the alerts handled below.
        ws.setJavaScriptEnabled(true);
        
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(true);
        
        // EULA pages are inset by the margin on all sides; notices get zero padding and fill the
        // screen.
        if(bIsEULA){
	        webViewContainer.setPadding(margin, margin, margin, margin);
        }
        else{
        	MovePosX = 0;
        	webViewContainer.setPadding(MovePosX, MovePosY, MovePosX, MovePosY);
        }
        webViewContainer.addView(mWebView);
        // A tap beside the page closes a notice, but not the EULA
        if(!bIsEULA)
        webViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancel();
                NoticeDialog.this.dismiss();
            }
        });
        
        mContent.addView(webViewContainer);
        
        // Logged before any layout pass, so these sizes are normally all 0.
        Log.d( "Android", "_____@ WebView Size : " + mWebView.getWidth() + ", " + mWebView.getHeight() + "( " + mWebView.getLeft() + ", " + mWebView.getTop() + ", " + mWebView.getRight() + ", " + mWebView.getBottom() + " ) " );
       
        Log.d("Android", "_____@ Padding : " + MovePosX + ", " + MovePosY);
        
        // Page scripts call the bridge below as Android.AgreedResult(...) and
        // Android.NewIntentView(...).
        mWebView.addJavascriptInterface(new JavaScriptInterface(this.mContext), "Android");
        
        mWebView.setWebChromeClient(new WebChromeClient() {
        	@Override 
        	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) { 
        		// JavaScript alerts become native non-cancelable dialogs; confirm on OK lets the
        		// waiting script continue, and returning true keeps WebView from showing its own.
        		new AlertDialog.Builder(mContext)
        			.setMessage(message)
        			.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
        	            public void onClick(DialogInterface dialog, int which) {
        	                	result.confirm();
        	            	}
        	            })
        	        .setCancelable(false)
        	        .create()
        	        .show();
        		return true; 
        	} 
		});
        
    }
    
    /**
     * Methods here are called from page JavaScript through the "Android" name.
     */
    public class JavaScriptInterface {
    	
	    Context mContext;
	
	    /** Instantiate the interface and set the context */
	    JavaScriptInterface(Context c) {
	        mContext = c;
	    }
	
	
	    /**true : 동의, false : 미동의 */
	    public void AgreedResult( boolean isAgreed ) {
	    	Log.d("rush", "AgreedResult : " + isAgreed);
	    	if( isAgreed ){
	    		// The answer reaches the game only through this message to the "native_helper"
	    		// object.
	    		UnityPlayer.UnitySendMessage("native_helper", "UserAgreeResult", "true");
	    	} else {
	    		UnityPlayer.UnitySendMessage("native_helper", "UserAgreeResult", "false");
	    	}
	    	
	    	
	        // onComplete gets null for both answers, so the listener learns that the dialog ended,
	        // not the choice.
	        mListener.onComplete(null);
	        NoticeDialog.this.dismiss();
	    }
	
	    /** Opens the given URL with an external VIEW intent */
	    public void NewIntentView(String URL) {
	    	Log.d("#####", "NewIntentView" + URL);
	    	// The link leaves the dialog through an ACTION_VIEW intent; the dialog stays open.
	    	getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
	    	
	        
	    }
	}
    
    /**
     * Diagonal in inches from pixels over dots per inch on each axis, e.g. 720x1280 px at 320 dpi
     * gives 2.25 and 4.0 inches, so sqrt(5.0625 + 16) ≈ 4.59.
     */
    public double GetMyDeviceInch() {
	    DisplayMetrics dm = new DisplayMetrics();
	
	    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
	
	    int w = dm.widthPixels;    	// 해상도 width
	    int h = dm.heightPixels;    // 해상도 height
	    float _xdpi = dm.xdpi;     	// x축 인치당 픽셀수
	    float _ydpi = dm.ydpi;     	// y축 인치당 픽셀수
	
	    float x = w / _xdpi;
	    float y = h / _ydpi;
	
	    double screenInches = Math.sqrt(x*x + y*y);
	
	    return screenInches;
	}

    private class FbWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("[Rush+]Facebook-WebView", "Redirect URL: " + url);
            
            // true tells WebView the URL is handled here; only the DISPLAY_STRING branch returns
            // false.
            boolean bRet = true;
            
            // The redirect and cancel checks come before the host test, so these URIs end the
            // dialog whatever host they point to.
            if (url.startsWith(Facebook.REDIRECT_URI)) {
                Bundle values = Util.parseUrl(url);

                // The error is read from "error", or from "error_type" if that is absent.
                String error = values.getString("error");
                if (error == null) {
                    error = values.getString("error_type");
                }

                if (error == null) {
                    mListener.onComplete(values);
                } else if (error.equals("access_denied") ||
                           error.equals("OAuthAccessDeniedException")) {
                    // A denied login counts as a cancel, not an error.
                    mListener.onCancel();
                } else {
                    mListener.onFacebookError(new FacebookError(error));
                }
                
                NoticeDialog.this.dismiss();
            } else if (url.startsWith(Facebook.CANCEL_URI)) {
                mListener.onCancel();
                NoticeDialog.this.dismiss();
            } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                // Only the notice's own host gets the JavaScript bridge: other sites open outside
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (url.contains(DISPLAY_STRING)) {
                bRet = false;
            } else {
            	// Same-host links are loaded explicitly into this view, and true stops WebView
            	// from loading them a second time.
            	view.loadUrl(url);
            }
            
            return bRet;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error ends the dialog after reporting it.
            mListener.onError(new DialogError(description, errorCode, failingUrl));
            NoticeDialog.this.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("[Rush+]Facebook-WebView", "Webview loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSpinner.dismiss();

            /* 
             * Once webview is fully loaded, set the mContent background to be transparent
             * and make visible the 'x' image. 
             */
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
            // In EULA mode the image was never added to the frame, so this has no visible effect
            // there.
            mCrossImage.setVisibility(View.VISIBLE);
        }
    }
}
