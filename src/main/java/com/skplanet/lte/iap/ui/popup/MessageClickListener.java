/*
 * Dispatches message dialog button clicks to the owner's confirm or cancel listener, closing the
 * dialog before the call; the confirm path puts the owner's result code on the clicked view's tag.
 */
package com.skplanet.lte.iap.ui.popup;

import android.view.View;

final class MessageClickListener implements View.OnClickListener {
	
	private MessageDialog owner = null;
	
	MessageClickListener (MessageDialog owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) 
	{
		int buttonId = v.getId();
		
		// These two types put the title at id 0 and shift the buttons, so id 2 confirms and any
		// other id cancels; other types confirm on 1, cancel on 2 and ignore any other id.
		if (this.owner.type == MessageDialog.LONG_MESSAGE_STYLE_TWO_BUTTON_scroll_join_info ||this.owner.type == MessageDialog.SHORT_MESSAGE_STYLE_ONE_BUTTON_TITLE_DIALOG) {
			
			if (buttonId==2) {
					owner.closeDialog();
					if (owner.confirmListener != null) {
						v.setTag (owner.getResultCode());
						owner.confirmListener.onClick(v);
					}
			}else {
				owner.closeDialog();
				if (owner.cancelListener!= null) {
					owner.cancelListener.onClick(v);
				}
			}
					
		} else {
			switch (buttonId)
			{
			case 1:
				owner.closeDialog();
				if (owner.confirmListener != null) {
					v.setTag (owner.getResultCode());
					owner.confirmListener.onClick(v);
				}
				break;
				
			case 2:
				owner.closeDialog();
				if (owner.cancelListener!= null) 
					owner.cancelListener.onClick(v);
				break;
			}
		}
		
	}
}
