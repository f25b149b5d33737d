/*
 * Wraps one Volley form POST per instance. Connectivity is checked first, and the hooks run in a
 * fixed order: InternetConnectionAvailable, then OnStartingService, then the request, and later
 * OnGettingResult. All instances share one request queue, built on first use and tied to the
 * application context. Without a connection only InternetConnectionNotAvailable runs, and no
 * request is made.
 */
package com.jallerex.android.app_config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jallerex.android.JalleRex;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts params to url as a form and hands the answer, parsed as JSON, to OnGettingResult on the
 * main thread. A failed request or an answer that is not a JSON object arrives as null, and an
 * exception thrown by OnGettingResult is printed. Subclasses override the callbacks; the request
 * starts from the constructor.
 */
public class CallWebService {

    private static final int TIMEOUT_MS = 30000;

    private static RequestQueue requestQueue;

    /**
     * Because the hooks run from this constructor, an overriding subclass method executes before
     * the subclass's own field initializers. Anonymous subclasses that only use captured or outer
     * values are unaffected.
     */
    public CallWebService(String method, String url, final HashMap<String, String> params) throws MethodNotDefinedException {
        // Any other method throws before connectivity is checked or any hook runs. The check
        // ignores case, so "post" passes.
        if (!method.equalsIgnoreCase("POST")) {
            throw new MethodNotDefinedException("Method " + method + " is not defined.");
        }

        if (!isInternetConnectionAvailable()) {
            InternetConnectionNotAvailable();
            return;
        }
        InternetConnectionAvailable();
        OnStartingService();

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body that is not a JSON object, such as an array or plain text, makes
                        // the constructor throw. It is then delivered as null, the same as a
                        // network failure.
                        JSONObject result;
                        try {
                            result = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result = null;
                        }
                        deliverResult(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                deliverResult(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body.
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String answer;
                try {
                    // The charset comes from the Content-Type header, with UTF-8 when none is
                    // given; the platform default is the fallback for an unknown charset name.
                    answer = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    answer = new String(response.data);
                }
                return Response.success(answer, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // A 30 s timeout with zero retries means a single attempt, and caching is off so every
        // call reaches the server.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    /**
     * Built on first use from the application context, so the shared queue holds no activity.
     */
    private static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(JalleRex.getContext());
        }
        return requestQueue;
    }

    private static boolean isInternetConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) JalleRex.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Only reports whether the active network is connected; it does not test that the server
        // can be reached.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Both the success and the error paths end here, so a subclass gets exactly one
     * OnGettingResult for every request sent.
     */
    private void deliverResult(JSONObject result) {
        try {
            OnGettingResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnStartingService() {
    }

    public void OnGettingResult(JSONObject result) throws JSONException, MethodNotDefinedException {
    }

    public void InternetConnectionNotAvailable() {
    }

    public void InternetConnectionAvailable() {
    }
}
