/*
 * Posts name-value pairs to a URI on a background thread through HttpManage and hands the response
 * body to a TaskTermination callback on the main thread. The three-argument execute stores the
 * callback, pairs and URI in fields before the task starts, and doInBackground reads them from
 * there. The result map holds the body under "data", or is empty when no response arrives or an
 * exception is caught.
 */
package com.callalin.kartriderrush;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class GetUserInfoTask extends AsyncTask<String, Void, Map<String, String>> {
	
	private TaskTermination taskTermination;
	private HttpManage http;
	private ArrayList<NameValuePair> kv;
	private String mUri;
	
	@Override
	protected Map<String, String> doInBackground(String ...params) {
		
		Map<String, String> result = new HashMap<String, String>();
		try {
			 HttpResponse httpResponse =
					http.createPostHttpClientConnection(kv, mUri);
			if (httpResponse != null) {
				String strRespons = null;
				InputStream inputStream;
				int nRespons = httpResponse.getStatusLine().getStatusCode();
				// The body is read the same way whatever the status code, so an error response
				// body also ends up under "data".
				if (nRespons == HttpStatus.SC_OK) {
					inputStream = httpResponse.getEntity().getContent();

					strRespons = HttpManage.convertStreamToString(inputStream);
				} else {
					inputStream = httpResponse.getEntity().getContent();
					strRespons = HttpManage.convertStreamToString(inputStream);
				}
				result.put("data", strRespons);
			}
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Map<String, String> result) {
		super.onPostExecute(result);
		if (taskTermination != null) {
		    taskTermination.callBack(result);
		}
	}

	public void execute(TaskTermination tt, ArrayList<NameValuePair> kv, String... params) {
		if (tt != null) {
			taskTermination = tt;
		}
		this.kv = kv;		
		// params must contain at least one element, since params[0] is taken as the URI. All
		// params are also passed on to the standard AsyncTask execute.
		mUri = params[0];
		http = new HttpManage();
		execute(params);
	}
}
