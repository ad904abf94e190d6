// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): it keeps the current
// activity and logs each message meant for the game as one line "object.method(message)".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}
