package com.callalin.kartriderrush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts to a URI through Apache HttpClient and reads reply bodies.
 */
public class HttpManage {

	/**
	 * Posts kv as a form body to uri, or an empty body when kv is null.
	 */
	public HttpResponse createPostHttpClientConnection(ArrayList<NameValuePair> kv, String uri) throws IOException {
		HttpPost post = new HttpPost(uri);
		if (kv != null) {
			post.setEntity(new UrlEncodedFormEntity(kv, "UTF-8"));
		}
		return new DefaultHttpClient().execute(post);
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}
}
