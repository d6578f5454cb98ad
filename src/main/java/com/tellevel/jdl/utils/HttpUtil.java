package com.tellevel.jdl.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tellevel.jdl.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：表单 POST，回调在主线程
 */
public class HttpUtil {
	/**
	 * One queue for the whole app, made on first use.
	 */
	private static RequestQueue queue;

	public interface GetResult {
		/**
		 * @param response
		 *            the reply body, decoded with the charset the reply names; "" when no reply
		 *            came (no network, timeout, or an HTTP error status)
		 */
		void getMessage(String response);
	}

	/**
	 * POSTs params as form fields to url and hands the reply body to cb on the UI thread. A null
	 * value is sent as an empty field. The request is neither cached nor retried, and gives up
	 * after 15 s, like GsonRequest's.
	 */
	public static void getPostResult(String url, Map<String, String> params, final GetResult cb) {
		final Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						cb.getMessage(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every caller parses inside a try, or tests the parsed reply for null, so
						// an empty body takes its failure path without a crash (null would not:
						// new JSONObject(null) throws past the JSONException catches of some).
						cb.getMessage("");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}
		};
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0f));
		getQueue().add(request);
	}

	private static synchronized RequestQueue getQueue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(MyApplication.getMyApplication());
		}
		return queue;
	}
}
