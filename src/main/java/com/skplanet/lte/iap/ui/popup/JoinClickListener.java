/*
 * Handles the join dialog's buttons. The page buttons toggle three views found in the owner's root
 * view. The agree button closes the dialog and calls the agree listener only when both check boxes
 * are checked. The decline button either shows a reminder message popup or closes the dialog and
 * calls the decline listener, depending on needsAgreement. It reads and replaces the owner's
 * shared messagePopup field.
 */
package com.skplanet.lte.iap.ui.popup;

import android.view.View;

/**
 * Routes join dialog clicks by view id. 2, 5, 12 and 15 switch which one of the three pages is
 * visible, 8 agrees and 9 declines.
 */
final class JoinClickListener implements View.OnClickListener {
	
	private JoinDialog owner = null;
	
	JoinClickListener (JoinDialog owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) 
	{
		// The pages are looked up again on each click, so configure must already have set
		// rootView.
		View mainPage = owner.rootView.findViewById (0);
		View termsPage = owner.rootView.findViewById (10);
		View privacyPage = owner.rootView.findViewById (13);
		
		switch (v.getId()) {
		case 2:
			mainPage.setVisibility(View.GONE);
			termsPage.setVisibility(View.VISIBLE);
			privacyPage.setVisibility(View.GONE);
			break;
			
		case 5:
			mainPage.setVisibility(View.GONE);
			termsPage.setVisibility(View.GONE);
			privacyPage.setVisibility(View.VISIBLE);
			break;
			
		case 8:
		{
			// If agreeListener is null, nothing happens and the dialog stays open.
			if (this.owner.checkBoxes != null && this.owner.checkBoxes[0].isChecked() && this.owner.checkBoxes[1].isChecked()) {
				if (owner.agreeListener != null) {
					owner.closePopup();
					owner.agreeListener.onClick(v); 
				}  
			} else {
				// Any earlier reminder is dismissed first, so at most one message popup stays
				// referenced; MessageDialog.configure fills the message's %s with serviceName for
				// this type.
				if (owner.messagePopup != null) {
					owner.messagePopup.dismiss();
					owner.messagePopup = null;
				}
				owner.messagePopup = new MessageDialog (this.owner.context, MessageDialog.SHORT_MESSAGE_STYLE_AGREE_DIALOG, this.owner.theme);
				owner.messagePopup.configure (owner.serviceName, "",
								" 이용약관 및 개인정보 보호정책에\n" +
								"동의하지 않으면, 정상적으로 \n" +
								"LTE %s 정액제를\n" +
								"사용하실 수 없습니다.\n\n" +
								" 이용약관 및 개인정보 보호정책에\n" +
								"동의해주세요.", null, null);
				owner.messagePopup.showDialog();
			}
			break;
		}
		case 9:	
		
			// When agreement is required, declining only shows the same reminder and leaves the
			// join dialog open.
			if (owner.needsAgreement) {		
				if (owner.messagePopup != null) {
					owner.messagePopup.dismiss();
					owner.messagePopup = null;
				}
				owner.messagePopup = new MessageDialog (this.owner.context, MessageDialog.SHORT_MESSAGE_STYLE_AGREE_DIALOG, this.owner.theme);
				owner.messagePopup.configure (owner.serviceName, "",
								" 이용약관 및 개인정보 보호정책에\n" +
								"동의하지 않으면, 정상적으로 \n" +
								"LTE %s 정액제를\n" +
								"사용하실 수 없습니다.\n\n" +
								" 이용약관 및 개인정보 보호정책에\n" +
								"동의해주세요.", null, null);
				owner.messagePopup.showDialog();
				
			} else {
				owner.closePopup();
				if (owner.declineListener != null) {
					owner.declineListener.onClick(v);
				}
			}
			break;
			
		case 12:		
			mainPage.setVisibility(View.VISIBLE);
			termsPage.setVisibility(View.GONE);
			privacyPage.setVisibility(View.GONE);		
			break;
			
		case 15:	
			mainPage.setVisibility(View.VISIBLE);
			termsPage.setVisibility(View.GONE);
			privacyPage.setVisibility(View.GONE);		
			break;
			
		default:
			/*
			 * Do Nothing
			 */
			break;
		}
	}
}
