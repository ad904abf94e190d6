/*
 * Forwards a cancel of a message dialog, such as the back key, to its dismiss listener, passing a
 * null view.
 */
package com.skplanet.lte.iap.ui.popup;

import android.content.DialogInterface;

final class MessageCancelListener implements DialogInterface.OnCancelListener {
	
	private MessageDialog owner = null;
	
	MessageCancelListener (MessageDialog owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		if (owner.dismissListener != null) {
			owner.dismissListener.onClick (null);
		}
	}
}
