/*
 * Drives a search screen that keeps a keyword history in shared preferences and either fetches
 * result pages through a loader or hands the keyword to an outside search site. onActivityCreated
 * binds views found in the hosting activity, reads the stored history string and fills the
 * suggestion list. The keyboard's search action saves the keyword and restarts loader 0; a pull at
 * the bottom restarts a loader whose id is the next page, and onLoadFinished appends each page to
 * the shared results list. The site buttons build a URL that openLink either returns to a calling
 * browser or opens in BrowserActivity. History is one string under "searchdata" with entries
 * joined by "||", rewritten whole on each save or deletion.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.adapter.OnItemSelectedListener;
import com.jalnerix.adapter.SearchResultAdapter;
import com.jalnerix.adapter.SuggestionAdapter;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.model.Feed;
import com.jalnerix.ui.CircularProgressBar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own listener for the loader, clicks, result item clicks, editor actions,
 * suggestion deletion and pull refresh, so every event lands in the methods below.
 */
public class SearchFragment extends Fragment implements LoaderManager.LoaderCallbacks,View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, OnItemSelectedListener,SwipyRefreshLayout.OnRefreshListener{
    /**
     * Page of the last query, 1 for the first page; onRefresh raises it by one per pull, up to 10.
     */
    private int currentPage=1;
    /**
     * Accumulates feeds across pages for the current query; onEditorAction clears it when a new
     * query starts.
     */
    private List results = new ArrayList();
    private Toolbar toolbar;
    /**
     * Static, so one value is shared by every instance; onRefresh loads more only while it exceeds
     * currentPage.
     */
    static int maxPage=1;
    EditText searchEditText;
    /**
     * Keyword of the last query sent to the loader, reused by onRefresh for later pages; empty
     * until a search runs.
     */
    private String lastQuery ="";
    ImageView clearButton;
    private CircularProgressBar loadingProgressBar;
    private View loadingView;
    SuggestionAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;

    private SharedPreferences preferences;
    private SwipyRefreshLayout refreshLayout;
    ListView historyListView;
    private ListView resultListView;
    /**
     * In-memory copy of the stored history, newest first after saveSearchHistory; saving and
     * deleting rebuild the stored string from it.
     */
    private ArrayList searchHistory = new ArrayList();
    private View dividerView;
    private WifiManager wifiManager;
    /**
     * Set from the "frombrowser" argument; decides whether openLink returns the URL as an activity
     * result or opens a browser.
     */
    private boolean fromBrowser=false;
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String query=args.getString("key");
        return new SearchResultLoader(getActivity(),id,query);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        List<Feed> result=(List<Feed>)data;

        // The loading indicators are hidden first, so they clear even when the load returns null.
        loadingProgressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.INVISIBLE);
        if (result!=null) {
            for (Feed entry : result) {
                // Skips feeds already present by equals, so a page that repeats entries adds no
                // duplicate rows.
                if (!results.contains(entry)) {
                    results.add(entry);
                }
            }
        }
        resultAdapter.setItems(results);
        // The white toolbar and the result list appear only when at least one result exists.
        if (!resultAdapter.isEmpty()){
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            resultListView.setVisibility(View.VISIBLE);
        }
        // Ends the pull-to-refresh spinner that onRefresh left running.
        refreshLayout.setRefreshing(false);
    }



    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity; this runs after onCreateView, so the
        // fragment's own layout is already in the activity's view tree.
        getActivity().findViewById(R.id.card_search).setVisibility(View.VISIBLE);
        Bundle bundle=getArguments();
        if (bundle!=null){
            this.fromBrowser=bundle.getBoolean("frombrowser",false);
        }

        refreshLayout=(SwipyRefreshLayout)getActivity().findViewById(R.id.swipyrefreshlayout);
        getActivity().findViewById(R.id.googleButton).setOnClickListener(this);
        getActivity().findViewById(R.id.zhihuButton).setOnClickListener(this);
        getActivity().findViewById(R.id.baiduButton).setOnClickListener(this);
        getActivity().findViewById(R.id.weiboButton).setOnClickListener(this);
        getActivity().findViewById(R.id.weixinButton).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        wifiManager=(WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);

        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        loadingView =getActivity().findViewById(R.id.view_search);
        historyListView = (ListView)(getActivity().findViewById(R.id.listView));
        resultListView =(ListView)getActivity().findViewById(R.id.listContainer);

        searchEditText =(EditText)getActivity().findViewById(R.id.edit_text_search);
        clearButton = (ImageView)getActivity().findViewById(R.id.clearSearch);
        clearButton.setOnClickListener(this);

        dividerView=getActivity().findViewById(R.id.line_divider);
        searchEditText.setOnEditorActionListener(this);
        resultAdapter = new SearchResultAdapter(getActivity().getBaseContext());
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(this);

        loadingProgressBar =(CircularProgressBar) getActivity().findViewById(R.id.loadingProgressBar);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchHistory.clear();
        // An empty stored string means no history, and the adapter then gets an empty array
        // instead of the split result.
        String searchData=preferences.getString("searchdata","");

        // The pipes are escaped because split takes a regex and "|" alone means alternation.
        final String data[] = searchData.split("\\|\\|");
        for (String history : data) {
            if (!StringUtils.isEmpty(history)){
                // A repeated entry is moved to the end, so only its last position survives:
                // "a||b||a" gives [b, a]. The adapter below still receives the raw array.
                if (searchHistory.contains(history)){
                    searchHistory.remove(history);
                    searchHistory.add(history);
                }else{
                    searchHistory.add(history);
                }
            }
        }

        historyAdapter = new SuggestionAdapter(getActivity().getBaseContext(), StringUtils.isEmpty(searchData) ? new String[]{} : data,this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new SearchItemClickListener(this));
        updateDividerVisibility();
        getActivity().findViewById(R.id.image_search_back).setOnClickListener(this);
        // Opens the keyboard on the search field once the screen is ready; onPause hides it again.
        WifiUtils.showKeyboardFor(getActivity(), searchEditText);

    }
    @Override
    public void onPause() {
        super.onPause();
        WifiUtils.hideKeyboardFor(getActivity(),searchEditText);
    }

    /**
     * The divider shows only while the suggestion adapter holds at least one entry.
     */
    final void updateDividerVisibility() {
        if (this.historyAdapter.getCount() == 0) {
            this.dividerView.setVisibility(View.GONE);
        } else {
            this.dividerView.setVisibility(View.VISIBLE);
        }
    }

     @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Inflated without a parent; the fragment manager attaches it, and onActivityCreated then
      // finds its children through the activity.
      return inflater.inflate(R.layout.searchlayout,null);

    }

    @Override
    public void onClick(View v) {
        // Back closes the whole hosting activity with a scale-out transition rather than popping
        // the fragment.
        if (v.getId() == R.id.image_search_back){
            historyListView.setVisibility(View.GONE);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
         }else if(v.getId() == R.id.clearSearch){
            // Clearing returns to the empty state: default toolbar colour, hidden results, and
            // suggestions reloaded from the stored string so deletions made since start are
            // reflected.
            this.searchEditText.setText("");
            updateDividerVisibility();
            this.toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
                this.resultListView.setVisibility(View.GONE);
                String data= preferences.getString("searchdata","");
                String history[]=data.split("\\|\\|");
                this.historyAdapter.setSuggestions(history);
                WifiUtils.showKeyboardFor(getActivity(), this.searchEditText);
            }else if(v.getId() == R.id.weiboButton){
              // Each site button follows the same steps: reject an empty field with a toast, save
              // the keyword to history, then open the site's search URL with the keyword
              // URI-encoded, so "a b" is sent as "a%20b".
              String keyword = this.searchEditText.getText().toString();
              if (StringUtils.isEmpty(keyword)) {
                  BestToast.showToast(getActivity(), getString(R.string.is_empty,"\""+getString(R.string.search)+"\""), Toast.LENGTH_SHORT);
              }else{
                  saveSearchHistory(keyword);
                  openLink("http://s.weibo.com/weibo/"+Uri.encode(keyword));
              }
          }else if (v.getId() == R.id.weixinButton){
              String keyword = this.searchEditText.getText().toString();
              if (StringUtils.isEmpty(keyword)) {
                  BestToast.showToast(getActivity(), getString(R.string.is_empty,"\""+getString(R.string.search)+"\""), Toast.LENGTH_SHORT);
              }else{
                  saveSearchHistory(keyword);
                  openLink("http://weixin.sogou.com/weixinwap?type=2&ie=utf8&_sug_=n&_sug_type_=-1&query="+Uri.encode(keyword));
              }
          }else if (v.getId() == R.id.googleButton){
              String keyword = this.searchEditText.getText().toString();
            if (StringUtils.isEmpty(keyword)) {
                BestToast.showToast(getActivity(), getString(R.string.is_empty,"\""+getString(R.string.search)+"\""), Toast.LENGTH_SHORT);
            }else{
                saveSearchHistory(keyword);
                openLink("https://www.google.com/?q="+Uri.encode(keyword));
            }
          }else if (v.getId() == R.id.baiduButton){
              String keyword = this.searchEditText.getText().toString();
              if (StringUtils.isEmpty(keyword)) {
                  BestToast.showToast(getActivity(), getString(R.string.is_empty,"\""+getString(R.string.search)+"\""), Toast.LENGTH_SHORT);
              }else{
                  saveSearchHistory(keyword);
                  openLink("https://www.baidu.com/s?wd="+Uri.encode(keyword));
              }
          }else if (v.getId() == R.id.zhihuButton){
              String keyword = this.searchEditText.getText().toString();
              if (StringUtils.isEmpty(keyword)) {
                  // This branch shows a plain Toast for the empty case, where the other buttons
                  // use BestToast.
                  Toast.makeText(getActivity(), getString(R.string.is_empty,"\""+getString(R.string.search)+"\""), Toast.LENGTH_SHORT).show();
              }else{
                  saveSearchHistory(keyword);
                  openLink("http://www.zhihu.com/search?q="+Uri.encode(keyword));
              }
          }
    }

    /**
     * With fromBrowser set, the URL goes back under result code 10008 and this activity finishes;
     * otherwise BrowserActivity starts with the URL and FLAG_ACTIVITY_BROUGHT_TO_FRONT.
     */
    private void openLink(String url){
        if (fromBrowser) {
            // hand the URL back to the calling browser instead of opening a new one
            Intent intent = new Intent();
            intent.putExtra(Constants.EXTRA_URL, url);
            getActivity().setResult(10008, intent);
            getActivity().finish();
        } else {
            Intent i = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
            i.putExtra(Constants.EXTRA_URL, url);
            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            getActivity().startActivity(i);
        }
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Acts only on the keyboard's search action with a non-blank field; the trimmed text
        // becomes the keyword.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) && (searchEditText.getText().toString().trim().length() > 0)){
                String keyword = this.searchEditText.getText().toString().trim();
            if (StringUtils.isEmpty(keyword)) {
                BestToast.showToast(getActivity(), getString(R.string.is_empty,"\""+getString(R.string.search)+"\""), Toast.LENGTH_SHORT);
            }else{
              saveSearchHistory(keyword);
            // History is saved and the keyboard hidden before the network check, so the keyword is
            // kept even when offline.
            WifiUtils.hideKeyboardFor(getActivity().getBaseContext(), this.searchEditText);
            if (!WifiUtils.isNetworkAvailable(getActivity())) {
                BestToast.showToast(getActivity(),R.string.please_check_your_network,Toast.LENGTH_SHORT);
            }else{
                if (!StringUtils.isEmpty(keyword)) {
                    lastQuery = keyword;
                    // A new query drops earlier results and resets paging before loader 0 is
                    // restarted.
                    results.clear();
                    resultAdapter.notifyDataSetChanged();
                    currentPage = 1;
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    Bundle bundle=new Bundle();
                    bundle.putString("key",keyword);
                    // restartLoader replaces any loader already using id 0 and forceLoad starts it
                    // at once; results arrive in onLoadFinished.
                    getLoaderManager().restartLoader(0, bundle, this).forceLoad();
                }
            }
          }
         }
        // Returning false leaves the editor to handle the action as well.
        return false;
    }
    /**
     * Moves the keyword to the front of searchHistory, then writes the list in order, so the
     * new keyword comes first. "||" is stripped from the keyword because it is the separator. If
     * stripping leaves it empty, history is still rewritten unchanged.
     */
    private void saveSearchHistory(String keyword){
         if (StringUtils.isEmpty(keyword)) {
              return;
           }
        // Removing the separator keeps the stored format intact, so "a||b" is saved as "ab".
        keyword = keyword.replace("||", "");
        keyword = keyword.trim();
        StringBuffer newBuffer = new StringBuffer();
        int i=0;
        if (!StringUtils.isEmpty(keyword)){
            // A keyword already in history moves to index 0 rather than being added twice.
            if (searchHistory.contains(keyword)){
                searchHistory.remove(keyword);
                searchHistory.add(0, keyword);
            }else{
                searchHistory.add(0, keyword);
            }
        }
        int size=searchHistory.size();
        for (int j = 0; j < size; j++) {
            String history =(String)searchHistory.get(j);
            if (StringUtils.isEmpty(history)) {
                continue;
            }
            // If the loop stops before the last index, the string ends in "||". That is harmless because
            // split drops trailing empty strings.
            if (j == size-1) {
                // last value we don't append special tag ||
                newBuffer.append(history);
                i++;
            } else {
                newBuffer.append(history + "||");
                i++;
            }
            // At most 11 entries are written. With 15 entries, indices 0 to 10 are kept.
            if (i> 10) {
                break;
            }
        }

        // commit writes synchronously, so the stored string is current before the next read.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("searchdata", newBuffer.toString());
        editor.commit();

     }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Opening a result needs a network connection; without one only a toast is shown.
        if(!WifiUtils.isNetworkAvailable(getActivity())){
            BestToast.showToast(getActivity(),R.string.please_check_your_network, Toast.LENGTH_SHORT);
        }else {
            Feed item = this.resultAdapter.getResult(position);
            // A null item from the adapter is ignored.
            if (item!=null) {
                Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.EXTRA_URL, item.getUrl());
                getActivity().startActivity(intent);
           }
         }
     }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a pull from the bottom loads the next page.
        if (direction== SwipyRefreshLayoutDirection.BOTTOM){
             if (maxPage>currentPage){
                 currentPage++;
                 // Keeps the requested page at 10 or below.
                 if (currentPage>10)currentPage=10;
                 if (!StringUtils.isEmpty(lastQuery)) {
                     Bundle bundle = new Bundle();
                     bundle.putString("key", lastQuery);
                     // The loader id is the page number, so each later page gets its own loader
                     // while id 0 stays with the first page.
                     getLoaderManager().restartLoader(currentPage, bundle, this).forceLoad();
                 }else{
                     // With no earlier query there is nothing to page, so the spinner is stopped.
                     refreshLayout.setRefreshing(false);
                 }
             }else{
                 refreshLayout.setRefreshing(false);
            }
         }
    }

    @Override
    public final void onItemSelected(int index) {
        if (index < this.searchHistory.size()) {
            this.searchHistory.remove(index);
            final StringBuffer newBuffer = new StringBuffer();
             int i=0;
            for (int j = 0; j < this.searchHistory.size(); j++) {
                String history =(String)this.searchHistory.get(j);
                if(StringUtils.isEmpty(history)){
                    continue;
                }
                if (j == this.searchHistory.size()-1) {
                    newBuffer.append(history);
                    i++;
                } else {
                    newBuffer.append(history + "||");
                    i++;
                }
                if (i> 10) {
                    break;
                }
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("searchdata", newBuffer.toString());
            editor.commit();
            // When every entry is gone the stored string is empty and the suggestion list is
            // cleared.
            if (!StringUtils.isEmpty(newBuffer.toString())) {
                searchHistory.clear();
                String data[] = newBuffer.toString().split("\\|\\|");

                for (String history : data) {
                    if (!StringUtils.isEmpty((String) history)) {
                        if (searchHistory.contains(history)) {
                            searchHistory.remove(history);
                            searchHistory.add(history);
                        } else {
                            searchHistory.add(history);
                        }
                    }

                }
                this.historyAdapter.setSuggestions(data);
            }else{
                this.historyAdapter.setSuggestions(new String[]{});
            }

        }
    }

}
