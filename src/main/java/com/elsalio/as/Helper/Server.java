/*
 * Sends JSON requests through one shared AsyncHttpClient, prefixing each path with BASE_URL and
 * passing the reply to the caller's handler.
 */
package com.elsalio.as.Helper;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Server {
	public static String BASE_URL = "";

	/**
	 * Shared by every call, so the timeouts and logging that post sets stay in force for later get
	 * and postpublic calls; ports 80 and 443 serve plain and secure connections.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(false,
			80, 443);

	public static void get(Context context, String url,
			RequestParams requestparams,
			JsonHttpResponseHandler jsonhttpresposnehandler) {
		client.get(getAbsoluteUrl(url), requestparams, jsonhttpresposnehandler);
	}

	public static void post(Context context, String url,
			RequestParams requestparams,
			JsonHttpResponseHandler jsonhttpresposnehandler) {
		client.setResponseTimeout(60000);
		client.setConnectTimeout(60000);
		client.setLoggingEnabled(true);
		client.post(getAbsoluteUrl(url), requestparams, jsonhttpresposnehandler);
	}
	public static void postpublic(Context context, String url,
			RequestParams requestparams,
			JsonHttpResponseHandler jsonhttpresposnehandler) {
		client.setLoggingEnabled(true);
		client.post(getAbsoluteUrl(url), requestparams, jsonhttpresposnehandler);
	}

	private static String getAbsoluteUrl(String s) {
		return BASE_URL + s;
	}
}
