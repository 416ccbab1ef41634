package com.jalnerix.gui.fragment;

import java.util.Map;

import com.jalnerix.util.WebApi;

import org.json.JSONObject;

final class FeedRequest
  extends com.jalnerix.okhttpvolley.toolbox.w
{
  final FeedListLoader loader;

  FeedRequest(FeedListLoader loader, String url, JSONObject body, com.jalnerix.okhttpvolley.y<JSONObject> listener, com.jalnerix.okhttpvolley.x errorListener)
  {
    super(url, body, listener, errorListener);
    this.loader = loader;
  }

  public final Map<String, String> a() {
    return WebApi.getBaseHeaders();
  }

  protected final com.jalnerix.okhttpvolley.w a(com.jalnerix.okhttpvolley.n response)
  {
    return super.a(response);
  }
}
