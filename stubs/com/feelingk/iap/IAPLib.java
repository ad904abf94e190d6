// Stand-in for the T store in-app purchase SDK's IAPLib: the callbacks the SDK makes to the app.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onDlgError();
		void onDlgAutoPurchaseInfoCancel();
		void onDlgPurchaseCancel();
		Boolean onItemQueryComplete();
		void onPurchaseDismiss();
		void onError(int errorCode, int subErrorCode);
		void onJoinDialogCancel();
		void onItemUseQuery(ItemUse itemUse);
		void onWholeQuery(ItemAuth[] itemAuths);
		void onItemAuthInfo(ItemAuthInfo itemAuthInfo);
	}
}
