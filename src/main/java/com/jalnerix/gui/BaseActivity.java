package com.jalnerix.gui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.R;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.callback.ToggleListener;
import com.jalnerix.common.DateUtils2;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.common.StringUtils;
import com.jalnerix.crash.CrashReporter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.update.ApkDownloader;
import com.jalnerix.update.AppInfo;
import com.jalnerix.update.DownloadListener;
import com.jalnerix.update.VersionCheckListener;
import com.jalnerix.update.VersionInfo;
import com.jalnerix.update.VersionInfoCallback;
import com.jalnerix.update.VersionInfoChecker;
import com.jalnerix.util.ScreenshotSharer;
import com.jalnerix.util.StatsReporter;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.util.Date;

/**
 * Activity基类，主要的原子功能都在这里
 */
public class BaseActivity extends BestActionBarActivity implements View.OnClickListener, ToggleListener, VersionInfoCallback, VersionCheckListener, DownloadListener {
    /**
     * Worker threads hand results to this handler through the listener callbacks below. It is
     * created with the activity, so it runs messages on the main thread. onDestroy empties its
     * queue.
     */
    protected Handler handler = new UpdateHandler(this);
    private Runnable backgroundTask = new ActivityRunnable(this);

    /**
     * 下载路径
     */
    String downloadDir;
    /**
     * 最新版本信息TextView
     */
    TextView latestVersionText;
    /**
     * 当前版本号TextView
     */
    TextView currentVersionText;
    /**
     * 更新信息TextView
     */
    TextView updateInfoText;
    /**
     * 包大小TextView
     */
    TextView sizeVersionText;
    /**
     * 包下载器
     */
    ApkDownloader downloadTask;
    /**
     * 下载线程
     */
    Thread downloadThread;
    /**
     * 下载进度条
     */
    ProgressBar downloadProgressBar;
    /**
     * 加载Dialog
     */
    Dialog loadingDialog;
    /**
     * 下载Dialog
     */
    MaterialDialog downloadDialog;

    /**
     * 版本检测
     */
    private VersionInfoChecker checkTask;
    /**
     * 版本检测线程
     */
    private Thread updateThread;
    /**
     * 上次检测版本的时间
     */
    private long updateTime;
    /**
     * 上次上报活跃的时间
     */
    private long updateAliveTime;

    /**
     * super.onCreate must stay first because it assigns preferences. The stored expired version is
     * compared with the installed version code, and an installed code of 0 skips the check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 下载路径
         */
        downloadDir = CrashReporter.getInstance().getLogDir();
        String versionDonwloadUrl = preferences.getString("versiondonwloadurl", "");
        int expiredVersion = preferences.getInt("expiredversion", 0);
        boolean daodao = preferences.getBoolean("daodao", false);
        int versionCode = AppInfo.getVersionCode(getBaseContext());
        // Example: expiredversion 12 with installed code 10 shows the dialog, while installed 12
        // does not. The default of 0 never exceeds a positive code, so nothing shows until
        // saveExpiredVersion has stored a value.
        if (versionCode != 0 && versionCode != 0 && expiredVersion > versionCode) {
            showExpiredDialog(versionDonwloadUrl);
        }
        // While daodao is true, the pirated-copy dialog is shown on every create.
        if (daodao) {
            onComplete();
        }
    }

    /**
     * Reporting and the automatic update check run only when a network is available and the model
     * name contains none of "virtual", "generic" or "emulator".
     */
    @Override
    protected void onStart() {
        super.onStart();
        // startTime lives on the application, so it is set once per process, by whichever activity
        // starts first.
        if (0L == JalneRixApplication.startTime) {
            JalneRixApplication.startTime = System.currentTimeMillis();
        }
        /**
         * 1.联网
         * 2.非模拟器
         */
        if (WifiUtils.isNetworkAvailable(getBaseContext())) {
            String productModels = SystemProperties.get("ro.product.model");
            if (null != productModels) {
                productModels = productModels.toLowerCase();
            }
            // A null or empty model passes all three tests and is treated as a device.
            if ((StringUtils.isEmpty(productModels) || !productModels.contains("virtual"))
                    && (StringUtils.isEmpty(productModels) || !productModels.contains("generic"))
                    && (StringUtils.isEmpty(productModels) || !productModels.contains("emulator"))) {
                // Until updateinfodata is true, only install stats are sent. onToggle with what 1
                // sets it, which enables the periodic branch.
                boolean reportData = preferences.getBoolean("updateinfodata", false);
                if (!reportData) {
                    StatsReporter.submitInstallStats(getBaseContext(), this);
                } else {
                    updateTime = preferences.getLong("updatetime", 0L);
                    updateAliveTime = preferences.getLong("updatealivetime", 0L);
                    // A stored 0 means the value was never saved. Seeding it with now starts the
                    // seven-day clock now instead of checking at once.
                    if (0L == updateTime) {
                        updateTime = System.currentTimeMillis();
                        saveUpdateTime(updateTime);
                    }
                    if (0L == updateAliveTime) {
                        updateAliveTime = System.currentTimeMillis();
                        saveUpdateAliveTime(updateAliveTime);
                    }
                    // The automatic check runs at most once per seven days. The time is saved as
                    // soon as the thread starts, whatever the check returns.
                    if (DateUtils2.daysBetween(new Date(System.currentTimeMillis()), new Date(updateTime)) >= 7) {
                        // This path uses setResultListener and shows no loading dialog, unlike
                        // checkForUpdate.
                        checkTask = new VersionInfoChecker(ApiEndpoints.VERSION_CHECK_URL, WifiUtils.getSignatureSha1(getBaseContext()), "Basetoken", WebApi.getBaseToken());
                        checkTask.setResultListener(this);
                        updateThread = new Thread(checkTask);
                        updateThread.start();
                        saveUpdateTime(System.currentTimeMillis());
                    }
                    // Alive stats go out when daysBetween is positive. They also go out when it is
                    // not but the stored time falls on another calendar day.
                    if (DateUtils2.daysBetween(new Date(System.currentTimeMillis()), new Date(updateAliveTime)) > 0) {
                        StatsReporter.submitAliveStats(getBaseContext(), this, preferences, 1);
                    } else if (!DateUtils2.isSameDay(new Date(System.currentTimeMillis()), new Date(updateAliveTime))) {
                        StatsReporter.submitAliveStats(getBaseContext(), this, preferences, 1);
                    }
                    // downloadDir is the crash log directory. Any files in it go to LogReaderTask
                    // on a new thread. A missing or empty directory, or a null listFiles result,
                    // starts nothing.
                    File file = new File(downloadDir);
                    if (file.isDirectory()) {
                        File[] children = file.listFiles();
                        if (null != children && 0 < children.length) {
                            new Thread(new LogReaderTask(this, children)).start();
                        }
                    }
                }
            }
        }
    }

    /**
     * The view fields are filled from the dialog's layout before the texts are set. The dialog is
     * shown only while the activity is not finishing, which avoids a window token error.
     */
    static void showUpdateDialog(BaseActivity activity, VersionInfo versionInfo) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.upgrade)
                .customView(R.layout.updateversioninfolayout, false).neutralText(R.string.later).positiveText(R.string.upgrade)
                .callback(new SessionDialogCallback(activity, versionInfo)).build();
        activity.updateInfoText = (TextView) dialog.findViewById(R.id.updateInfoText);
        activity.latestVersionText = (TextView) dialog.findViewById(R.id.latestVersionText);
        activity.currentVersionText = (TextView) dialog.findViewById(R.id.currentVersionText);
        activity.sizeVersionText = (TextView) dialog.findViewById(R.id.sizeVersionText);
        activity.latestVersionText.setText(String.format("V%s", versionInfo.getVersionName()));
        activity.currentVersionText.setText(String.format("V%s", AppInfo.getVersionName(activity.getBaseContext())));
        // 包大小无法解析时按1MB显示
        long size = 1048576L;
        try {
            size = Long.parseLong(versionInfo.getSize());
        } catch (Exception ex) {
        }
        activity.sizeVersionText.setText(Formatter.formatFileSize(activity.getBaseContext(), size));
        // Any Chinese locale, whatever its region, gets the zh text. Every other language gets the
        // default text.
        if ("zh".equals(activity.getResources().getConfiguration().locale.getLanguage())) {
            activity.updateInfoText.setText(versionInfo.getUpdateInfoZh());
        } else {
            activity.updateInfoText.setText(versionInfo.getUpdateInfo());
        }
        if (null != dialog && !dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    static void openExpiredDialog(BaseActivity activity, String url) {
        activity.showExpiredDialog(url);
    }

    /**
     * Only the upgrade button is offered, and the download url goes to UrlDialogCallback. The key
     * listener replaces the dialog's default key handling.
     */
    private void showExpiredDialog(String url){
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.upgrade).content(R.string.
                this_version_has_expired).positiveText(R.string.upgrade).callback(new UrlDialogCallback(this, url)).build();
        dialog.setOnKeyListener(new BackKeyListener(this));
        if (null != dialog && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    static void openPiratedDialog(BaseActivity activity) {
        activity.onComplete();
    }

    /**
     * 显示盗版提示Dialog
     */
    private void onComplete(){
        // Offers share and cancel, both routed to ExitDialogCallback.
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.failure).content(R.string.
                i_am_using_pirated_jalnerix).positiveText(R.string.share).negativeText(R.string.cancel).callback(new ExitDialogCallback(this)).build();
        dialog.setOnKeyListener(new ActivityBackKeyListener(this));
        if (null != dialog && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }

    }

    /**
     * The progress bar is looked up and reset to 0 before the download thread starts, so the first
     * progress message has a view to update. Tapping outside does not dismiss the dialog.
     */
    static void startDownload(BaseActivity activity, String url) {
        activity.downloadDialog = new MaterialDialog.Builder(activity).title(R.string.download)
                .customView(R.layout.downloaderprogresslayout, false).negativeText(R.string.cancel).callback(new DismissDialogCallback(activity))
                .cancelListener(new DismissCancelListener(activity)).build();
        activity.downloadDialog.setCanceledOnTouchOutside(false);
        activity.downloadProgressBar = (ProgressBar) activity.downloadDialog.findViewById(R.id.downloadProgressBar);
        activity.downloadTask = new ApkDownloader(activity.getBaseContext(), url, activity);
        activity.downloadProgressBar.setProgress(0);
        if (null != activity.downloadDialog && !activity.downloadDialog.isShowing() && !activity.isFinishing()) {
            activity.downloadDialog.show();
        }
        // The file name is set before the thread starts.
        activity.downloadTask.setFileName("jalnerix.apk");
        activity.downloadThread = new Thread(activity.downloadTask);
        activity.downloadThread.start();
    }

    /**
     * commit writes synchronously, so the value is stored before the next onStart reads it.
     */
    private void saveUpdateAliveTime(long timestamp){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("updatealivetime", timestamp);
        editor.commit();
    }

    static void recordUpdateTime(BaseActivity activity, long timestamp) {
        activity.saveUpdateTime(timestamp);
    }

    private void saveUpdateTime(long timestamp){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("updatetime", timestamp);
        editor.commit();
    }

    /**
     * Both keys are read by onCreate on the next creation, which can then show the expired dialog.
     */
    static void saveExpiredVersion(BaseActivity activity, int expiredVersion, String url) {
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putInt("expiredversion", expiredVersion);
        editor.putString("versiondonwloadurl", url);
        editor.commit();
    }

    /**
     * Manual check. With no network it shows only a toast. Otherwise it shows a loading dialog and
     * starts the checker with setCheckListener. The seven-day time is saved only if
     * onVersionInfo is called.
     */
    protected final void checkForUpdate() {
        if (!WifiUtils.isNetworkAvailable(getBaseContext())) {
            BestToast.showToast(getBaseContext(), R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
        } else {
            loadingDialog = new Dialog(this, R.style.DimDialog);
            loadingDialog.setContentView(R.layout.loadinglayout);
            TextView loadingTextView = (TextView) loadingDialog.findViewById(R.id.loadingText);
            loadingTextView.setText(R.string.checking_for_update);
            if (null != loadingDialog && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
            checkTask = new VersionInfoChecker(ApiEndpoints.VERSION_CHECK_URL, WifiUtils.getSignatureSha1(getBaseContext()), "Basetoken", WebApi.getBaseToken());
            checkTask.setCheckListener(this);
            updateThread = new Thread(checkTask);
            updateThread.start();
        }
    }


    /**
     * Each call starts a new thread running the same Runnable instance.
     */
    protected final void startBackgroundTask() {
        new Thread(backgroundTask).start();
    }

    static void shareApp(BaseActivity activity) {
        if (!activity.isFinishing()) {
            ScreenshotSharer.shareScreenshotText(activity, activity.getWindow().getDecorView(), activity.getString(R.string.share_info));
        }
    }

    static void sharePiratedNotice(BaseActivity activity) {
        if (!activity.isFinishing()) {
            ScreenshotSharer.shareScreenshotText(activity, activity.getWindow().getDecorView(),
                    activity.getString(R.string.i_am_using_pirated_jalnerix));
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * These callbacks run on the worker threads and only post to handler. The codes are 3 for the
     * file, 8 for a download error, 6 for the total length, 7 for progress, 1 for a check failure
     * and 2 for the version info of a manual check, 4 for that of the weekly one. The handler must
     * use the same codes.
     */
    @Override
    public final void onDownloaded(File apk) {
        HandlerMessages.sendMessageWithObject(handler, 3, apk);
    }

    @Override
    public final void onError(int errorCode) {
        HandlerMessages.sendMessageWithArg(handler, 8, errorCode);
    }

    @Override
    public final void onTotalLength(int length) {
        HandlerMessages.sendMessageWithArg(handler, 6, length);
    }

    @Override
    public final void onProgress(int progress) {
        HandlerMessages.sendMessageWithArg(handler, 7, progress);
    }

    @Override
    public final void onCheckFailed(int errorCode) {
        HandlerMessages.sendMessageWithArg(handler, 1, errorCode);
    }

    @Override
    public final void onVersionFound(VersionInfo versionInfo) {
        HandlerMessages.sendMessageWithObject(handler, 4, versionInfo);
    }

    /**
     * Also resets the seven-day timer, then posts code 2.
     */
    @Override
    public final void onVersionInfo(VersionInfo versionInfo) {
        saveUpdateTime(System.currentTimeMillis());
        HandlerMessages.sendMessageWithObject(handler, 2, versionInfo);
    }

    /**
     * what 1 also sets updateinfodata, turning on the periodic branch in onStart. turnonstore is
     * always written.
     */
    @Override
    public final void onToggle(int what, boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        if (what == 1) {
            editor.putBoolean("updateinfodata", true);
        }
        editor.putBoolean("turnonstore", enabled);
        editor.commit();
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // Stamping the alive time here keeps onStart from sending alive stats again the same day.
        saveUpdateAliveTime(System.currentTimeMillis());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("turnonstore", enabled);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != downloadDialog && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        // A null token removes every pending message, so results posted earlier are not delivered
        // to a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
