/*
 * Sends through the same static BaseActivity.send, so its requests also go uncached to the
 * application-wide queue. Subclasses implement the two handlers.
 */
package com.ELTERIA.Utils;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * The fragment form of BaseActivity.execute: the reply comes to onResponseHandler with its tag,
 * a failure to onErrorResponseHandler.
 */
public abstract class BaseFragment extends Fragment {

    public void execute(int method, String url, HashMap<String, String> params, final String tag) {
        BaseActivity.send(method, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseHandler(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error is passed; this handler gets no tag.
                onErrorResponseHandler(error);
            }
        });
    }

    public abstract void onResponseHandler(String response, String tag);

    public abstract void onErrorResponseHandler(VolleyError error);
}
