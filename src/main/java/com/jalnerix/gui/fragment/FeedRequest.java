/*
 * Volley JSON request that the feed loader posts. It adds the shared WebApi base headers to every
 * call and parses responses with the standard JsonObjectRequest parsing. Results go to the
 * listener and failures to the error listener; the loader passes one RequestFuture as both, and
 * that future is what its blocking get waits on.
 */
package com.jalnerix.gui.fragment;

import java.util.Map;

import com.jalnerix.util.WebApi;

import org.json.JSONObject;

final class FeedRequest
  extends com.android.volley.toolbox.JsonObjectRequest
{
  final FeedListLoader loader;

  FeedRequest(FeedListLoader loader, String url, JSONObject body, com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener)
  {
    super(url, body, listener, errorListener);
    this.loader = loader;
  }

  public final Map<String, String> getHeaders() {
    return WebApi.getBaseHeaders();
  }

  protected final com.android.volley.Response parseNetworkResponse(com.android.volley.NetworkResponse response)
  {
    return super.parseNetworkResponse(response);
  }
}
