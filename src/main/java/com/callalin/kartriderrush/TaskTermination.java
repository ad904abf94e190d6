package com.callalin.kartriderrush;

import java.util.Map;

/**
 * Called by GetUserInfoTask on the UI thread with its result map ("data" holds the reply body).
 */
public interface TaskTermination {
	void callBack(Map<String, String> data);
}
