// Stand-in for the T store in-app purchase SDK's ItemUse (only the type is used).
package com.feelingk.iap.net;

public class ItemUse {
}
