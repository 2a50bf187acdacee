package com.evronia.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * One shared AsyncHttpClient for every request. post sends to the web service URL saved by the
 * settings dialog ("baseURL", which already ends in "/?") followed by the query.
 */
public class NetworkManger {

	private static final Handler mainThread = new Handler(Looper.getMainLooper());

	/**
	 * The library passes each answer to the main thread through a weak reference to its response
	 * handler, so a handler that nothing else holds can be collected and its answer dropped. Each
	 * handler stays here until the main thread has run the messages of its request.
	 */
	private static final Set<AsyncHttpResponseHandler> inFlight = new HashSet<AsyncHttpResponseHandler>();
	private static AsyncHttpResponseHandler submitting;

	/**
	 * The library hands its one HttpContext to every request, and HttpClient keeps each request's
	 * connection in the context: requests that overlap, as the time clock's first two do, read
	 * each other's connection and fail at random. Each request gets a context of its own over the
	 * shared one.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	static {
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(final Runnable request) {
				final AsyncHttpResponseHandler handler = submitting;
				inFlight.add(handler);
				return super.submit(new Runnable() {
					@Override
					public void run() {
						try {
							request.run();
						} finally {
							mainThread.post(new Runnable() {
								@Override
								public void run() {
									inFlight.remove(handler);
								}
							});
						}
					}
				});
			}
		});
	}

	public static void post(Context context, String query, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		String baseUrl = context.getSharedPreferences("ABSPref", Context.MODE_PRIVATE).getString("baseURL", "");
		submitting = responseHandler;
		client.post(context, baseUrl + query, entity, contentType, responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		submitting = responseHandler;
		client.get(url, params, responseHandler);
	}
}
