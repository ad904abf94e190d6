// Stand-in for the LG U+ ozstore in-app purchase SDK's LguIAPLib (the store's purchase screen and
// billing server): the player pays only for the products in "paid", which a test fills; each paid
// purchase is kept as a bought item.
package com.feelingk.lguiab;

import android.app.Activity;
import android.content.Context;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LguIAPLib extends Activity {
	/** Products the player pays for when asked; empty, every purchase is cancelled. */
	public static final Set<String> paid = new HashSet<String>();

	static final List<ProductItemInfo> bought = new ArrayList<ProductItemInfo>();

	private IAPLibSetting mSetting;

	public interface OnClientListener {
		boolean lguIABonItemQueryComplete();
		void lguIABonItemPurchaseComplete();
		void lguIABonError(int ResultCode, int Status);
		void lguIABonWholeQuery(List<ProductItemInfo> items);
		void lguIABonItemUseQuery(UseItemInfo item);
		void lguIABonItemAuthInfo(ProductItemInfo items);
		void lguIABonDlgPurchaseCancel();
		void lguIABonDlgClick();
	}

	public void LguIAPLibInit(IAPLibSetting setting) {
		mSetting = setting;
	}

	public void lguIABsendItemWholeAuth() {
		mSetting.listener.lguIABonWholeQuery(new ArrayList<ProductItemInfo>(bought));
	}

	public void lguIABpopPurchaseDlg(Context context, String appId, String pid, String bpUri, String bpData, IAPLibSetting setting) {
		if (!paid.contains(pid)) {
			setting.listener.lguIABonDlgPurchaseCancel();
			return;
		}
		bought.add(new ProductItemInfo(pid));
		setting.listener.lguIABonItemPurchaseComplete();
	}
}
