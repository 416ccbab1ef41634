/*
 * Shows web pages and connects them with the app's Wi-Fi features. onCreate reads the intent's
 * extras, installs the clients and the two script interfaces, registers a network receiver, and
 * passes the given text to openTyped. openTyped either loads an address or shows a page of search
 * links. Loads go through loadUrl, which sets url and currentUrl before posting the load to the
 * WebView. An error or a disconnect sets needReload, and reloadPage clears it and posts the
 * current address again. A download runs a SkinDownloader on its own thread, whose callbacks reach
 * the UI through handler as message codes 4 to 7.
 */
package com.jalnerix.gui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.callback.IndexListener;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.common.MimeUtils;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinDownloadListener;
import com.jalnerix.config.SkinDownloader;
import com.jalnerix.net.server.PageBuilder;
import com.jalnerix.util.AdBlocker;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

import org.apache.commons.validator.routines.UrlValidator;

import java.io.File;
import java.util.Collections;

/**
 * The in-app browser. It opens the address it is given (or links searches for the text), shows
 * the page's title and progress, blocks ad hosts, offers the saved key of the Wi-Fi whose login
 * page it shows (a shared hotspot's page counts as a visit to it), and gives pages two JavaScript
 * interfaces: a Wi-Fi key lookup and toasts. A file the page offers, such as a skin, is downloaded
 * into the skin folder. A signed-in user can publish the page, or a post of their own, to the feed;
 * a full-screen video closes when it ends.
 */
public class BrowserActivity extends BestActionBarActivity implements IndexListener, DownloadListener,
        SkinDownloadListener {

    WebView webView;
    TextView titleView;
    ProgressBar progressBar;
    View progressView;
    View keyButton;
    Dialog loadingDialog;
    Dialog progressDialog;
    SkinDownloader loadTask;
    SkinDownloader progressTask;
    /**
     * Only http and https count as addresses; any other scheme sends the text to the search page.
     */
    final UrlValidator urlValidator = new UrlValidator(new String[]{"http", "https"});
    /**
     * Takes two values: the escaped text as the heading and the search links as the body.
     */
    final String errorTemplate = "<html><body><h3>%s</h3><p>%s</p></body></html>";
    /**
     * Receives the download thread's messages so the dialogs are updated on the UI thread.
     */
    final Handler handler = new BrowserHandler(this);

    String url;
    String homeUrl;
    String currentUrl;
    String referrerUrl;
    String pageUrl;
    String pageTitle;
    float pageScale;
    boolean adBlockEnabled;
    boolean jalnerixPage;
    boolean needReload;
    /**
     * Set from the intent; while false, the key button stays hidden even when a key is known.
     */
    boolean canAutoFill;
    WifiManager wifiManager;
    ScanResult matchedResult;
    String password;
    String keyText;
    /**
     * Filled by showPublishDialog: postTargetId holds the user id, postTargetName the stored user
     * token and postTargetExtra the login token.
     */
    int postTargetId;
    String postTargetName;
    String postTargetExtra;

    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final NetworkStateReceiver networkReceiver = new NetworkStateReceiver(this);

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browserlayout);
        webView = (WebView) findViewById(R.id.payWebView);
        titleView = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.load_progressBar);
        progressView = findViewById(R.id.progressContainer);
        keyButton = findViewById(R.id.keyImage);
        customViewContainer = (FrameLayout) findViewById(R.id.contentPanel);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Runs before any page loads, so the first page already follows the JavaScript and image
        // preferences.
        applySettings();
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        // These are the names a page's scripts use: window.wifikey and window.wifi.
        webView.addJavascriptInterface(new WebViewJavaScriptKeyInterface(this), "wifikey");
        webView.addJavascriptInterface(new WiFiWebViewJavaScriptInterface(this), "wifi");
        webView.setDownloadListener(this);
        keyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillKey();
            }
        });

        // An intent without extras gets an empty bundle, so each lookup below returns its default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        canAutoFill = extras.getBoolean(Constants.EXTRA_HAS_PASSWORD, false);
        ScanResult scanResult = extras.getParcelable(Constants.EXTRA_SCAN_RESULT);
        // The key is offered only when the flag is set and a scan result came with it.
        if (canAutoFill && scanResult != null) {
            matchedResult = scanResult;
            keyText = extras.getString(Constants.EXTRA_PASSWORD);
            onWifiMatched();
        }
        int hotspotId = extras.getInt(Constants.EXTRA_HOTSPOT_ID, 0);
        // A positive hotspot id counts this opening as a visit to that hotspot.
        if (hotspotId > 0) {
            WebApi.postBrowseRate(getBaseContext(), hotspotId);
        }
        String address = extras.getString(Constants.EXTRA_URL);
        if (StringUtils.isEmpty(address)) {
            // Text shared from another app arrives as EXTRA_TEXT and is opened the same way.
            address = extras.getString(Intent.EXTRA_TEXT);
        }
        // Keeps the text as given, before openTyped adds any scheme.
        homeUrl = address;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
        // With no address the WebView stays blank.
        if (!StringUtils.isEmpty(address)) {
            openTyped(address);
        }
    }

    /** Back from the browser's own settings screen, its changes hold in this browser at once. */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so on the first start the settings are applied twice.
        applySettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applySettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        adBlockEnabled = prefs.getBoolean("preference_browser_adblock", true);
        if (adBlockEnabled) {
            // The blocked host list is loaded only while blocking is on.
            AdBlocker.loadBlockedHosts();
        }
        webView.getSettings().setJavaScriptEnabled(prefs.getBoolean("preference_browser_javascript", true));
        // The preference says "no images", so its value is inverted here.
        webView.getSettings().setLoadsImagesAutomatically(!prefs.getBoolean("preference_browser_noimages", false));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the WebView is destroyed and before super.onDestroy.
        unregisterReceiver(networkReceiver);
        webView.destroy();
        super.onDestroy();
    }

    /** Opens a typed address, or offers searches for the text when it is no address. */
    void openTyped(String text) {
        String address = text.trim();
        if (!urlValidator.isValid(address) && urlValidator.isValid("http://" + address) && !address.contains(" ")
                && address.contains(".")) {
            address = "http://" + address;
        }
        if (urlValidator.isValid(address)) {
            loadUrl(address);
        } else {
            // words get links to search sites; a number, to shops and the parcel lookup
            webView.loadDataWithBaseURL("", String.format(errorTemplate, TextUtils.htmlEncode(address),
                    PageBuilder.buildSearchLinks(address, this)), "text/html", "UTF-8", null);
        }
    }

    void loadUrl(String address) {
        url = address;
        currentUrl = address;
        jalnerixPage = false;
        // The load is posted to the WebView rather than run here, after url and currentUrl are set
        // and jalnerixPage is cleared.
        webView.post(new LoadUrlTask(this));
    }

    /** Loads the address with the referrer it came from. */
    void loadWithReferrer(String address, String referrer) {
        if (StringUtils.isEmpty(referrer)) {
            loadUrl(address);
        } else {
            url = address;
            currentUrl = address;
            webView.loadUrl(address, Collections.singletonMap("Referer", referrer));
        }
    }

    /** An error page is showing: reload once the network is back. */
    void onPageError() {
        needReload = true;
    }

    void reloadPage() {
        // The flag is cleared before the reload, so a single recovery triggers one reload.
        needReload = false;
        // When nothing has been loaded yet there is nothing to reload.
        if (!StringUtils.isEmpty(currentUrl)) {
            webView.post(new LoadCurrentUrlTask(this));
        }
    }

    void refresh() {
        webView.reload();
    }

    void updateWifiState(NetworkInfo.DetailedState state) {
        // Only DISCONNECTED sets the flag; any other state leaves it unchanged.
        if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            needReload = true;
        }
    }

    /** A URL from the page's worker: open it; an empty one just stops the progress. */
    void handleUrl(String address) {
        if (StringUtils.isEmpty(address)) {
            onEmptyMessage();
        } else {
            loadUrl(address);
        }
    }

    void onEmptyMessage() {
        progressBar.setVisibility(View.GONE);
    }

    void onProgressHidden() {
        progressBar.setProgress(0);
    }

    void onPlaybackComplete() {
        hideCustomView();
    }

    /** Opens the address in another app, or with data, as that app's type. */
    void openUrlWithData(String type, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without a type only the data is set; with one, setDataAndType sets both together.
        if (StringUtils.isEmpty(type)) {
            intent.setData(Uri.parse(address));
        } else {
            intent.setDataAndType(Uri.parse(address), type);
        }
        try {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            BestToast.showToast(this, R.string.failure, Toast.LENGTH_SHORT);
        }
    }

    void openFile(File file) {
        // The type comes from the file name's extension; an unknown one falls back to
        // application/octet-stream.
        openUrlWithData(MimeUtils.getInstance().getMimeType(MimeUtils.getExtension(file.getName())),
                Uri.fromFile(file).toString());
    }

    void deleteFile(File file) {
        WebApi.deleteFileSafely(file);
    }

    void copyPageUrl() {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(pageTitle, pageUrl));
        BestToast.showToast(this, R.string.success, Toast.LENGTH_SHORT);
    }

    /** Publishes a post for the user: title, text, address and its kind. */
    void postEntry(String title, String content, String address, int userId, String userToken, String loginToken,
            int type) {
        // This activity is passed as the IndexListener, and the locale code is sent with the post.
        WebApi.postXiuXiu(getBaseContext(), title, content, address, type, this, userId, userToken, loginToken,
                WifiUtils.getLocaleCode());
    }

    /** The publish dialog: this page as a bookmark, or a text, HTML, picture, video or note; sign in first. */
    private void showPublishDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        postTargetId = WifiUtils.getUserIdFromPrefs(prefs);
        // Ids of 10000 and below are treated as not signed in, and the login screen opens instead
        // of the dialog.
        if (postTargetId <= 10000) {
            WiFiToolsActivity.start(this, "login");
            return;
        }
        postTargetName = prefs.getString("usertoken", "");
        postTargetExtra = prefs.getString("logintoken", "");
        View view = LayoutInflater.from(this).inflate(R.layout.pubilshxiulayout, null);
        EditText titleInput = (EditText) view.findViewById(R.id.titleEditText);
        EditText contentInput = (EditText) view.findViewById(R.id.contentEditText);
        EditText urlInput = (EditText) view.findViewById(R.id.urlEditText);
        Spinner typeSpinner = (Spinner) view.findViewById(R.id.publicSpinner);
        typeSpinner.setVisibility(View.VISIBLE);
        // The kinds come from the browser_xiu array; InsertTypeListener receives the inputs and
        // their layouts so it can show the fields each kind needs.
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.browser_xiu,
                android.R.layout.simple_spinner_dropdown_item));
        typeSpinner.setOnItemSelectedListener(new InsertTypeListener(this, contentInput, urlInput, titleInput,
                view.findViewById(R.id.titleLayout), view.findViewById(R.id.contentLayout),
                view.findViewById(R.id.urlLayout)));
        new MaterialDialog.Builder(this).title(R.string.publish_xiu).customView(view, true)
                .positiveText(R.string.publish).negativeText(R.string.cancel)
                .callback(new InsertDialogCallback(this, typeSpinner, contentInput, urlInput, titleInput)).show();
    }

    @Override
    public void onDownloadStart(String address, String userAgent, String disposition, String mimeType, long length) {
        // The dialog opens before the download starts; cancelling it goes to
        // BrowserCancelListener.
        loadingDialog = new Dialog(this, R.style.DimDialog);
        loadingDialog.setContentView(R.layout.loadinglayout);
        ((TextView) loadingDialog.findViewById(R.id.loadingText)).setText(R.string.download);
        loadingDialog.setOnCancelListener(new BrowserCancelListener(this));
        loadingDialog.show();
        // The file name is guessed from the address, the content disposition and the MIME type.
        loadTask = new SkinDownloader(address, URLUtil.guessFileName(address, disposition, mimeType), this);
        // The download runs on its own thread, so the four callbacks below arrive off the UI
        // thread.
        new Thread(loadTask).start();
    }

    @Override
    public void onContentLength(int length) {
        // Each callback forwards its value to handler under its own code: 4 length, 5 progress, 6
        // error, 7 the finished file.
        HandlerMessages.sendMessageWithArg(handler, 4, length);
    }

    @Override
    public void onProgress(int progress) {
        HandlerMessages.sendMessageWithArg(handler, 5, progress);
    }

    @Override
    public void onDownloadError(int errorCode) {
        HandlerMessages.sendMessageWithArg(handler, 6, errorCode);
    }

    @Override
    public void onDownloadComplete(File path) {
        HandlerMessages.sendMessageWithObject(handler, 7, path);
    }

    @Override
    public void onIndexSelected(int responseCode) {
        // A response code of 1 means the post was published; any other code shows failure.
        BestToast.showToast(this, responseCode == 1 ? R.string.it_has_been_published : R.string.failure, Toast.LENGTH_SHORT);
    }

    /** The page is the login page of a Wi-Fi with a known key: offer to fill it in. */
    void onWifiMatched() {
        // The button shows only when auto-fill is allowed and the key is non-empty, so a later
        // match without a key hides it again.
        keyButton.setVisibility(canAutoFill && !StringUtils.isEmpty(keyText) ? View.VISIBLE : View.GONE);
    }

    private void fillKey() {
        // Backslashes are doubled first so the escapes added after them are not doubled too.
        // Quotes and line breaks are escaped for the single-quoted script string, and % becomes
        // %25 because a javascript: URL is percent-decoded. For example, a'b% becomes a\'b%25.
        String key = keyText.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "%25");
        // Writes the key into every password field on the page.
        webView.loadUrl("javascript:(function(){var f=document.querySelectorAll('input[type=password]');"
                + "for(var i=0;i<f.length;i++){f[i].value='" + key + "';}})()");
    }

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        customViewCallback = callback;
        // A VideoView is found only when the full-screen view is a FrameLayout whose focused child
        // is one; otherwise no end-of-video listener is set.
        View video = view instanceof FrameLayout ? ((FrameLayout) view).getFocusedChild() : null;
        if (video instanceof VideoView) {
            // One listener handles both the end of playback and a playback error.
            PlaybackListener listener = new PlaybackListener(this, (byte) 0);
            ((VideoView) video).setOnCompletionListener(listener);
            ((VideoView) video).setOnErrorListener(listener);
        }
        customViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        customViewContainer.setVisibility(View.VISIBLE);
        // The WebView is hidden while the full-screen view fills the container.
        webView.setVisibility(View.GONE);
    }

    void hideCustomView() {
        // The callback is told once and then cleared, so a second hide does not call it again.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        customViewContainer.removeAllViews();
        customViewContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.xiuxiumenu, menu);
        MenuItemClickListener listener = new MenuItemClickListener(this);
        // Items 1 to 3 go to MenuItemClickListener; item 4 has no listener, so it reaches
        // onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.pull_refresh).setOnMenuItemClickListener(listener);
        menu.add(0, 2, 0, R.string.browse).setOnMenuItemClickListener(listener);
        menu.add(0, 3, 0, R.string.copy).setOnMenuItemClickListener(listener);
        menu.add(0, 4, 0, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_xiu) {
            showPublishDialog();
            return true;
        } else if (item.getItemId() == 4) {
            BrowserSettingsActivity.launch(this, "browsersettings");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** What a page can ask about the Wi-Fi: window.wifikey.match(bssid, ssid, password, key). */
    public static class WebViewJavaScriptKeyInterface {
        final BrowserActivity browser;

        WebViewJavaScriptKeyInterface(BrowserActivity browser) {
            this.browser = browser;
        }

        @JavascriptInterface
        public void match(String bssid, String ssid, String password, String key) {
            // Script calls run on a WebView thread, so the match is handed to the UI thread.
            browser.runOnUiThread(new WifiMatchTask(this, bssid, ssid, password, key));
        }
    }

    /** Toasts for pages: window.wifi.toast(message). */
    public static class WiFiWebViewJavaScriptInterface {
        final BrowserActivity browser;

        WiFiWebViewJavaScriptInterface(BrowserActivity browser) {
            this.browser = browser;
        }

        @JavascriptInterface
        public void toast(String message) {
            // The toast is posted to the UI thread for the same reason as match.
            browser.runOnUiThread(new ToastTask(this, message));
        }
    }
}
