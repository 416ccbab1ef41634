/*
 * Volley JSON request that NearbyWifiLoader uses to send the location body. It adds the app's base
 * headers to the request and otherwise keeps JsonObjectRequest's response parsing.
 */
package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalnerix.util.WebApi;

class NearbyWifiRequest extends JsonObjectRequest {
	final NearbyWifiLoader loader;
	 
	    NearbyWifiRequest(
	    		NearbyWifiLoader loader, 
	    		String tempUrl,
	    		JSONObject txtJson,
	    		Listener<JSONObject> responseListener,
	    		ErrorListener errorListener
	    		) {

	        // Uses the JsonObjectRequest constructor without a method argument, which in Volley
	        // sends a POST when the body is non-null, as it always is from the loader.
	        super(
				tempUrl, 
				txtJson,
				responseListener, 
				errorListener
			);
	        this.loader = loader;
	    }
	 
	    @Override
	    public Map getHeaders() {
	        return WebApi.getBaseHeaders();
	    }
	 
	    @Override
	    protected Response parseNetworkResponse(NetworkResponse response) {
	        return super.parseNetworkResponse(response);
	    }
	}
