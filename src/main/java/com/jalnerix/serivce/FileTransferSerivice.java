/*
 * Runs the file transfer server, a clipboard listener and a Wi-Fi state receiver for as long as
 * the service lives. onCreate starts a TransferServer on the primary port and, if that throws
 * IOException, retries on the fallback port. It records the port in use in
 * Constants.usingFallbackPort and asks both fragments to refresh their link text. onDestroy undoes
 * the registrations, stops the server and broadcasts a UI refresh.
 */
package com.jalnerix.serivce;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import com.jalnerix.Constants;
import com.jalnerix.crash.CrashReporter;
import com.jalnerix.gui.fragment.ClipboardFragment;
import com.jalnerix.gui.fragment.WiFiTransferFragment;
import com.jalnerix.net.server.TransferServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//文件服务
public class FileTransferSerivice extends Service
{
    /**
     * A single binder instance, built around this service, is returned to every client that binds.
     */
    private final IBinder binder = new FileTransferBinder(this);
    private TransferServer fileServer;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private IntentFilter clipboardFilter;
    File historyFile;
    /**
     * Typed as Object and cast at each use; it stays null below API 14, which the null check in
     * onDestroy relies on.
     */
    Object clipboardManager;
    WifiManager wifiManager;
    private Object clipboardListener;

    private BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    @Override
    public void onCreate()
    {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter
                .getInstance());
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        // Despite its name, the filter holds only the Wi-Fi state changed action; it is what
        // wifiStateReceiver is registered with further down.
        clipboardFilter = new IntentFilter();
        clipboardFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        historyFile = new File(getExternalFilesDir(null), "clipboard-history.txt");

        // The primary-clip listener API exists only from API 14, so the listener is neither
        // created nor added on older versions.
        if (Build.VERSION.SDK_INT >= 14) {
            clipboardManager = getSystemService(CLIPBOARD_SERVICE);
            clipboardListener = new ClipboardListener(this);
            ((ClipboardManager) clipboardManager).addPrimaryClipChangedListener(
                    (OnPrimaryClipChangedListener) clipboardListener);
        }

        //启动服务器，主端口失败时改用备用端口
        try
        {
            fileServer = new TransferServer(getBaseContext(),Constants.serverPort);
            fileServer.start();
            // Reset on success too, so the fragments go back to showing the primary port after an
            // earlier fallback.
            Constants.usingFallbackPort = false;
            WiFiTransferFragment.updateLinkText();
            ClipboardFragment.updateLinkText();
        }
        catch (IOException e1)
        {
            try
            {
                fileServer = new TransferServer(getBaseContext(),Constants.fallbackServerPort);
                fileServer.start();
                Constants.usingFallbackPort = true;
                WiFiTransferFragment.updateLinkText();
                ClipboardFragment.updateLinkText();
            }
            catch (Exception e2)
            {
                Constants.usingFallbackPort = false;
                WiFiTransferFragment.updateLinkText();
                ClipboardFragment.updateLinkText();
            }
        }

        // Registration errors are swallowed; onDestroy wraps its unregister the same way, which
        // also covers a receiver that never got registered.
        try
        {
            registerReceiver(wifiStateReceiver, clipboardFilter);
        }
        catch (Exception e2)
        {
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            unregisterReceiver(wifiStateReceiver);
        }
        catch (Exception e2)
        {
        }
        //停止服务器
        if (fileServer != null)
        {
            fileServer.stop();
        }

        // Guarded by the same API check as the add in onCreate, so removal happens only when a
        // listener was actually attached.
        if (clipboardManager != null && Build.VERSION.SDK_INT >= 14) {
            ((ClipboardManager) clipboardManager).removePrimaryClipChangedListener(
                    (OnPrimaryClipChangedListener) clipboardListener);
        }
        sendBroadcast(new Intent("com.jalnerix.transfer.action.refresh_ui"));
        System.gc();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

}
