/*
 * Builds Volley POST and GET requests that decode the response body with Gson into the given class
 * and report through an OnHttpRequestCallback. Each send method calls onStart at once and returns
 * the request without queueing it. Volley later runs parseNetworkResponse off the main thread,
 * then deliverResponse or onErrorResponse on it. The instance is the error listener for its
 * requests, and POST parameters sit in a field that getParams reads.
 */
package com.tellevel.jdl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.BaseModel;

import java.util.Map;

public class GsonRequest<T> implements Response.ErrorListener {
	private Context mContext;
	private String mUrl;
	private Class<T> mClass;
	/**
	 * Set by sendPost and read later by getParams when Volley builds the body, so a second
	 * sendPost on the same instance replaces the map for both requests.
	 */
	private Map<String, String> gsonMap;
	private OnHttpRequestCallback<T> mCallback;

	public GsonRequest(final Context context, String url, Class<T> class1,
			OnHttpRequestCallback<T> callback) {
		mContext = context;
		mUrl = url;
		mClass = class1;
		mCallback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Network, timeout and parse errors all end here with the same localized message.
		mCallback.onFail(mContext.getString(R.string.operation_failed));
	}

	public Request<T> sendPost(Map<String, String> map) {

		TextUtils.isEmpty(mUrl);
		gsonMap = map;

		mCallback.onStart();
		Request<T> request = new Request<T>(Request.Method.POST, mUrl, this) {

			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					if (response == null) {
						return Response.error(new VolleyError());
					}
					// The body is decoded with the charset from the response headers; an empty
					// body becomes an error, not a parse.
					String json = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers));
					if (TextUtils.isEmpty(json)) {
						return Response.error(new VolleyError());

					}
					Gson gson = new Gson();

					// A Gson exception is caught below and turned into a VolleyError, which routes
					// to onErrorResponse.
					T t = gson.fromJson(json, mClass);

					return Response
							.success(t, HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					e.printStackTrace();
					return Response.error(new VolleyError(e));
				}
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return gsonMap;
			}

			@Override
			protected void deliverResponse(T response) {
				// POST hands every parsed object to onSucceed without checking requestSuccess.
				mCallback.onSucceed(response);
			}
		};
		// A 15-second timeout with zero retries and no backoff, so a slow call fails once after 15
		// s.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0f));
		return request;
	}

	public Request<T> sendGet() {

		TextUtils.isEmpty(mUrl);

		mCallback.onStart();
		Request<T> request = new Request<T>(Request.Method.GET, mUrl, this) {
			@Override
			protected void deliverResponse(T response) {
				// The cast means T must extend BaseModel for GET. A result whose requestSuccess is
				// false goes to onFail with its msg, and a null parse result reaches neither
				// callback.
				if (response != null && ((BaseModel) response).requestSuccess()) {
					mCallback.onSucceed(response);

				} else if (response != null
						&& ((BaseModel) response).requestSuccess() == false) {
					mCallback.onFail(((BaseModel) response).msg);
				}

			}

			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					if (response == null) {
						return Response.error(new VolleyError());
					}
					String json = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers));
					if (TextUtils.isEmpty(json)) {
						return Response.error(new VolleyError());

					}

					Gson gson = new Gson();

					T t = gson.fromJson(json, mClass);

					return Response
							.success(t, HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					e.printStackTrace();
					return Response.error(new VolleyError(e));
				}
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0f));
		return request;
	}
}
