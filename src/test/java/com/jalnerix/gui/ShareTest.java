/*
 * Checks the app's own share chooser against share targets registered in Robolectric's package
 * manager. A tool screen's and the main screen's share menu items open a dialog whose grid lists
 * each activity that accepts an image send. Tapping an entry either starts that app directly with
 * the screenshot and text, or goes through the app's screens for WeChat, Weibo and QQ. Each tap is
 * checked through the next intent the application started, in order.
 */
package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.jalnerix.Await;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.model.ResolveEntry;
import com.jalnerix.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Sharing a screen: the app's chooser lists the phone's share targets; a plain app gets the
 * screenshot and text, WeChat goes through the SDK's entry screen, Weibo and QQ through their
 * stand-in SDKs: Weibo's hands the text to the Weibo app, QQ's answers with an error as QQ's SDK
 * does when QQ cannot be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ComponentName installShareTarget(String packageName, String activity) throws Exception {
        ComponentName target = new ComponentName(packageName, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, send);
        return target;
    }

    /**
     * Clicks every grid entry whose resolved activity name matches. If none matches, nothing is
     * clicked and the next started intent the caller reads will be null.
     */
    private static void tap(GridView grid, String activity) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (activity.equals(((ResolveEntry) grid.getAdapter().getItem(i)).resolveInfo.activityInfo.name)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
    }

    @Test
    public void screenshotOfAToolGoesToThePickedAppWeChatWeiboAndQq() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The screenshot is written to storage and its size checked later, so storage is mounted
        // and its root created first.
        Environment.getExternalStorageDirectory().mkdirs();
        installShareTarget("com.example.mail", "com.example.mail.Compose");
        installShareTarget("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Not WeChat's own signature: the SDK sends nothing to it, as to any app posing as WeChat.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm").signatures =
                new Signature[]{new Signature("0badc0de")};
        installShareTarget("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        // Weibo also gets a launcher filter, giving it a main entry point besides its share
        // target.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                installShareTarget("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"), launcher);
        // A tool screen opened on the "hotspots" tag serves as the screen whose picture is shared.
        FragmentActivity tool = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "hotspots")).setup().get();
        shadowOf(tool).clickMenuItem(R.id.menu_share);
        // The dialog may appear after the click returns, so the test waits until it is showing.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.shareGridView);

        tap(targets, "com.example.mail.Compose");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_info)));
        // A non-empty file behind EXTRA_STREAM shows that the screenshot was actually written, not
        // just named.
        assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        tap(targets, "com.tencent.mm.ui.tools.ShareImgUI");
        Intent weChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
        assertTrue(weChat.getStringExtra("title").startsWith(app.getString(R.string.share_info)));
        // The WeChat entry screen finishes during setup; with the mismatched signature it has
        // nothing to stay open for.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weChat).setup().get().isFinishing());

        tap(targets, "com.sina.weibo.composerinde.ComposerDispatchActivity");
        Intent weiboShare = shadowOf(app).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), weiboShare.getComponent().getClassName());
        // Only setup is needed here, because the intent this screen starts is what the test checks
        // next.
        Robolectric.buildActivity(WeiboShareActivity.class, weiboShare).setup();
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getComponent().getPackageName());
        // The text reaches the Weibo app in the "_weibo_message_text" extra, and it begins with
        // the share_info string.
        assertTrue(weibo.getStringExtra("_weibo_message_text").startsWith(app.getString(R.string.share_info)));

        tap(targets, "com.tencent.mobileqq.activity.JumpActivity");
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals(QQShareActivity.class.getName(), qq.getComponent().getClassName());
        Activity qqShare = Robolectric.buildActivity(QQShareActivity.class, qq).setup().get();
        // The failure toast shows during setup, before the QQ screen finishes.
        assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
        assertTrue(qqShare.isFinishing());
    }

    @Test
    public void mainScreensShareMenuOffersItsPicture() throws Exception {
        // No mkdirs here, since the assertions below only need the written file to exist and be
        // non-empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constants.KEY_FIRST_RUN, false).commit();
        installShareTarget("com.example.mail", "com.example.mail.Compose");
        // The main screen's own share menu item opens the same chooser dialog as the tool screen.
        shadowOf(Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get()).clickMenuItem(R.id.menu_share);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.shareGridView), "com.example.mail.Compose");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.share_info)));
        assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
