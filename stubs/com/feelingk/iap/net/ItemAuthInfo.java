// Stand-in for the T store in-app purchase SDK's ItemAuthInfo (only the type is used).
package com.feelingk.iap.net;

public class ItemAuthInfo {
}
