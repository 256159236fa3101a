/*
 * Shared Volley plumbing. send builds an uncached StringRequest with the given map as its form
 * body and queues it on the application's queue. execute wraps send so each reply reaches the
 * subclass's abstract handlers together with the caller's tag. BaseFragment reuses send, which is
 * why send is static and package-visible.
 */
package com.ELTERIA.Utils;

import androidx.appcompat.app.AppCompatActivity;

import com.ELTERIA.Controller.AppController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request with its params as form fields; the reply comes back on the main thread to
 * onResponseHandler, or to onErrorHandler, with the tag it was sent under.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The tag lets one subclass handler tell several outstanding requests apart.
     */
    public void execute(int method, String url, HashMap<String, String> params, final String tag) {
        send(method, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseHandler(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorHandler(error, tag);
            }
        });
    }

    /**
     * The map is not copied; the request returns this same map when Volley asks for the body.
     */
    static void send(int method, String url, final HashMap<String, String> params,
                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Caching is off so each call reaches the server instead of returning a stored reply.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public abstract void onResponseHandler(String response, String tag);

    public abstract void onErrorHandler(VolleyError error, String tag);
}
