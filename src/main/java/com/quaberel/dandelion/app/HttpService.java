package com.quaberel.dandelion.app;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends one post off the main thread and hands the reply's body to the callback on the main
 * thread; a failed request is logged and hands on null.
 */
public class HttpService extends AsyncTask<Void, Void, String> {
	private HttpPost httpPost;
	private HttpServiceCallback callback;

	public HttpService(HttpPost httpPost, HttpServiceCallback callback) {
		this.httpPost = httpPost;
		this.callback = callback;
	}

	/**
	 * When the system property "dandelion.server" is set (e.g. http://127.0.0.1:8089), the request
	 * goes to that server with the URL's own path; otherwise the URL is used as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("dandelion.server");
		if (server == null) {
			return url;
		}
		URI uri = URI.create(url);
		return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			httpPost.setURI(URI.create(serverUrl(httpPost.getURI().toString())));
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("HttpService", "Request failed: " + httpPost.getURI(), e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callback.callback(result);
	}
}
