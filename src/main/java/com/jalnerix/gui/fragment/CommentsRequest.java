package com.jalnerix.gui.fragment;

import java.util.Map;

import com.jalnerix.util.WebApi;

import org.json.JSONObject;

final class CommentsRequest
  extends com.jalnerix.okhttpvolley.toolbox.w
{
  final CommentsLoader loader;

  CommentsRequest(CommentsLoader loader, String url, JSONObject body, com.jalnerix.okhttpvolley.y<JSONObject> listener, com.jalnerix.okhttpvolley.x errorListener)
  {
    super(url, body, listener, errorListener);
    this.loader = loader;
  }

  public final Map<String, String> a() {
    return WebApi.getBaseHeaders();
  }
}
