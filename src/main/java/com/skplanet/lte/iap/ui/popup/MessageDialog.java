package com.skplanet.lte.iap.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.skplanet.lte.iap.layout.ViewInflater;

/**
 * 메시지를 출력하거나 동의 여부를 묻는 팝업 다이얼로그 클래스.
 */
public final class MessageDialog extends Dialog {
           
	private ViewInflater assetLoader    = null;
	private View rootView = null;
	
	int type                            = -1;
	private int resultCode              = 0;
	
	View.OnClickListener confirmListener     = null;
	View.OnClickListener cancelListener      = null;
	View.OnClickListener dismissListener     = null;
	
	private View.OnClickListener buttonListener = new MessageClickListener (this);
	
	/**
     * 메시지 창을 띄우기 위한 다이얼로그 객체를 생성한다.
     * @param context 팝업을 생성할 콘텍스트
     * @param type 팝업의 종류
     * @param theme 팝업의 테마
     */
	public MessageDialog(Context context, int type , int theme) {
		// theme goes to Dialog. type only selects the layout, the ids and the button wiring.
		super(context, theme);
		this.type = type;		
		assetLoader = new ViewInflater (context);
	}
	  
	/**
     * 메뉴키의 입력이 있을 경우, 이벤트를 소모(consume)한다.
     * @param keyCode 키코드
     * @param event 이벤트
     */
	@Override
	 public final boolean onKeyDown (int keyCode, KeyEvent event)
	{
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			event.startTracking();
		    result = true;
		} else {
		    result = super.onKeyDown (keyCode, event);
		}
		return result;
	}
	
	/**
     * 확인 버튼을 클릭했을 때 뷰의 태그로 전달될 코드값을 설정한다.
     * @param code 설정할 코드
     */
    public final void setResultCode (int code) {
    	// The code is attached as the tag of the clicked view just before confirmListener runs. It
    	// stays 0 unless set.
    	resultCode = code;
    }
    
    /**
     * 코드값을 반환한다.
     * @return 팝업창의 코드값
     */
    public final int getResultCode() {
    	return resultCode;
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
     * 팝업창을 설정한다.
     * @param serviceName 서비스명
     * @param title 팝업의 제목에 해당하는 문자열
     * @param message 팝업의 본문에 해당하는 문자열
     * @param l1 예 버튼을 클릭했을 때 실행될 리스너
     * @param l2 아니오 버튼을 클릭했을 때 실행될 리스너
     */
	public final void configure (String serviceName, String title, String message, View.OnClickListener l1, View.OnClickListener l2)
	{
		// These defaults fit most layouts: text 0, yes 1, no 2. Layouts with a title use id 0 for
		// it, which shifts the others up by one.
		int textID = 0;
		int yesButtonID = 1;
		int noButtonID = 2;
		
		String textFile = null;

		
		if (this.type == MessageDialog.SHORT_MESSAGE_STYLE_ONE_BUTTON_HORIZONTAL_DIALOG){
			textFile = "popup_short_onebutton.xml";

			textID = 0;
			yesButtonID = 1;
			noButtonID = 2;
		}  else if (this.type == MessageDialog.SHORT_MESSAGE_STYLE_AGREE_DIALOG) {
			textFile = "popup_short_msg_agree_onebutton.xml";
			textID = 0;
			yesButtonID = 1;
			noButtonID = 2;	
		} else if (this.type == MessageDialog.SHORT_MESSAGE_STYLE_ONE_BUTTON_TITLE_DIALOG) {
			textFile = "popup_short_title_msg_onebutton.xml";
			textID = 1;
			yesButtonID = 2;
			noButtonID = 3;
		} else if (this.type == MessageDialog.LONG_MESSAGE_STYLE_ONE_BUTTON_scroll_VERTICAL) {
			textFile = "popup_onebutton.xml";
			textID = 0;
			yesButtonID = 1;	
			noButtonID = 2;	
		} else if (this.type == MessageDialog.LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_VERTICAL) {
			textFile = "popup_twobutton.xml";
			textID = 0;
			yesButtonID = 1;	
			noButtonID = 2;		
		} else if (this.type == MessageDialog.LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_VERTICAL) {
			textFile = "popup_twobutton_join.xml";
			textID = 0;
			yesButtonID = 1;	
			noButtonID = 2;
		} else if (this.type == MessageDialog.LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_info) {
			textFile = "popup_twobutton_join_info.xml";
			textID = 1;
			yesButtonID = 2;	
			noButtonID = 3;	
		} 
		// 알 수 없는 종류이면 레이아웃을 새로 읽지 않는다.
		if (textFile != null) {
			rootView = assetLoader.inflate ("/xml_skt_lteiap/" + textFile);
		}
		setContentView (rootView);
		
		// Only the two title layouts have a title view at id 0.
		if ((this.type == MessageDialog.LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_info)||(this.type == MessageDialog.SHORT_MESSAGE_STYLE_ONE_BUTTON_TITLE_DIALOG)) {
			TextView titleText = (TextView) rootView.findViewById(0);
			titleText.setText(title);
		}
	
		TextView msg =(TextView)rootView.findViewById(textID);
		// Only the agree style treats message as a format string, with serviceName filling its one
		// placeholder.
		if (this.type== MessageDialog.SHORT_MESSAGE_STYLE_AGREE_DIALOG) {
			msg.setText(String.format(message, serviceName));
		} else {
			msg.setText(message);
		}
		
		// 텍스트의 길이가 지정한 범위를 벗어나면 글자의 크기를 조정한다.
		final int[] textLenLimit = { 0, 0, 0, 0, 0, 100, 113, 0 };
		// The limit table is indexed by type, so type must be between 0 and 7. Only types 5 and 6
		// have nonzero limits. For the rest the limit is 0, so any non-empty message is set to
		// size 14. Example: for type 5, a 120-character message exceeds 100 and is shrunk, but a
		// 100-character one is not.
		Log.d("DEBUG", "# Message PopUPIndex = " + this.type + " Length=" + message.length() + " LIMIT:" + textLenLimit[this.type]);
		if (message.length() > textLenLimit[this.type]) {
			msg.setTextSize(14);
		}
		
		
		View buttonYes = rootView.findViewById(yesButtonID);
		
		buttonYes.setOnClickListener (buttonListener);
		confirmListener = l1;
		// Only types 5, 6 and 7 wire a second button and keep l2. For types 1 to 4, l2 is dropped.
		if (this.type > MessageDialog.LONG_MESSAGE_STYLE_ONE_BUTTON_scroll_VERTICAL){
			View buttonNo = rootView.findViewById(noButtonID);
			buttonNo.setOnClickListener (buttonListener);
			cancelListener = l2;
		}
		
		// A cancel reports through dismissListener with a null view.
		setOnCancelListener (new MessageCancelListener(this));
	}
	
	
	/**
     * 화면에 팝업을 출력한다.
     */
	public final void  showDialog() 
	{
		show();
	}
	
	/**
     * 팝업을 닫는다.
     */
	public final void closeDialog() 
	{
		dismiss();
	}
	
	/**
	 * Values 1 to 7 index textLenLimit in configure, and configure also compares them by order
	 * (above 4 means two buttons). Renumbering therefore changes behaviour.
	 */
	public final static  int SHORT_MESSAGE_STYLE_ONE_BUTTON_HORIZONTAL_DIALOG = 3;
	public final static int SHORT_MESSAGE_STYLE_AGREE_DIALOG = 1;
	public final static int SHORT_MESSAGE_STYLE_ONE_BUTTON_TITLE_DIALOG = 2;
	
	public final static int LONG_MESSAGE_STYLE_ONE_BUTTON_scroll_VERTICAL = 4;
	public final static int LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_VERTICAL = 5;
	public final static int LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_VERTICAL = 6;
	public final static int LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_info = 7;
	
	
}
