// Stand-in for the Google Play billing sample's Security class: it keeps the app's public key
// that purchases are checked against.
package com.android.vending.billing;

public class Security {
	public static String base64EncodedPublicKey;
}
