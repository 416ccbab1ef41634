package com.jalnerix.gui.fragment;

import java.util.Map;

import org.json.JSONObject;

import com.jalnerix.okhttpvolley.ErrorListener;
import com.jalnerix.okhttpvolley.NetworkResponse;
import com.jalnerix.okhttpvolley.Response;
import com.jalnerix.okhttpvolley.ResponseListener;
import com.jalnerix.okhttpvolley.toolbox.JsonObjectRequest;
import com.jalnerix.util.WebApi;

class NearbyWifiRequest extends JsonObjectRequest {
	final NearbyWifiLoader loader;
	 
	    NearbyWifiRequest(
	    		NearbyWifiLoader loader, 
	    		String tempUrl,
	    		JSONObject txtJson,
	    		ResponseListener<JSONObject> responseListener,
	    		ErrorListener errorListener
	    		) {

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
