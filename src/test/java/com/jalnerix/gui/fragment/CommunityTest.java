/*
 * Exercises the community screens against the server the app is configured to use. Helpers create
 * users through StandInClient, post shares and comments straight to ApiEndpoints, and sign a user
 * in. Each test then opens a screen by its tag and polls with Await.until until the asynchronously
 * loaded RecyclerView or ListView reflects the server's data. Data a screen must show is posted
 * before that screen opens, or before a new query is run on it. Adapters are read directly to
 * check titles, and activities that get started are read from the application's shadow.
 */
package com.jalnerix.gui.fragment;

import static com.jalnerix.StandInClient.post;
import static com.jalnerix.StandInClient.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.ApiEndpoints;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.Await;
import com.jalnerix.R;
import com.jalnerix.StandInClient;
import com.jalnerix.adapter.FeedAdapter;
import com.jalnerix.adapter.SearchResultAdapter;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.Feed;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The community screens on what users share and post at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the first-run flag to false, then signs the user in through StandInClient. commit
     * writes synchronously, so the flag is in place before any screen is built.
     */
    private void signIn(JSONObject user) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constants.KEY_FIRST_RUN, false).commit();
        StandInClient.signIn(app, user);
    }

    /** A public hotspot the user shares; its id. */
    private static int share(JSONObject user, String name) throws Exception {
        return share(user, name, 2);
    }

    /** A hotspot the user shares as a store (1), public (2) or personal backup (3); its id. */
    private static int share(JSONObject user, String name, int type) throws Exception {
        // Posts the share with the user's three credentials and returns the "hotid" from the
        // reply. The bssid is built from the name's length: "Corner Cafe" (11 characters) gives
        // 02:00:00:00:11:01, so two names of equal length share a bssid.
        return post(ApiEndpoints.submitHotspot, new JSONObject().put("userid", user.getInt("userid"))
                .put("usertoken", user.getString("usertoken")).put("logintoken", user.getString("logintoken"))
                .put("ssid", name).put("bssid", "02:00:00:00:" + name.length() + ":01").put("capabilities", "[ESS]")
                .put("hotspottype", type).put("sharename", name).put("sharesummary", "Free for guests")).getInt("hotid");
    }

    /**
     * The extras are copied on top of the intent after the tag, so a "tag" inside them would
     * replace the one given. Null means no extras.
     */
    private FragmentActivity open(String tag, Intent extras) {
        Intent intent = new Intent(app, WiFiToolsActivity.class).putExtra("tag", tag);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(WiFiToolsActivity.class, intent).setup().get();
    }

    /**
     * The empty-comment toast is checked without waiting, so that refusal must happen
     * synchronously on the click. Unlike the account message, the comment label is passed without
     * quotes. The real comment only counts once the list has loaded its one entry, and the input
     * box is expected to be cleared by then.
     */
    @Test
    public void commentsListWhatIsPostedAndAnEmptyCommentGetsTheAppsMessage() throws Exception {
        int hotspot = share(user("owner"), "Corner Cafe");
        signIn(user("guest"));
        FragmentActivity screen = open("comment", new Intent().putExtra("hotspotid", hotspot));
        screen.findViewById(R.id.btnSendComment).performClick();
        assertEquals(app.getString(R.string.is_empty, app.getString(R.string.comment)), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etComment)).setText("Great coffee and fast Wi-Fi");
        screen.findViewById(R.id.btnSendComment).performClick();
        final RecyclerView comments = (RecyclerView) screen.findViewById(R.id.rvComments);
        Await.until(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        assertEquals("", ((EditText) screen.findViewById(R.id.etComment)).getText().toString());
    }

    /**
     * The guest's comment goes straight to the API, so the owner's messages screen must fetch it
     * on opening and list exactly that one comment.
     */
    @Test
    public void ownerReadsTheMessageACommentLeaves() throws Exception {
        JSONObject owner = user("owner");
        int hotspot = share(owner, "Book Shop");
        JSONObject guest = user("guest");
        post(ApiEndpoints.postComment, new JSONObject().put("userid", guest.getInt("userid")).put("hotspotid", hotspot)
                .put("content", "Quiet place to read").put("usertoken", guest.getString("usertoken"))
                .put("logintoken", guest.getString("logintoken")));
        signIn(owner);
        FragmentActivity screen = open("messages", null);
        final RecyclerView messages = (RecyclerView) screen.findViewById(R.id.rvComments);
        Await.until(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
    }

    /**
     * Shares one hotspot of each type: personal backup (3), store (1) and public (2, the default).
     * The feed must come to show the store and the public hotspot, while the backup never appears.
     */
    @Test
    public void discoveryTabShowsTheStoresAndPublicHotspotsButNoPersonalShare() throws Exception {
        JSONObject owner = user("owner");
        share(owner, "My Home Net", 3);
        share(owner, "Corner Bakery", 1);
        share(owner, "Riverside Library");
        signIn(user("reader"));
        FragmentActivity main = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
        DiscoveryFragment discovery = null;
        // The discovery page is a child fragment of the fragment in wifimainlayout. The loop keeps
        // the last DiscoveryFragment it finds among them.
        for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout)
                .getChildFragmentManager().getFragments()) {
            discovery = page instanceof DiscoveryFragment ? (DiscoveryFragment) page : discovery;
        }
        final RecyclerView feed = (RecyclerView) discovery.getView().getRootView().findViewById(R.id.discoveryFeed);
        Await.until(() -> feedHas(feed, "Riverside Library") && feedHas(feed, "Corner Bakery"));
        // This is checked only after the wait, so the backup is known to be absent once the other
        // two have loaded.
        assertFalse(feedHas(feed, "My Home Net"));
    }

    /**
     * Returns false until an adapter is set, so it can be polled before the feed loads. The
     * adapter on the RecyclerView wraps the FeedAdapter, which is unwrapped here to read the Feed
     * titles by index.
     */
    private static boolean feedHas(RecyclerView feed, String name) {
        if (feed.getAdapter() == null) {
            return false;
        }
        FeedAdapter adapter = (FeedAdapter) ((com.jalnerix.adapter.HeaderFooterAdapter) feed.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getItem(i).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the publish dialog the way the menu would, by calling onOptionsItemSelected with a
     * fake menu item, then confirms with the positive button. This success toast joins the quoted
     * label and the success word without a space. Clicking backgroundShape must then bring up a
     * different dialog that shows the published text; the identity check against publish rules out
     * the old dialog.
     */
    @Test
    public void publishedPostIsWhatTheRoundButtonBringsUp() throws Exception {
        signIn(user("poster"));
        FragmentActivity screen = open("xiu", null);
        XiuXiuFragment posts = (XiuXiuFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        posts.onOptionsItemSelected(new RoboMenuItem(R.id.menu_xiu));
        MaterialDialog publish = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) publish.getCustomView().findViewById(R.id.contentEditText)).setText("Sunset walk at the pier tonight");
        publish.getActionButton(DialogAction.POSITIVE).performClick();
        final String published = "\"" + app.getString(R.string.publish) + "\"" + app.getString(R.string.success);
        Await.until(() -> published.equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.backgroundShape).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != publish && ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getContentView().getText().toString().equals("Sunset walk at the pier tonight"));
    }

    /**
     * The spinner's last entry picks the kind of post that carries a title. Selection callbacks
     * are posted to the main looper, so the looper is idled before the title is filled in. Any
     * toast ends the wait. The server's post list is then read directly, and its first entry is
     * expected to be this note, recorded with type 6 and its title.
     */
    @Test
    public void noteIsPublishedWithItsTitle() throws Exception {
        signIn(user("writer"));
        FragmentActivity screen = open("xiu", null);
        ((Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout))
                .onOptionsItemSelected(new RoboMenuItem(R.id.menu_xiu));
        MaterialDialog publish = (MaterialDialog) ShadowDialog.getLatestDialog();
        Spinner kinds = (Spinner) publish.getCustomView().findViewById(R.id.publicSpinner);
        kinds.setSelection(kinds.getCount() - 1);
        ShadowLooper.idleMainLooper();
        ((EditText) publish.getCustomView().findViewById(R.id.titleEditText)).setText("Saturday market");
        ((EditText) publish.getCustomView().findViewById(R.id.contentEditText)).setText("Stalls open at nine");
        publish.getActionButton(DialogAction.POSITIVE).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        JSONObject note = post(ApiEndpoints.getXiuXiu, new JSONObject().put("language", WifiUtils.getLocaleCode()))
                .getJSONArray("xius").getJSONObject(0);
        assertEquals(6, note.getInt("type"));
        assertEquals("Saturday market", note.getString("title"));
    }

    /**
     * The like is sent through WebApi.postLike with a Feed built from the hotspot's id and name.
     * The likes screen must then list exactly that one hotspot.
     */
    @Test
    public void likedHotspotShowsInTheLikesList() throws Exception {
        int hotspot = share(user("owner"), "Harbour View");
        JSONObject fan = user("fan");
        signIn(fan);
        Feed item = new Feed(hotspot, "Harbour View", "", "", "", "Harbour View", "", null, 2, 0, 0, "", "");
        WebApi.postLike(app, item, null, null, fan.getInt("userid"), fan.getString("usertoken"), fan.getString("logintoken"));
        FragmentActivity screen = open("likes", null);
        final ListView likes = (ListView) screen.findViewById(R.id.listContainer);
        Await.until(() -> likes.getAdapter().getCount() == 1
                && "Harbour View".equals(((SearchResultAdapter) likes.getAdapter()).getResult(0).getTitle()));
    }

    /**
     * Runs several searches on one screen and checks the results, the click-through, and the
     * stored history.
     */
    @Test
    public void searchFindsSharedHotspotsKeepsTheHistoryIgnoresABlankQueryAndOpensAResult() throws Exception {
        share(user("owner"), "Maple Bakery");
        FragmentActivity screen = open("search", null);
        SearchFragment search = (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        EditText query = (EditText) screen.findViewById(R.id.edit_text_search);
        final ListView results = (ListView) screen.findViewById(R.id.listContainer);
        // A query of only spaces counts as blank, so after the search action the history list
        // (listView) stays empty.
        query.setText("   ");
        search.onEditorAction(query, android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals(0, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());

        // The lower-case query "maple" must find "Maple Bakery", and the query must be stored
        // somewhere in preferences.
        query.setText("maple");
        search.onEditorAction(query, android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH, null);
        Await.until(() -> results.getAdapter().getCount() == 1);
        assertEquals("Maple Bakery", ((SearchResultAdapter) results.getAdapter()).getResult(0).getTitle());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().toString().contains("maple"));
        // Clicking the row must start BrowserActivity with that result's own URL under EXTRA_URL.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(((SearchResultAdapter) results.getAdapter()).getResult(0).getUrl(), page.getStringExtra(Constants.EXTRA_URL));

        // a new query replaces the results, and the history keeps the newest first when the screen comes back
        share(user("owner"), "Quince Tearoom");
        query.setText("quince");
        // This time the search action goes through the EditText, so the screen's editor-action
        // wiring is exercised rather than a direct call on the fragment.
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Await.until(() -> results.getAdapter().getCount() == 1
                && "Quince Tearoom".equals(((SearchResultAdapter) results.getAdapter()).getResult(0).getTitle()));
        // A fresh search screen starts from the stored history. After "tearoom", the entries are
        // kept newest first and joined by "||": tearoom, then quince, then maple. The blank query
        // at the start added no entry. The check runs without waiting, so the history must be
        // written synchronously.
        EditText again = (EditText) open("search", null).findViewById(R.id.edit_text_search);
        again.setText("tearoom");
        again.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("tearoom||quince||maple", PreferenceManager.getDefaultSharedPreferences(app).getString("searchdata", ""));
    }
}
