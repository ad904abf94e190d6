// Stand-in for the T store in-app purchase SDK's ItemAuth (only the type is used).
package com.feelingk.iap.net;

public class ItemAuth {
}
