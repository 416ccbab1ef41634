/*
 * Sends the app's network calls as JSON requests or multipart uploads, and turns failures into
 * logs and short toasts. Each public method builds a JSON object or multipart form from its
 * arguments, wraps it in a request class with a success listener and an error listener, and adds
 * it to the shared request queue held by JalneRixApplication under a string tag. Many callers
 * cancel a tag on that queue before adding their own request, so requests sharing a tag can cancel
 * each other. Failures thrown while building a request mostly go through reportError, and several
 * methods also notify their callback or delete the file they were given. The header helpers at the
 * end supply the Accept header, a signed Basetoken value and an optional session cookie.
 */
package com.jalnerix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.util.Log;
import android.widget.TextSwitcher;
import android.widget.Toast;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.R;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.callback.ErrorListener;
import com.jalnerix.callback.IndexListener;
import com.jalnerix.callback.ItemListListener;
import com.jalnerix.callback.ItemSelectionListener;
import com.jalnerix.callback.ProfileListener;
import com.jalnerix.callback.ProgressListener;
import com.jalnerix.callback.RecordListener;
import com.jalnerix.callback.ListLoadListener;
import com.jalnerix.callback.RegisterCallback;
import com.jalnerix.callback.StatusListener;
import com.jalnerix.callback.TextSwitchListener;
import com.jalnerix.callback.UploadCallback;
import com.jalnerix.common.StringUtils;
import com.jalnerix.crash.CrashReporter;
import com.jalnerix.gui.BestToast;
import com.jalnerix.model.Feed;
import com.jalnerix.model.LocationInfo;
import com.jalnerix.model.Business;
import com.jalnerix.model.WifiNetworkItem;
import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalnerix.scan.http.MultipartRequest;
import com.jalnerix.security.ByteCodec;
import com.jalnerix.security.RequestSigner;
import com.jalnerix.security.StringCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static methods only, with no fields. The only state shared between calls is the application-wide
 * request queue and the tags requests are added under.
 */
public final class WebApi {

	/**
	 * Builds one JSON record for a single scan result and posts it to ApiEndpoints.submitWifi
	 * under the "wifi" tag. The item list, preferences and location go to MarkerRefreshListener,
	 * which handles the reply. Any exception while building or queuing is caught here and produces
	 * no report.
	 */
	public static void submitWifi(
			final Context context,
			final SharedPreferences pref, 
			final List<WifiNetworkItem> mItems,
			final ScanResult scanResult,
			String whereid,
			String mac,
			LocationInfo location){
		try{
			// A non-empty whereid is first turned into bytes with the platform default charset,
			// passed through ByteCodec.encodeBytes, then through StringCipher.encode with a fixed
			// second argument. The encoded value replaces the plain one in the payload. An empty
			// whereid is sent unchanged.
			if(!StringUtils.isEmpty(whereid)){
    			whereid = StringCipher.encode(
    	    			ByteCodec.encodeBytes(whereid.getBytes()), "www.hotspot.example");
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ssid", scanResult.SSID);
			jsonObject.put("bssid", scanResult.BSSID);
			jsonObject.put("frequency",
					scanResult.frequency);
			jsonObject.put("whereid", whereid);
	        jsonObject.put("level", scanResult.level);
	        jsonObject.put("capabilities", scanResult.capabilities);
	        jsonObject.put("mac", mac);
	        // Location keys are added only when a location is given. With a null location the
	        // payload carries only the scan fields, whereid and mac.
	        if(location != null){
	        	jsonObject.put("latitude", location.getLatitude());
	        	jsonObject.put("longitude", location.getLongitude());
	        	jsonObject.put("citycode", location.getCityCode());
	        	jsonObject.put("desc", location.getDesc());
	        	jsonObject.put("accuracy", location.getAccuracy());
	        	jsonObject.put("provider", location.getProvider());
	        	jsonObject.put("province", location.getProvince());
	        	jsonObject.put("city", location.getCity());
	        	jsonObject.put("district", location.getDistrict());
	        	jsonObject.put("adcode", location.getAdcode());
	        	jsonObject.put("address", location.getAddress());
	        }
	        HeadersJsonRequestAvatar request = new HeadersJsonRequestAvatar(ApiEndpoints.submitWifi,
	        		jsonObject, new MarkerRefreshListener(context,mItems, 
	        				pref,location)
	        ,new NoOpErrorListenerPlain()
	        	);
	        // Every request tagged "images" still in the queue is cancelled before this request is
	        // added under its own "wifi" tag.
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "wifi");
		}catch(Exception e){
		}
	}
	
	/**
	 * Deletes a file by first renaming it to its own path with the current millisecond time
	 * appended, then deleting the renamed file. A null or missing file is ignored. The boolean
	 * results of rename and delete are not checked, so callers get no signal of failure.
	 */
	public static void deleteFileSafely(File file){
    	if(file != null && file.exists()){
    		// For example, "/x/a.jpg" renamed at millisecond 1234567890123 becomes
    		// "/x/a.jpg1234567890123".
    		File tempFile = new File(file.getAbsolutePath()
    				+ System.currentTimeMillis());
    		file.renameTo(tempFile);
    		tempFile.delete();
    	}
	}
	/**
	 * Returns the value of RequestSigner.buildSignedUrl for four fixed arguments. This is the same
	 * call used for the Basetoken header in the header helpers below.
	 */
	public static String getBaseToken(){
		return RequestSigner.buildSignedUrl("www.hotspot.example",
				"hotspot",
				"com.hotspot",
				"me@hotspot.example");
	}
	/**
	 * Each call builds a new mutable map with Accept and Basetoken entries, so a caller can add
	 * its own headers without touching another caller's map.
	 */
	public static Map<String, String> getBaseHeaders() {
		Map<String, String> headers = 
				new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Basetoken", RequestSigner
				.buildSignedUrl("www.hotspot.example",
				"hotspot",
				"com.hotspot",
				"me@hotspot.example"));
		return headers;
	}

	/**
	 * Builds the same two entries as getBaseHeaders, in a new map on every call.
	 */
	public static Map<String, String> getRequestHeaders() {
		Map<String, String> headers = 
				new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Basetoken", RequestSigner
				.buildSignedUrl("www.hotspot.example",
				"hotspot",
				"com.hotspot",
				"me@hotspot.example"));
		return headers;
	}
	
	/**
	 * Posts a comment on a hotspot under the "comment" tag. ResponseCodeListener passes the reply
	 * on to the progress listener, and PostCommentErrorListener handles network errors. Exceptions
	 * while building the JSON or request go to reportError, and the progress listener is not told
	 * about them.
	 */
	public static void postComment(
			final Context context,
			final int userid,
			final String content,
			final long hotspotid,
			final String usertoken,
			final String logintoken,
			final ProgressListener progressListener){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", userid);
			jsonObject.put("hotspotid", hotspotid);
			jsonObject.put("content", content);
			jsonObject.put("usertoken", usertoken);
			jsonObject.put("logintoken", logintoken);
			
			UpdateProfileRequest request = new UpdateProfileRequest(ApiEndpoints.postComment,
					jsonObject, new ResponseCodeListener(progressListener),
					new PostCommentErrorListener(context));
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "comment");
		}catch(Throwable t){
			reportError(context, t, "postComment");
		}
	}
	
	/**
	 * Sends only the hotspot id to ApiEndpoints.browseRate. Both listeners are no-op classes, so
	 * neither the reply nor a network error reaches the caller. A failure while building the
	 * request still reaches reportError.
	 */
	public static void postBrowseRate(
			final Context context,
			final int hotspotid){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("hotspotid", hotspotid);
			
			RegUserRequest request = new RegUserRequest(ApiEndpoints.browseRate,
					jsonObject, new NoopResponseListener(),
					new NoOpErrorListener());
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "comment");
		}catch(Throwable t){
			reportError(context, t, "postBrowseRate");
		}
	}
	
	/**
	 * Reports whether a connection to the given network succeeded, keyed by ssid and bssid. It
	 * uses the "comment" tag, and both listeners are no-op classes.
	 */
	public static void postLinkRate(
			final Context context,
			final String ssid,
			final String bssid,
			final boolean isSuccess){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ssid", ssid);
			jsonObject.put("bssid", bssid);
			jsonObject.put("success", isSuccess);
			
			HeadersJsonRequest request = new HeadersJsonRequest(ApiEndpoints.linkRate,
					jsonObject, new NoOpSuccessListener(),
					new NoOpErrorListener());
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "comment");
		}catch(Throwable t){
			reportError(context, t, "postLinkRate");
		}
	}
	
	/**
	 * Sends the like state of a feed item, read from item.getLike(), together with the user's id
	 * and tokens. The item, the TextSwitcher and its TextSwitchListener go to LikeRateListener so
	 * the reply can be applied to them.
	 */
	public static void postLike(
			final Context context,final Feed item,
			TextSwitchListener onTextSwitch,TextSwitcher textSwitcher,
			final int userid,
			final String usertoken,
			final String logintoken){
		try{
			JSONObject jsonObject = new JSONObject();
			// A null item throws here, and that is caught below and passed to reportError.
			jsonObject.put("hotspotid", item.getHotspotId());
			jsonObject.put("islike", item.getLike());
			jsonObject.put("userid", userid);
			jsonObject.put("logintoken", logintoken);
			jsonObject.put("usertoken", usertoken);
			
	        HeadersJsonRequestLike request = new HeadersJsonRequestLike(ApiEndpoints.like,
	        		jsonObject, new LikeRateListener(onTextSwitch,item, textSwitcher)
	        ,new PostLikeErrorListener(context)
	        	);
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "comment");
		}catch(Throwable t){
			reportError(context, t, "postLike");
		}
	}

	/**
	 * Submits a hotspot together with store details to ApiEndpoints.submitHotspot under the "wifi"
	 * tag. The picture file and the callback go to both the success listener and the error
	 * listener. The scan fields, whereid handling and location block match submitWifi, and the
	 * user id and tokens are added as well.
	 */
	public static void submitBusiness(
			final Context context,
			final ScanResult scanResult,
			String whereid,
			String mac,
			Business storeInfo,
			final StatusListener callback,
			LocationInfo location,final File picFile,
			final int userid,
			final String usertoken,
			final String logintoken){
		try{
			if(!StringUtils.isEmpty(whereid)){
    			whereid = StringCipher.encode(
    	    			ByteCodec.encodeBytes(whereid.getBytes()), "www.hotspot.example");
			}
			JSONObject jsonObject = new JSONObject();;
			jsonObject.put("ssid", scanResult.SSID);
			jsonObject.put("bssid", scanResult.BSSID);
			jsonObject.put("frequency",
					scanResult.frequency);
			jsonObject.put("whereid", whereid);
	        jsonObject.put("level", scanResult.level);
	        jsonObject.put("capabilities", scanResult.capabilities);
	        jsonObject.put("mac", mac);
	        // The submit methods all post to the same endpoint and differ in the hotspottype they
	        // send: 1 here, 3 in submitPersonal and 2 in submitPublic.
	        jsonObject.put("hotspottype", 1);
	        // storeInfo must not be null. If it is, the exception is caught below and takes the
	        // cancel-and-delete path.
	        jsonObject.put("sharename", storeInfo.getStoreName());
	        jsonObject.put("categorytype", storeInfo.getStoreCategoryType());
	        jsonObject.put("categoryvalue", storeInfo.getStoreCategoryValue());
	        jsonObject.put("sharesummary", storeInfo.getStoreSummary());
	        jsonObject.put("shareaddress", storeInfo.getStoreAddress());
	        jsonObject.put("sharewebsite", storeInfo.getStoreWebsite());
	        jsonObject.put("sharedescription", storeInfo.getStoreDescription());
	        jsonObject.put("sharephone", storeInfo.getStorePhone());
	        jsonObject.put("shareemail", storeInfo.getStoreEmail());
	        jsonObject.put("userid", userid);
	        jsonObject.put("logintoken", logintoken);
	        jsonObject.put("usertoken", usertoken);
	        if(location != null){
	        	jsonObject.put("latitude", location.getLatitude());
	        	jsonObject.put("longitude", location.getLongitude());
	        	jsonObject.put("citycode", location.getCityCode());
	        	jsonObject.put("desc", location.getDesc());
	        	jsonObject.put("accuracy", location.getAccuracy());
	        	jsonObject.put("provider", location.getProvider());
	        	jsonObject.put("province", location.getProvince());
	        	jsonObject.put("city", location.getCity());
	        	jsonObject.put("district", location.getDistrict());
	        	jsonObject.put("adcode", location.getAdcode());
	        	jsonObject.put("address", location.getAddress());
	        }
	        HeadersJsonRequestBusiness request = new HeadersJsonRequestBusiness(
	        		ApiEndpoints.submitHotspot
	        		, jsonObject,
	        		new HotspotIdListener(context,picFile, callback)
	        ,new SubmitBusinessErrorListener(context, callback, picFile)
	        	);
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "wifi");
		}catch(Throwable t){
			// When building the request fails, the callback gets onCancel, the picture file is
			// deleted through deleteFileSafely and the error is reported. Callers should not
			// expect the file to exist after a failed submit.
			if(callback != null){
				callback.onCancel();
			}
			deleteFileSafely(picFile);
			reportError(context, t, "sumbitBusiness");
		}
	}
	
	/**
	 * Submits a hotspot with a summary and a category instead of store details. It carries no
	 * share name. Otherwise it follows the same steps and failure handling as submitBusiness, with
	 * the avatar file in place of the picture.
	 */
	public static void submitPersonal(
			final Context context,
			final ScanResult scanResult,
			String whereid,
			String mac,
			String shareSummary,
			String categoryType,
			String categoryValue,
			final StatusListener callback,
			LocationInfo location,final File avatarFile,
			final int userid,
			final String usertoken,
			final String logintoken){
		try{
			if(!StringUtils.isEmpty(whereid)){
    			whereid = StringCipher.encode(
    	    			ByteCodec.encodeBytes(whereid.getBytes()), "www.hotspot.example");
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ssid", scanResult.SSID);
			jsonObject.put("bssid", scanResult.BSSID);
			jsonObject.put("frequency",
					scanResult.frequency);
			jsonObject.put("whereid", whereid);
	        jsonObject.put("level", scanResult.level);
	        jsonObject.put("capabilities", scanResult.capabilities);
	        jsonObject.put("categorytype", categoryType);
	        jsonObject.put("categoryvalue", categoryValue);
	        jsonObject.put("mac", mac);
	        // The hotspottype value is the only field that tells this submission apart from the
	        // business and public ones at the same endpoint.
	        jsonObject.put("hotspottype", 3);
	        jsonObject.put("sharesummary", shareSummary);
	        jsonObject.put("userid", userid);
	        jsonObject.put("logintoken", logintoken);
	        jsonObject.put("usertoken", usertoken);
	        if(location != null){
	        	jsonObject.put("latitude", location.getLatitude());
	        	jsonObject.put("longitude", location.getLongitude());
	        	jsonObject.put("citycode", location.getCityCode());
	        	jsonObject.put("desc", location.getDesc());
	        	jsonObject.put("accuracy", location.getAccuracy());
	        	jsonObject.put("provider", location.getProvider());
	        	jsonObject.put("province", location.getProvince());
	        	jsonObject.put("city", location.getCity());
	        	jsonObject.put("district", location.getDistrict());
	        	jsonObject.put("adcode", location.getAdcode());
	        	jsonObject.put("address", location.getAddress());
	        }
	        HeadersJsonRequestPersonal request = new HeadersJsonRequestPersonal(
	        		ApiEndpoints.submitHotspot
	        		, jsonObject,
	        		new HotspotIdResponseListener(context, avatarFile, callback)
	        ,new SubmitPersonalErrorListener(context, callback, avatarFile)
	        	);
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "wifi");
		}catch(Throwable t){
			// On failure, onCancel is called, the avatar file is deleted and the error is
			// reported, in that order.
			if(callback != null){
				callback.onCancel();
			}
			deleteFileSafely(avatarFile);
			reportError(context, t, "sumbitPersonal");
		}
	}

	/**
	 * Submits a hotspot with a share name, summary and category. The photo file goes to both
	 * listeners and is deleted if the request cannot be built.
	 */
	public static void submitPublic(
			final Context context,
			final ScanResult scanResult,
			String whereid,String mac,
			String shareName,
			String shareSummary,
			String categoryType,
			String categoryValue,
			final StatusListener callback,
			LocationInfo location,final File photoFile,
			final int userid,
			final String usertoken,
			final String logintoken){
		try{
			if(!StringUtils.isEmpty(whereid)){
    			whereid = StringCipher.encode(
    	    			ByteCodec.encodeBytes(whereid.getBytes()), "www.hotspot.example");
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ssid", scanResult.SSID);
			jsonObject.put("bssid", scanResult.BSSID);
			jsonObject.put("frequency",
					scanResult.frequency);
			jsonObject.put("whereid", whereid);
	        jsonObject.put("level", scanResult.level);
	        jsonObject.put("capabilities", scanResult.capabilities);
	        jsonObject.put("mac", mac);
	        // The business, personal and public submissions share one endpoint, and this
	        // hotspottype value of 2 separates this one from the other two.
	        jsonObject.put("hotspottype", 2);
	        jsonObject.put("sharename", shareName);
	        jsonObject.put("sharesummary", shareSummary);
	        jsonObject.put("categorytype", categoryType);
	        jsonObject.put("categoryvalue", categoryValue);
	        jsonObject.put("userid", userid);
	        jsonObject.put("logintoken", logintoken);
	        jsonObject.put("usertoken", usertoken);
	        if(location != null){
	        	jsonObject.put("latitude", location.getLatitude());
	        	jsonObject.put("longitude", location.getLongitude());
	        	jsonObject.put("citycode", location.getCityCode());
	        	jsonObject.put("desc", location.getDesc());
	        	jsonObject.put("accuracy", location.getAccuracy());
	        	jsonObject.put("provider", location.getProvider());
	        	jsonObject.put("province", location.getProvince());
	        	jsonObject.put("city", location.getCity());
	        	jsonObject.put("district", location.getDistrict());
	        	jsonObject.put("adcode", location.getAdcode());
	        	jsonObject.put("address", location.getAddress());
	        }
	        HeadersJsonRequestPublic request = new HeadersJsonRequestPublic(
	        		ApiEndpoints.submitHotspot
	        		, jsonObject,
	        		new HotspotIdResponseListenerAlt(context, photoFile, callback)
	        ,new SubmitPublicErrorListener(context, callback, photoFile)
	        	);
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "wifi");
		}catch(Throwable t){
			// The failure path matches the other submit methods: onCancel, then the photo file is
			// deleted, then the error is reported.
			if(callback != null){
				callback.onCancel();
			}
			deleteFileSafely(photoFile);
			reportError(context, t, "sumbitPublic");
		}
	}
	/**
	 * Sends all scanned networks in one request under the "wifilist" tag and hands the same list
	 * to MarkersListListener for the reply. Both listeners get the ListLoadListener, so the caller
	 * hears about success, network errors and build failures through that one listener.
	 */
	public static void getWiFisLists(
			final Context context,final List<WifiNetworkItem> scanResultList,
			final ListLoadListener errorListener,
			final SharedPreferences pref,boolean showToast,
			final LocationInfo location){
		try{
			
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// Each item's ScanResult becomes one array element holding ssid, bssid, capabilities,
			// frequency and level. An empty list sends an empty "wifis" array. An item whose
			// getScanResult() returns null throws and ends the whole request.
			for(int idx = 0;idx < scanResultList.size();idx++){
				WifiNetworkItem item = scanResultList.get(idx);
				JSONObject wifiJson = new JSONObject();
				wifiJson.put("ssid", item.getScanResult().SSID);
				wifiJson.put("bssid", item.getScanResult().BSSID);
				wifiJson.put("capabilities", item.getScanResult().capabilities);
				wifiJson.put("frequency", item.getScanResult().frequency);
				wifiJson.put("level", item.getScanResult().level);
				// Elements are placed by index, so array position idx matches position idx in
				// scanResultList. For example, the third item lands at index 2, and the listener
				// can pair the reply back to the list by position.
				jsonArray.put(idx, wifiJson);
			}
			jsonObject.put("wifis", jsonArray);
	        if(location != null){
	        	jsonObject.put("latitude", location.getLatitude());
	        	jsonObject.put("longitude", location.getLongitude());
	        	jsonObject.put("citycode", location.getCityCode());
	        	jsonObject.put("desc", location.getDesc());
	        	jsonObject.put("accuracy", location.getAccuracy());
	        	jsonObject.put("provider", location.getProvider());
	        	jsonObject.put("province", location.getProvince());
	        	jsonObject.put("city", location.getCity());
	        	jsonObject.put("district", location.getDistrict());
	        	jsonObject.put("adcode", location.getAdcode());
	        	jsonObject.put("address", location.getAddress());
	        }
			WiFiListsRequest request = new WiFiListsRequest(ApiEndpoints.wifiLists,
					jsonObject, new MarkersListListener(scanResultList,pref,
							showToast,context,
							errorListener), new WiFiListsErrorListener(context,errorListener));
			JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "wifilist");
		}catch(Throwable t){
			// A build failure is reported first, and then the listener's onEmpty is called so the
			// caller can leave its loading state.
			reportError(context, t, "getWiFisLists");
			if(errorListener != null){
				errorListener.onEmpty();
			}
		}
	}
	
	/**
	 * Uploads an avatar as a multipart form when the file exists. A null or missing file returns
	 * without queuing anything and without calling the callback. The file goes to both listeners,
	 * and it is deleted here only when the request cannot be built.
	 */
	public static void uploadAvatarFile(
			final Context context,
			final int userid,
			final String usertoken,
			final String logintoken,
			File avatarFile,
			final UploadCallback uploadCallback){
		if(avatarFile != null && avatarFile.exists()){
			String uploadUrl = ApiEndpoints.uploadAvatar;;
			try{
				MultipartRequest request = new HeadersStringRequest(
						uploadUrl,
					new AvatarUploadListener(uploadCallback,
							avatarFile),
					new AvatarUploadErrorListener(uploadCallback,context,avatarFile));
				// Integer ids are turned into strings by concatenating them with "". Appending ""
				// to logintoken turns a null token into the text "null" instead of a missing
				// value.
				request.addTextParam("userid", userid + "");
				request.addTextParam("usertoken", usertoken);
				request.addTextParam("logintoken", logintoken + "");
				request.addTextParam("version", "1");
				request.addFileParam("avatarfile", avatarFile.getPath());
		        // Cancelling the "upload" tag first means a new avatar upload drops any pending
		        // upload still in the queue, including image uploads from uploadImageFile, which
		        // use the same tag.
		        JalneRixApplication.getInstance().getRequestQueue().cancelAll("upload");
				JalneRixApplication.getInstance().addToRequestQueue(request, "upload");
			}catch(Throwable t){
				// When building the request throws, the callback gets onCancel and the avatar file
				// is deleted through deleteFileSafely before the error is reported.
				if(uploadCallback != null){
					uploadCallback.onCancel();
				}
				deleteFileSafely(avatarFile);
				reportError(context, t, "uploadAvatarFiles");
			}
		}
	}

	/**
	 * Uploads an image file for the hotspot id given in id, using the same multipart pattern and
	 * the same "upload" tag as uploadAvatarFile. A null or missing file does nothing. The form
	 * also carries a version of "1" and the locale code from WifiUtils.
	 */
	public static void uploadImageFile(
			final Context context,
			final int id,
			File mapfile,
            final StatusListener callback){
		if(mapfile != null && mapfile.exists()){
			String uploadUrl = ApiEndpoints.uploadImage;;
			try{
				MultipartRequest request = new HeadersStringRequestBackup(
						uploadUrl,
					new PathResponseListener(callback,mapfile),
					new ImageUploadErrorListener(callback,context,mapfile));
				request.addTextParam("hotid", id + "");
				request.addTextParam("version", "1");
				request.addTextParam("lang", WifiUtils.getLocaleCode());
				request.addFileParam("mapfile", mapfile.getPath());
		        // Any avatar or image upload still pending in the queue is cancelled before this
		        // one is added.
		        JalneRixApplication.getInstance().getRequestQueue().cancelAll("upload");
				JalneRixApplication.getInstance().addToRequestQueue(request, "upload");
			}catch(Throwable t){
				// As with the avatar upload, a build failure cancels the callback and deletes the
				// image file before reporting.
				if(callback != null){
					callback.onCancel();
				}
				deleteFileSafely(mapfile);
				reportError(context, t, "uploadImageFiles");
			}
		}
	}
	
	/**
	 * Requests hotspots near the given coordinates under the "wifilist" tag. The coordinates are
	 * sent as plain latitude and longitude keys, and the reply goes to BackupHotspotListListener.
	 */
	public static void getHotspotsBackupLists(
			final Context context,
			final double upright_latitude,
			final double upright_longitude,
			final ItemListListener callback,
			final int userid,
			final String usertoken,
			final String logintoken){
		try{
			// A new raw list is created on each call and handed to the success listener along with
			// the callback, so results from separate calls never share a list.
			final List items = new ArrayList();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("latitude", upright_latitude);
			jsonObject.put("longitude", upright_longitude);
			jsonObject.put("userid", userid);
			jsonObject.put("logintoken", logintoken);
			jsonObject.put("usertoken", usertoken);
			WiFiListsRequestAlt request = new WiFiListsRequestAlt(ApiEndpoints.hotspotsBackup,
					jsonObject, new BackupHotspotListListener(items,callback,context),
					new BackupHotspotErrorListener(context));
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("images");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "wifilist");
		}catch(Throwable t){
			reportError(context, t, "getHotspotsBackupLists");
		}
	}
	
	/**
	 * Posts a typed entry with title, content, url and language under the "xiu" tag. No tag is
	 * cancelled first, so repeated posts can be pending at once. The IndexListener goes to both
	 * the success and the error listener.
	 */
	public static void postXiuXiu(final Context context,
			String title,
			String content,
			String url,
			int type,final IndexListener indexListener,
			final int userid,
			final String usertoken,
			final String logintoken,
			final String language) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", type);
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject.put("url", url);
			jsonObject.put("userid", userid);
			jsonObject.put("logintoken", logintoken);
			jsonObject.put("usertoken", usertoken);
			jsonObject.put("language", language);
			PostXiuXiuRequest request = new PostXiuXiuRequest(ApiEndpoints.postXiuXiu,
					jsonObject, new XiuXiuResponseListener(indexListener,context),
					new PostXiuXiuErrorListener(context,indexListener));
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "xiu");
		} catch (Throwable t) {
			reportError(context, t, "postXiuXiu");
		}
	}
	
	/**
	 * Fetches entries for a language with a fixed version of 1. It also uses the "xiu" tag without
	 * cancelling anything, and build failures reach only reportError, not the listener.
	 */
	public static void getXiuXiu(final Context context, final ItemSelectionListener listener, final String language) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("language", language);
			jsonObject.put("version", 1);
			GetXiuXiuRequest request = new GetXiuXiuRequest(ApiEndpoints.getXiuXiu,
					jsonObject, new GetXiuXiuListener(listener),
					new GetXiuXiuErrorListener(context,listener));
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "xiu");
		} catch (Throwable t) {
			reportError(context, t, "getXiuXiu");
		}
	}
	
	/**
	 * Handles a Volley error: it saves a crash log, logs any response body and the error, then
	 * shows at most one toast. A null error or null context returns at once.
	 */
	public static void handleVolleyError(Context context, VolleyError error, String method){
        if(error == null || context == null){
            return;
        }
        // Any exception from the crash reporter is swallowed, so logging and the toast still
        // happen.
        try{
            CrashReporter.getInstance().saveCrashLog(error, true, method);
        }catch(Exception e){
        	
        }
        // The response body bytes are turned into a string with the platform default charset just
        // for the log. Errors with no network response skip this step.
        if (error.networkResponse != null) {
        	Log.e("error","error=" + new String(error.networkResponse.data));
		}
    	Log.e("volleyError", "volleyError", error);
        // The network check comes first, so an offline device always gets the network message even
        // for a timeout. Online, only TimeoutError and AuthFailureError show a toast, and any
        // other VolleyError shows nothing.
        if(!WifiUtils.isNetworkAvailable(context)){
            BestToast.showToast(context, R.string.please_check_your_network, Toast.LENGTH_SHORT);
        }else if(error instanceof TimeoutError){
        	BestToast.showToast(context, R.string.timeouterror, Toast.LENGTH_SHORT);
        }else if(error instanceof AuthFailureError){
        	BestToast.showToast(context, R.string.authentication_failed, Toast.LENGTH_SHORT);
        }
    }
	
	/**
	 * Logs a Throwable and shows a toast from the same checks as reportError, but saves no crash
	 * log. Null arguments make it return without logging.
	 */
	public static void showNetworkError(Context context, Throwable error){
        if(error == null || context == null){
            return;
        }
    	Log.e("volleyThrowable", "volleyThrowable", error);
        // Timeout toasts cover java.net.SocketTimeoutException, Volley's TimeoutError and
        // java.util.concurrent.TimeoutException. Auth failures get their own message. Any other
        // error logged while online shows no toast.
        if(!WifiUtils.isNetworkAvailable(context)){
            BestToast.showToast(context, R.string.please_check_your_network, Toast.LENGTH_SHORT);
        }else if(error instanceof java.net.SocketTimeoutException){
        	BestToast.showToast(context, R.string.timeouterror, Toast.LENGTH_SHORT);
        }else if(error instanceof TimeoutError){
        	BestToast.showToast(context, R.string.timeouterror, Toast.LENGTH_SHORT);
        }else if(error instanceof AuthFailureError){
        	BestToast.showToast(context, R.string.authentication_failed, Toast.LENGTH_SHORT);
        }else if(error instanceof TimeoutException){
        	BestToast.showToast(context, R.string.timeouterror, Toast.LENGTH_SHORT);
        }
	}
	
	/**
	 * Logs the error, saves a crash log under the given method name, then picks a toast with the
	 * same branches as showNetworkError. The build-failure paths in this class route through here.
	 */
	public static void reportError(Context context, Throwable error, String method){
        if(error == null || context == null){
            return;
        }
    	Log.e("volleyThrowable", "volleyThrowable", error);
        try{
            CrashReporter.getInstance().saveCrashLog(error, true, method);
        }catch(Exception e){

        }
        // The offline check is made before looking at the error type, so a build failure on an
        // offline device shows the network message, not one about the failure itself.
        if(!WifiUtils.isNetworkAvailable(context)){
            BestToast.showToast(context, R.string.please_check_your_network, Toast.LENGTH_SHORT);
        }else if(error instanceof java.net.SocketTimeoutException){
        	BestToast.showToast(context, R.string.timeouterror, Toast.LENGTH_SHORT);
        }else if(error instanceof TimeoutError){
        	BestToast.showToast(context, R.string.timeouterror, Toast.LENGTH_SHORT);
        }else if(error instanceof AuthFailureError){
        	BestToast.showToast(context, R.string.authentication_failed, Toast.LENGTH_SHORT);
        }else if(error instanceof TimeoutException){
        	BestToast.showToast(context, R.string.timeouterror, Toast.LENGTH_SHORT);
        }
	}
	
	/**
	 * Adds the stored session id to the Cookie header. If nothing is stored under "sessionid", the
	 * map is left unchanged.
	 */
	private static void addSessionCookie(Map<String, String> headers,
			SharedPreferences pref) {
		String sessionid = pref.getString(
				"sessionid", "");
		if(StringUtils.isEmpty(sessionid) 
				|| sessionid.length() < 1){
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("sessionid").append("=").append(sessionid);
		// An existing Cookie value is kept after the session entry. For example, a stored id "abc"
		// and an existing "k=v" give "sessionid=abc; k=v".
		if (headers.containsKey("Cookie")) {
			builder.append("; ").append(headers.get("Cookie"));
		}
		headers.put("Cookie", builder.toString());
	}
	
	/**
	 * Builds headers for JSON requests: Accept, a UTF-8 JSON Content-Type, the same Basetoken
	 * value as the other helpers and, when one is stored, the session cookie.
	 */
	public static Map<String, String> getSessionHeaders(SharedPreferences pref) {
		Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json; charset=UTF-8");
		headers.put("Basetoken", RequestSigner
				.buildSignedUrl("www.hotspot.example",
				"hotspot",
				"com.hotspot",
				"me@hotspot.example"));
        // The map is new, so it holds no Cookie yet and the cookie becomes just
        // "sessionid=<value>".
        addSessionCookie(headers,pref);
        return headers;
	}
	
	/**
	 * Registers a user under the "reg" tag. Passwords are encoded before sending, the registration
	 * time is sent in seconds, and the captcha is sent only when one was entered. LoginRequest
	 * also gets the preferences.
	 */
	public static void regUser(final Context context,
			final SharedPreferences pref,
			final String email,
			String username,
			String password,
			String repassword,
			String validationcode,
			final RegisterCallback callback){
		try{
			// Each non-empty password field is encoded from its default-charset bytes through
			// ByteCodec.encodeBytes and StringCipher.encode, using a fixed second argument. That
			// argument differs from the one loginUser uses.
			if(!StringUtils.isEmpty(password)){
				String mid = "hotspot.example";
				password = StringCipher.encode(
		    			ByteCodec.encodeBytes(password.getBytes()), mid);
			}
			if(!StringUtils.isEmpty(repassword)){
				String mid = "hotspot.example";
				repassword = StringCipher.encode(
		    			ByteCodec.encodeBytes(repassword.getBytes()), mid);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("email", email);
			jsonObject.put("username",username);
			jsonObject.put("password", password);
			jsonObject.put("repassword", repassword);
			// The first ten digits of the millisecond clock give whole seconds while the
			// millisecond value has thirteen digits. For example, "1234567890123" becomes
			// "1234567890".
			String regDate = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			jsonObject.put("regtime", regDate);
			jsonObject.put("regfrom", "android");
			// An empty code leaves the "captcha" key out entirely, rather than sending an empty
			// value.
			if(!StringUtils.isEmpty(validationcode)){
				jsonObject.put("captcha", validationcode);
			}
			LoginRequest request = new LoginRequest(ApiEndpoints.regUser,
					jsonObject, new RegUserListener(callback,context),
					new RegUserErrorListener(context,callback),
					pref);
	        // Cancelling the "reg" tag first means that only the newest registration attempt stays
	        // in the queue.
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("reg");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "reg");
		}catch(Exception e){
			reportError(context,e, "regUser");
			// Build failures are reported and then signalled through onRegisterFailed. This catch
			// handles Exception, not Throwable.
			if(callback != null){
				callback.onRegisterFailed();
			}
		}
	}
	
	/**
	 * Logs in with the email sent as "username" and an encoded password under the "login" tag. The
	 * login time in seconds is derived the same way as in regUser.
	 */
	public static void loginUser(final Context context,
			String email,
			String password,
			final ProfileListener callback){
		try{
			if(!StringUtils.isEmpty(password)){
				// The password goes through the same encoding chain as in regUser, but with a
				// different fixed second argument.
				String mid = "hotspot";
				password = StringCipher.encode(
		    			ByteCodec.encodeBytes(password.getBytes()), mid);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", email);
			jsonObject.put("password",password);
			String dateTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			jsonObject.put("logindate",dateTime);
			jsonObject.put("loginfrom", "android");
			PlainRequest request = new PlainRequest(ApiEndpoints.login,
					jsonObject, new LoginUserListener(callback,context),
					new LoginUserErrorListener(context,callback));
	        // A new login cancels any login request still pending in the queue.
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("login");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "login");
		}catch(Exception e){
			reportError(context,e, "loginUser");
			// A failure to build the request is passed back as onStatusChanged(0) after it is
			// reported.
			if(callback != null){
				callback.onStatusChanged(0);
			}
		}
	}

	/**
	 * Sends profile changes under the "profile" tag. UpdateProfileListener and
	 * UpdateProfileErrorListener both get the RecordListener, so the caller is notified on success
	 * and on network error.
	 */
	public static void updateProfileUser(final Context context,
			final int userid,
			final String logintoken,
			final String usertoken,
			final int gender,
			final String telephone,
			final String addressor,
			final String address,
			final RecordListener recordListener){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", userid);
			jsonObject.put("logintoken", logintoken);
			jsonObject.put("usertoken", usertoken);
			jsonObject.put("gender", gender);
			// The argument names differ from the JSON keys: telephone is sent as "phone" and
			// addressor as "addressee".
			jsonObject.put("phone", telephone);
			jsonObject.put("addressee", addressor);
			jsonObject.put("address", address);
			
			PostCommentRequest request = new PostCommentRequest(ApiEndpoints.updateProfile, jsonObject
					, new UpdateProfileListener(recordListener,context)
					, new UpdateProfileErrorListener(context,recordListener));
	        // A new profile update cancels any earlier update still waiting in the queue.
	        JalneRixApplication.getInstance().getRequestQueue().cancelAll("profile");
			// Adding request to request queue
			JalneRixApplication.getInstance().addToRequestQueue(request, "profile");
		}catch(Exception e){
			reportError(context,e, "updateProfileUser");
			// Build failures end with onDone, so the caller is released from waiting even though
			// nothing was sent.
			if(recordListener != null){
				recordListener.onDone();
			}
		}
	}
	
}
