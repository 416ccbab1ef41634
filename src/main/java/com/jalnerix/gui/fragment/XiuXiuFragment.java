/*
 * Fragment with a round button that, when a network is connected, plays a sound, grows the
 * button's background across the screen and shows the next LinkItem from a queue in a dialog whose
 * form depends on the item's type. The queue is cached as a file of serialized objects in app
 * storage: each tap loads it, shows and removes the head and writes the rest back, and only an
 * empty cache makes it ask WebApi for a new batch, which onItemsChanged handles the same way. The
 * options menu lets a user with an id above 10000 fill in a publish dialog. The listener methods
 * onCountChanged and onIndexSelected map result codes to toasts.
 */
package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.adapter.SpinnerItemAdapter;
import com.jalnerix.callback.IndexListener;
import com.jalnerix.callback.ItemSelectionListener;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.control.ResultQueue;
import com.jalnerix.control.SoundPlayer;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.LinkItem;
import com.jalnerix.model.NamedSegment;
import org.apache.commons.validator.routines.UrlValidator;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class XiuXiuFragment extends Fragment implements View.OnClickListener, ItemSelectionListener, IndexListener {

	/**
	 * Found in the activity's layout rather than this fragment's view; it is both the click target
	 * and the view that scales.
	 */
	ImageView backgroundView;
	private SharedPreferences prefs;
	/**
	 * Scale that lets the button cover the screen; zero or below means it has not been computed
	 * yet.
	 */
	private float maxScale;
	private ResultQueue xiuList = new ResultQueue();
	/**
	 * Locale string sent with every WebApi request; empty until onActivityCreated runs.
	 */
	String appKey = "";
	UrlValidator urlFilter;
	private SoundPlayer soundPlayer;
	/**
	 * Same path that loadXiuList and saveXiuList rebuild from the name "xiuxiu.wifi".
	 */
	private File dataFile;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() instanceof WiFiToolsActivity) {
			((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(
					R.string.wifi_xiu);
		} else if (getActivity() instanceof RevealActivity) {
			((RevealActivity) getActivity()).getSupportActionBar().setTitle(
					R.string.wifi_xiu);
		}
		//提供数据缓存功能
		dataFile = new File(getActivity().getFilesDir(), "xiuxiu.wifi");
		// If creation fails, it is only logged; a missing or zero-length file later makes
		// loadXiuList return an empty queue.
		if (!dataFile.exists()) {
			try {
				dataFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		setHasOptionsMenu(true);
		appKey = WifiUtils.getLocaleString(getResources());
		String[] schemes = {"http", "https"};
		urlFilter = new UrlValidator(schemes);
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The host layout must contain backgroundShape; applyRoundBackground and the click
		// listener both dereference it straight away.
		backgroundView = (ImageView) getActivity().findViewById(
				R.id.backgroundShape);
		applyRoundBackground();
		backgroundView.setOnClickListener(this);
		soundPlayer = new SoundPlayer(getContext(), R.raw.longxiu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_xiu:
				if (!WifiUtils.isNetworkAvailable(getContext())) {
					BestToast.showToast(getContext(), R.string.please_check_your_network, Toast.LENGTH_SHORT);
				} else {
					int currentuser = WifiUtils.getUserIdFromPrefs(prefs);
					String usertoken = prefs.getString("usertoken", "");
					String logintoken = prefs.getString("logintoken", "");
					// Ids of 10000 or less send the user to the login screen instead of the
					// publish dialog.
					if (currentuser > 10000) {
						View payview = LayoutInflater.from(getContext()).inflate(R.layout.pubilshxiulayout, null);
						View titleLayout = payview.findViewById(R.id.titleLayout);
						View urlLayout = payview.findViewById(R.id.urlLayout);
						View contentLayout = payview.findViewById(R.id.contentLayout);
						EditText titleEditText = (EditText) payview.findViewById(R.id.titleEditText);
						EditText contentEditText = (EditText) payview.findViewById(R.id.contentEditText);
						EditText urlEditText = (EditText) payview.findViewById(R.id.urlEditText);
						Spinner publicSpinner = (Spinner) payview.findViewById(R.id.publicSpinner);
						publicSpinner.setVisibility(View.VISIBLE);
						String[] stypeNames = getResources().getStringArray(R.array.preference_xiu);
						String[] stypes = getResources().getStringArray(R.array.preferences_xiu_values);
						SpinnerItemAdapter titleAdapter = new SpinnerItemAdapter(getContext());
						List<NamedSegment> sitems = new ArrayList<>();
						// Pairs each display name with the value at the same index, parsed as int.
						// Both arrays must have the same length and numeric values, e.g. names {A,
						// B} with values {"1","2"} give segments (A,0,1) and (B,0,2).
						for (int i = 0; i < stypeNames.length; i++) {
							sitems.add(new NamedSegment(stypeNames[i], 0, Integer.parseInt(stypes[i])));
						}
						titleAdapter.setItems(sitems);
						publicSpinner.setAdapter(titleAdapter);
						publicSpinner.setOnItemSelectedListener(new XiuXiuTypeSelectedListener(this, contentEditText,
								urlEditText, titleEditText, titleLayout, contentLayout, urlLayout));
						MaterialDialog xiuDialog = new MaterialDialog.Builder(getActivity())
								.title(getString(R.string.publish_xiu))
								.customView(payview, true)
								.positiveText(R.string.publish)
								.negativeText(R.string.cancel)
								.callback(new XiuXiuSubmitDialogCallback(this, publicSpinner,
										contentEditText, currentuser, usertoken, logintoken, urlEditText,
										titleEditText)
								).build();
						xiuDialog.show();
					} else {
						WiFiToolsActivity.start(getContext(), "login");
					}
				}

				// The menu item is consumed on every path, including the no-network and login
				// cases.
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes this fragment to WebApi along with appKey, so the request can report back through
	 * this fragment's listener methods.
	 */
	final void publishXiu(String title, String content, String url, int type, String userToken,
	                      String loginToken, int userId) {
		WebApi.postXiuXiu(getContext(), title, content, url, userId, this, type, userToken, loginToken, appKey);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.xiuxiumenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WifiUtils.recycleView(backgroundView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Computed on attach so it is ready before the first tap; onClick recomputes it if it is
		// still zero or below.
		maxScale = computeScale();
	}

	private float computeScale() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int buttonSize = getResources().getDimensionPixelSize(
				R.dimen.button_size);
		// Twice the longer screen side over the button size. For a 1920x1080 screen and a 160 px
		// button, 1920/160*2 = 24, so the circle grows to 3840 px and covers the screen from
		// anywhere.
		return Math.max((float) dm.heightPixels, (float) dm.widthPixels) / buttonSize * 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.xiuxiulayout, null);
	}

	@Override
	public void onClick(final View view) {
		// Without a connection, the Wi-Fi login screen is opened from the tap point and a toast
		// asks the user to turn Wi-Fi on; no item is shown.
		if (!WifiUtils.isNetworkConnected(getActivity())) {
			if (Build.VERSION.SDK_INT >= 11) {
				int[] coords = new int[2];
				view.getLocationOnScreen(coords);
				coords[0] += view.getWidth() / 2;
				RevealActivity.startReveal(coords, getActivity(),
						"wifilogin");
				getActivity().overridePendingTransition(0, 0);
			} else {
				WiFiToolsActivity.start(getActivity(), "wifilogin");
			}
			BestToast.showToast(getActivity(),
					R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
		} else {

			// Stopping first makes a repeated tap restart the sound from the beginning.
			if (soundPlayer.isPlaying()) {
				soundPlayer.stop();
			}
			soundPlayer.start();
			// Blocks further taps until resetBackground re-enables this view.
			view.setEnabled(false);
			if (maxScale <= 0) {
				maxScale = computeScale();
			}
			// API 12 and later use the view's property animator; older versions play the
			// wave_scale animation resource.
			if (Build.VERSION.SDK_INT >= 12) {
				backgroundView.animate().scaleX(maxScale).scaleY(maxScale)
						.setInterpolator(new AccelerateDecelerateInterpolator())
						.setDuration(300);
				// This listener stays on the animator until resetBackground replaces it with null.
				backgroundView.animate().setListener(
						new XiuXiuAnimatorListener(this, view));
			} else {
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.wave_scale);
				anim.setAnimationListener(new WaveEndListener(this, view));
				backgroundView.startAnimation(anim);
			}
			// The cache is read on every tap. With three items stored, the first tap shows one and
			// saves two; after three taps the file holds a zero count, and the fourth tap fetches
			// from the server.
			xiuList = loadXiuList("xiuxiu.wifi", getContext());
			if (xiuList == null || (xiuList != null && xiuList.size() == 0)) {
				WebApi.getXiuXiu(getContext(), this, appKey);
			} else {
				showItemDialog(xiuList.poll());
				saveXiuList(xiuList, "xiuxiu.wifi", getContext());
			}
		}
	}

	final void applyRoundBackground() {
		GradientDrawable drawable = new GradientDrawable();
		// Half the button size as the radius turns the square drawable into a circle: 160 px gives
		// 80.
		drawable.setCornerRadius(getResources().getDimensionPixelSize(
				R.dimen.button_size) / 2);
		drawable.setColor(getResources().getColor(R.color.actionbar_bg));
		// The default colour is set first, and SkinApplier is applied to the drawable afterwards.
		SkinApplier.applyGradientColor(drawable);
		drawable.setSize(getResources().getDimensionPixelSize(
				R.dimen.button_size), getResources().getDimensionPixelSize(
				R.dimen.button_size));
		// setBackground exists only from API 16; older versions use the older setter.
		if (Build.VERSION.SDK_INT >= 16) {
			backgroundView.setBackground(drawable);
		} else {
			backgroundView.setBackgroundDrawable(drawable);
		}
	}

	// Shrinks the background back to its normal size and re-enables the clicked view
	final void resetBackground(View view) {
		// Uses the same API 12 split as onClick, so it undoes whichever kind of animation was
		// started.
		if (Build.VERSION.SDK_INT >= 12) {
			backgroundView.animate().scaleX(1.0F).scaleY(1.0F)
					.setInterpolator(new OvershootInterpolator())
					.setDuration(300);
			// Removes the listener set in onClick, so the end of this shrink does not trigger it
			// again.
			backgroundView.animate().setListener(null);
		} else {
			getResources().getDimensionPixelSize(R.dimen.button_size);
			// Below API 12 the view animation's listener is cleared, and the round drawable is
			// rebuilt and set again, with no shrink animation.
			backgroundView.getAnimation().setAnimationListener(null);
			applyRoundBackground();
		}
		view.setEnabled(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void onItemsChanged(ResultQueue xlist) {
		// A null batch is ignored. Otherwise the head is shown if present and the rest replaces
		// the cache file; an empty batch still overwrites the file with a zero count.
		if (xlist != null) {
			final LinkItem xitem = xlist.poll();
			if (xitem != null) {
				showItemDialog(xitem);
			}
			saveXiuList(xlist, "xiuxiu.wifi", getContext());
		}

	}

	/**
	 * Reads the format saveXiuList writes: an int count followed by that many serialized objects.
	 * Any exception (no file, an empty file, or a class that cannot be read) drops items already
	 * read and returns an empty queue, so the result is never null.
	 */
	private static ResultQueue loadXiuList(String fileName, Context activity) {
		ResultQueue result;
		if (activity == null) {
			result = new ResultQueue();
		} else {
			ObjectInputStream inputStream = null;
			FileInputStream fileStream = null;
			try {
				result = new ResultQueue();
				fileStream = new FileInputStream(new File(activity.getFilesDir(), fileName));
				inputStream = new ObjectInputStream(fileStream);
				final int count = inputStream.readInt();
				for (int i = 0; i < count; i++) {
					final Object item = inputStream.readObject();
					// Objects that are not LinkItems, including nulls, are skipped but still count
					// toward the stored total.
					if (item != null && item instanceof LinkItem) {
						result.add((LinkItem) item);
					}
				}
			} catch (Exception e) {
				Log.e("Exception", "Exception", e);
				result = new ResultQueue();
			} finally {
				// Closing the object stream also closes the file stream under it; the file stream
				// is closed directly only when the object stream was never created.
				try {
					if (inputStream != null) {
						inputStream.close();
					} else if (fileStream != null) {
						fileStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Replaces the whole file in private mode with the queue's size followed by each item from
	 * getItems, so the size must match the item count for loadXiuList to read it back. A null
	 * context writes nothing, and errors are only logged.
	 */
	private static void saveXiuList(ResultQueue queue, String fileName,
	                                Context activity) {
		if (activity != null) {
			ObjectOutputStream outputStream = null;
			try {
				outputStream = new ObjectOutputStream(activity.openFileOutput(
						fileName, Context.MODE_PRIVATE));
				outputStream.writeInt(queue.size());
				Vector<LinkItem> xitems = queue.getItems();
				for (Object item : xitems) {
					outputStream.writeObject(item);
				}
				outputStream.flush();
			} catch (Exception e) {
				Log.e("Exception", "Exception", e);
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void showItemDialog(LinkItem item) {
		// Types 1 to 3 get a text dialog, 6 a web view with title and content, 4 and 5 a web view
		// with media; any other type shows nothing.
		if (item.getType() == 1 || item.getType() == 2
				|| item.getType() == 3) {
			String message = "";
			if (item.getType() == 1) {
				// Type 1 shows the title and types 2 and 3 the content, rendered by Html.fromHtml
				// as styled text.
				message = item.getTitle();
			} else if (item.getType() == 2
					|| item.getType() == 3) {
				message = item.getContent();
			}
			new MaterialDialog.Builder(getContext())
					.content(Html.fromHtml(message))
					.positiveText(R.string.browse)
					.negativeText(R.string.cancel)
					.callback(new XiuXiuOpenBrowserCallback(this, item))
					.show();
		} else if (item.getType() == 6) {
			try {
				View payview = LayoutInflater.from(getActivity())
						.inflate(R.layout.webviewdialoglayout, null);
				WebView payWebView = (WebView) payview
						.findViewById(R.id.payWebView);
				// Both web-view dialogs use the same settings: JavaScript, database and DOM
				// storage, and wide-viewport overview layout.
				payWebView.getSettings().setJavaScriptEnabled(true);
				payWebView.getSettings().setDatabaseEnabled(true);
				payWebView.getSettings().setDomStorageEnabled(true);
				payWebView.getSettings().setLoadWithOverviewMode(true);
				payWebView.getSettings().setBuiltInZoomControls(false);
				payWebView.getSettings().setUseWideViewPort(true);
				payWebView.getSettings().setAppCacheEnabled(true);
				ProgressBar progressBar = (ProgressBar) payview
						.findViewById(R.id.load_progressBar);
				XiuXiuUrlOverrideClient webClient = new XiuXiuUrlOverrideClient(
						this);
				XiuXiuChromeClient chromeClient = new XiuXiuChromeClient(
						this, progressBar);
				payWebView.setWebViewClient(webClient);
				payWebView.setWebChromeClient(chromeClient);
				// The two %s placeholders take the title and then the content. Values passed as
				// format arguments are not parsed, so percent signs in them need no escaping.
				String htmlTemplate = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd]\">"
						+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
						+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; user-scalable=yes;\" />"
						+ "<title>%s</title>"
						+ "</head>"
						+ "<body>" + "%s" + "</body>" + "</html>";
				String result = String.format(htmlTemplate, item.getTitle(), item.getContent());
				// Loads the page from a string with an empty base URL and no history URL.
				payWebView.loadDataWithBaseURL("", result, "text/html", "UTF-8",
						null);
				MaterialDialog payDialog = new MaterialDialog.Builder(getActivity()).customView(payview, false).positiveText(R.string.browse).title(item.getTitle())
						.negativeText(R.string.cancel).callback(new XiuXiuBrowserDialogCallback(this,
								payWebView, item)).build();
				// Only the buttons or the back key can close it; cancelling hands the web view to
				// XiuXiuCancelListener.
				payDialog.setCanceledOnTouchOutside(false);
				payDialog.setOnCancelListener(new XiuXiuCancelListener(this,
						payWebView));
				payDialog.show();
			} catch (Exception e) {
				// the item is skipped when its dialog cannot be built
			}
		} else if (item.getType() == 4
				|| item.getType() == 5) {
			View payview = LayoutInflater.from(getActivity()).inflate(R.layout.webviewdialoglayout, null);
			WebView payWebView = (WebView) payview
					.findViewById(R.id.payWebView);
			payWebView.getSettings().setJavaScriptEnabled(true);
			payWebView.getSettings().setDatabaseEnabled(true);
			payWebView.getSettings().setDomStorageEnabled(true);
			payWebView.getSettings().setLoadWithOverviewMode(true);
			payWebView.getSettings().setBuiltInZoomControls(false);
			payWebView.getSettings().setUseWideViewPort(true);
			payWebView.getSettings().setAppCacheEnabled(true);
			ProgressBar progressBar = (ProgressBar) payview
					.findViewById(R.id.load_progressBar);
			// Types 4 and 5 use different client classes from type 6.
			XiuXiuLinkWebViewClient xiuWebClient = new XiuXiuLinkWebViewClient(
					this);
			ProgressWebChromeClient chromeClient = new ProgressWebChromeClient(
					this, progressBar);
			payWebView.setWebViewClient(xiuWebClient);
			payWebView.setWebChromeClient(chromeClient);
			String htmlTemplate;
			// Type 4 shows the content above an image loaded from the item URL, which hides itself
			// if it fails to load. The template's own percent sign is written as %% because
			// String.format parses the template, while the 100% inside the argument is left alone.
			if (item.getType() == 4) {
				htmlTemplate = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd]\">"
						+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
						+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; user-scalable=yes;\" />"
						+ "<title></title>"
						+ "</head>"
						+ "<body>"
						+ "%s"
						+ "</body><script type=\"text/javascript\">function setIframeHeight() {var ifrm = document.getElementById(\"iframevideo\");var doc = document; var body = doc.body, html = doc.documentElement;var width = Math.max( body.scrollWidth, body.offsetWidth, html.clientWidth, html.scrollWidth, html.offsetWidth );if(width>500){ifrm.style.width = \"500px\";ifrm.style.height = \"370px\";}else{ifrm.style.width = \"99%%\";}}</script>"
						+ "</html>";
				String result = String
						.format(htmlTemplate,
								"<div style=\"margin-bottom:10px\" >"
										+ item.getContent()
										+ "</div>"
										+ "<img onerror=\"this.style.display='none'\" style=\"max-width:100%;height:auto\" src=\""
										+ item.getUrl() + "\" />");
				payWebView.loadDataWithBaseURL("", result, "text/html", "UTF-8",
						null);
			} else if (!StringUtils.isEmpty(item.getUrl())) {
				// URLs containing either of two embedded-player prefixes go into an iframe that
				// setIframeHeight sizes on load: 500x370 px when the page is wider than 500 px,
				// else 99% width. Any other URL plays in an HTML video element with controls.
				boolean useVideoTag = !item.getUrl().contains(
						"http://v.qq.com/iframe/player.html")
						&& !item.getUrl().contains("http://player.youku.com/embed");
				if (useVideoTag) {
					htmlTemplate = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd]\">"
							+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
							+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; user-scalable=yes;\" />"
							+ "<title></title>"
							+ "</head>"
							+ "<body>"
							+ "%s"
							+ "</body><script type=\"text/javascript\">function setIframeHeight() {var ifrm = document.getElementById(\"iframevideo\");var doc = document; var body = doc.body, html = doc.documentElement;var width = Math.max( body.scrollWidth, body.offsetWidth, html.clientWidth, html.scrollWidth, html.offsetWidth );if(width>500){ifrm.style.width = \"500px\";ifrm.style.height = \"370px\";}else{ifrm.style.width = \"99%%\";}}</script>"
							+ "</html>";
					String result = String
							.format(htmlTemplate,
									"<div class=\"text-center\"><video style=\"max-width:100%;height:auto\" src=\""
											+ item.getUrl()
											+ "\" controls=\"controls\"></video></div><div style=\"margin-bottom:10px\" >"
											+ item.getContent() + "</div>");
					payWebView.loadDataWithBaseURL("", result, "text/html",
							"UTF-8", null);
				} else {
					htmlTemplate = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd]\">"
							+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
							+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; user-scalable=yes;\" />"
							+ "<title></title>"
							+ "</head>"
							+ "<body>"
							+ "%s"
							+ "</body><script type=\"text/javascript\">function setIframeHeight() {var ifrm = document.getElementById(\"iframevideo\");var doc = document; var body = doc.body, html = doc.documentElement;var width = Math.max( body.scrollWidth, body.offsetWidth, html.clientWidth, html.scrollWidth, html.offsetWidth );if(width>500){ifrm.style.width = \"500px\";ifrm.style.height = \"370px\";}else{ifrm.style.width = \"99%%\";}}</script>"
							+ "</html>";
					String result = String
							.format(htmlTemplate,
									"<div class=\"text-center\"><iframe name=\"iframevideo\" id=\"iframevideo\" frameborder=\"0\" src=\""
											+ item.getUrl()
											+ "\" allowfullscreen=\"true\" onLoad=\"setIframeHeight()\"></iframe></div><div style=\"margin-bottom:10px\" >"
											+ item.getContent() + "</div>");
					payWebView.loadDataWithBaseURL("", result, "text/html",
							"UTF-8", null);
				}
			}
			// Unlike the type 6 dialog, this one has no title; cancelling it hands the web view to
			// WebViewCancelListener.
			MaterialDialog payDialog = new MaterialDialog.Builder(getActivity()).customView(payview, false).positiveText(R.string.browse)
					.negativeText(R.string.cancel).callback(new WebDialogCallback(this, payWebView,
											item)).build();
			payDialog.setCanceledOnTouchOutside(false);
			payDialog.setOnCancelListener(new WebViewCancelListener(this,
					payWebView));
			payDialog.show();
		}

	}

	@Override
	public final void onCountChanged(int count) {
		// Only codes 3 (system time error, long toast) and 0 (failure) give feedback; other counts
		// are silent.
		if (count == 3) {
			BestToast.showToast(getContext(), R.string.system_time_error, Toast.LENGTH_LONG);
		} else if (count == 0) {
			BestToast.showToast(getContext(),
					getString(R.string.failure), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public final void onIndexSelected(int index) {
		// 1 shows the publish label in double quotes followed by the success text, 2 already
		// published, 3 a system-time error, 4 and 5 the two permission messages, 0 failure; any
		// other index shows nothing.
		if (index == 1) {
			BestToast.showToast(
					getContext(),
					"\"" + getString(R.string.publish) + "\""
							+ getString(R.string.success), Toast.LENGTH_SHORT);
		} else if (index == 2) {
			BestToast.showToast(getContext(),
					getString(R.string.it_has_been_published), Toast.LENGTH_SHORT);
		} else if (index == 3) {
			BestToast.showToast(getContext(), R.string.system_time_error, Toast.LENGTH_LONG);
		} else if (index == 4) {
			BestToast.showToast(getContext(), R.string.no_permissions_can_not_find_you, Toast.LENGTH_LONG);

		} else if (index == 5) {
			BestToast.showToast(getContext(), R.string.no_permissions_protect_me_from_you, Toast.LENGTH_LONG);

		} else if (index == 0) {
			BestToast.showToast(getContext(),
					getString(R.string.failure), Toast.LENGTH_SHORT);
		}
	}

}
