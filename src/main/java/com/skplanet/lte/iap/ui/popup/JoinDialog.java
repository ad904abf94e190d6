package com.skplanet.lte.iap.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import com.skplanet.lte.iap.layout.ViewInflater;
import com.skplanet.lte.iap.terms.LteServiceTerms;

/**
 * LTE 정액제 가입 팝업.
 * 이용약관 및 개인정보 보호정책 동의 화면을 출력함.
 */
public final class JoinDialog extends Dialog {
           
	private ViewInflater assetLoader    = null;
	View rootView                       = null;
	private Button[] buttons            = null;
	CheckBox[] checkBoxes               = null;
	private TextView sdkVersionText     = null;   
	private TextView titleText          = null;
	private TextView subtitleText       = null;
	private TextView termsText          = null;
	private TextView privacyText        = null;
	private TextView noticeText         = null;
	
	Context context                                  = null;
	View.OnClickListener agreeListener               = null;
	View.OnClickListener declineListener             = null;
	View.OnClickListener dismissListener             = null;
	int theme                                        = -1;
	private int orientation                          = -1;
	String serviceName                               = null;
	private String companyName                       = null;
	boolean needsAgreement                           = false;
	MessageDialog messagePopup                       = null;
	
	/**
	 * One shared listener serves all six buttons and tells them apart by view id.
	 */
	private View.OnClickListener buttonListener = new JoinClickListener (this);
	
	 /**
     * 가입 팝업을 생성한다.
     * @param context 팝업을 생성할 콘텍스트
     * @param theme 팝업의 테마
     * @param serviceName 서비스명
     * @param companyName 약관 문구에 들어갈 회사명
     * @param needsAgreement 개인정보보호정책의 동의 필요 여부
     */
	public JoinDialog(Context context, int theme, String serviceName, String companyName, boolean needsAgreement) {
		// JoinClickListener later hands the same theme to MessageDialog.
		super (context, theme);
		WindowManager windowManager = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Orientation is read once here, so configure picks the layout for the rotation at
		// construction time, not when configure runs.
		this.orientation = display.getOrientation();
		this.context = context;
		this.theme = theme;
		this.serviceName = serviceName;
		this.companyName = companyName;
		this.needsAgreement = needsAgreement;
		assetLoader = new ViewInflater (context);
	}
	
	
	/**
     * 팝업창이 닫힐 때 호출될 리스너를 설정한다.
     * @param l 호출될 리스너
     */
	public final void setDismissListener (View.OnClickListener l)
	{
		dismissListener = l;
	}
	  
	/**
     * 메뉴키의 입력이 있을 경우, 이벤트를 소모(consume)한다.
     */  
	@Override
	 public final boolean onKeyDown (int keyCode, KeyEvent event)
	{
		boolean result = false;
		// The menu key is consumed. Returning true keeps it from the default dialog handling, and
		// startTracking marks the press as tracked for the key-up.
		if (keyCode == KeyEvent.KEYCODE_MENU)
	    {
	       event.startTracking();
	       result = true;
	    } else {
	       result = super.onKeyDown (keyCode, event);
	    }
		return result;
	}
	 
	/**
     * 필요한 리스너를 설정한다.
     * @param l1 동의를 클릭했을 때 실행될 리스너
     * @param l2 동의하지 않을 때 실행될 리스너
     */
	public final void  configure(View.OnClickListener l1, View.OnClickListener l2) 
	{	
		String joinTaxtFile = "popup_joinW.xml";

		// Only rotation 0 selects the "H" layout; any other rotation keeps the "W" layout.
		if (orientation == Surface.ROTATION_0)
			joinTaxtFile = "popup_joinH.xml";
			
		rootView = assetLoader.inflate ("/xml_skt_lteiap/" + joinTaxtFile);
		setContentView (rootView);
		
		
		// These numeric ids are the ones in the inflated asset layout, and JoinClickListener
		// switches on the same ids. If an id is absent or has another widget type, the cast or
		// setOnClickListener fails.
		buttons = new Button[6];
		buttons[0] = (Button) rootView.findViewById (2);
		buttons[0].setOnClickListener (buttonListener);
		buttons[1] = (Button) rootView.findViewById (5);
		buttons[1].setOnClickListener (buttonListener);
		buttons[2] = (Button) rootView.findViewById (8);
		buttons[2].setOnClickListener (buttonListener);
		buttons[3] = (Button) rootView.findViewById (9);
		buttons[3].setOnClickListener (buttonListener);
		buttons[4] = (Button) rootView.findViewById (12);
		buttons[4].setOnClickListener (buttonListener);
		buttons[5] = (Button) rootView.findViewById (15);
		buttons[5].setOnClickListener (buttonListener);
		
		
		titleText = (TextView) rootView.findViewById(1);
		
		subtitleText = (TextView) rootView.findViewById(3);
		subtitleText.setText(String.format(LteServiceTerms.productHeader, serviceName));
		
		noticeText = (TextView) rootView.findViewById(6);
		noticeText.setText(String.format(LteServiceTerms.privacyNoticeHeader, serviceName));

		// Both boxes must be checked before the agree button proceeds.
		checkBoxes = new CheckBox[2];
		checkBoxes[0] = (CheckBox) rootView.findViewById(4);
		checkBoxes[1] = (CheckBox) rootView.findViewById(7);
		
		titleText.setText(String.format(LteServiceTerms.productTitle, serviceName));
		
		termsText = (TextView) rootView.findViewById(11);
		// Arguments are positional and must follow the placeholder order in serviceTerms.
		// companyName fills the sixth and eighth slots.
		termsText.setText(String.format(LteServiceTerms.serviceTerms, serviceName, serviceName,
				serviceName, "3,000원", serviceName, companyName, serviceName, companyName, "3,000원"));
		
		privacyText = (TextView) rootView.findViewById(14);
		privacyText.setText(String.format(LteServiceTerms.privacyNotice, serviceName, serviceName,
				serviceName, serviceName, serviceName));
		
		sdkVersionText = (TextView) rootView.findViewById(16);
		sdkVersionText.setText("* SDK VER : v.1.3.0.R");
		
		// The listeners are stored only here, so configure must run before the buttons can report
		// agree or decline.
		agreeListener = l1;
		declineListener = l2;
		// A cancel, such as the back key, reports through dismissListener. closePopup calls
		// dismiss(), which does not trigger this.
		setOnCancelListener (new JoinCancelListener(this));
	}
	
	/**
     * 팝업을 화면에 출력한다.
     */
	public final void  showPopup() 
	{
		show();
	}
	
	/**
     * 팝업을 닫는다.
     */
	public final void closePopup ()
	{
		// The warning popup opened from this dialog is closed first, so it is not left on screen
		// after this dialog is gone.
		if (messagePopup != null) {
			messagePopup.dismiss();
			messagePopup = null;
		}
		dismiss();
	}
}
