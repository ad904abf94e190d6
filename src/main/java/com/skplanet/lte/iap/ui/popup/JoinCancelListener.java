/*
 * Forwards a cancel of the join dialog, such as the back key, to the owner's dismiss listener,
 * passing a null view.
 */
package com.skplanet.lte.iap.ui.popup;

import android.content.DialogInterface;

final class JoinCancelListener implements DialogInterface.OnCancelListener {
	
	private JoinDialog owner = null;
	
	JoinCancelListener (JoinDialog owner) 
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
