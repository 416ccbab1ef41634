/*
 * Parses the getXiuXiu JSON reply and reports it to an ItemSelectionListener. On responsecode 1,
 * each entry of "xius" becomes a LinkItem in a ResultQueue, which is passed to onItemsChanged. Any
 * other code goes to onCountChanged.
 */
package com.jalnerix.util;

import com.android.volley.Response;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalnerix.callback.ItemSelectionListener;
import com.jalnerix.control.ResultQueue;
import com.jalnerix.model.LinkItem;

final class GetXiuXiuListener implements Response.Listener {
	private final ItemSelectionListener listener;

	GetXiuXiuListener(ItemSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if (json != null) {
			try {
				int responseCode = json.getInt("responsecode");
				if (listener != null) {
					// Code 1 means success. Other codes are passed on unchanged, so a code of 3
					// calls onCountChanged(3).
					if (responseCode == 1) {
						JSONArray xiu = json.getJSONArray("xius");
						ResultQueue linkItems = new ResultQueue();
						if (xiu != null) {
							for (int index = 0; index < xiu.length(); index++) {
								// A missing key in any entry throws, which drops the whole list.
								// The error is only logged, so no callback fires.
								JSONObject xiuJson = xiu.getJSONObject(index);
								int type = xiuJson.getInt("type");
								String title = xiuJson.getString("title");
								String url = xiuJson.getString("url");
								String content = xiuJson.getString("content");
								String browserUrl = xiuJson
										.getString("browserurl");
								LinkItem linkItem = new LinkItem(type, title,
										content, url, browserUrl);
								linkItems.add(linkItem);
							}
						}
						if (listener != null) {
							listener.onItemsChanged(linkItems);
						}
					} else {
						if (listener != null) {
							listener.onCountChanged(responseCode);
						}
					}
				}
			} catch (Exception e) {
				Log.e("Exception", "Exception", e);
			}
		}
	}
}
