package com.evronia.webservices;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/**
 * One shared AsyncHttpClient for every request. post sends to the web service URL saved by the
 * settings dialog ("baseURL", which already ends in "/?") followed by the query.
 */
public class NetworkManger {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(Context context, String query, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		String baseUrl = context.getSharedPreferences("ABSPref", 0).getString("baseURL", "");
		client.post(context, baseUrl + query, entity, contentType, responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
}
