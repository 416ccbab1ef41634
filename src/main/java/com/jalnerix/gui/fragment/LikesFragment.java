/*
 * Shows the user's liked feed entries as a paged list that grows as pages load, and opens a tapped
 * entry's page in BrowserActivity. Each page is fetched by FeedListLoader2, with the page number
 * used as the loader id. Every result is merged into one list without duplicates and sorted before
 * it goes to the adapter. Pulling up from the bottom loads the next page while maxPage is above
 * the current page, never going past page 10.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.adapter.SearchResultAdapter;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.model.Feed;
import com.jalnerix.ui.CircularProgressBar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LikesFragment extends Fragment implements LoaderCallbacks, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
	private int currentPage = 1;
	/**
	 * Static, so every instance shares it. It is only read here; while it stays at 1, a bottom
	 * pull just stops the refresh spinner.
	 */
	static int maxPage = 1;
	private View searchView;
	private ListView listView;
	private SearchResultAdapter adapter;
	private CircularProgressBar progressBar;
	/**
	 * Keeps entries across all loaded pages; it is cleared when the activity is set up and set to
	 * null in onDestroy.
	 */
	private List items = new ArrayList();
	private SwipyRefreshLayout refreshLayout;
	private SharedPreferences preferences;
	
	public LikesFragment() {
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The id is the page number, so each page gets its own loader.
		return new FeedListLoader2(getActivity(), id);
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		final List<Feed> result = (List<Feed>) data;
		progressBar.setVisibility(View.GONE);
		searchView.setVisibility(View.INVISIBLE);
		if (result != null) {
			// Entries already in the list are skipped, so loading a page again adds no duplicates.
			// Sorting uses Feed's natural order.
			for (Feed feedItem : result)
				if (!items.contains(feedItem))
					items.add(feedItem);
			Collections.sort(items);
		}
		// The adapter gets the whole merged list, not just the new page, and the list view is
		// shown only once it has entries.
		adapter.setItems(items);
		if (!adapter.isEmpty())
			listView.setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(false);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyrefreshlayout);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		listView = (ListView) getActivity().findViewById(R.id.listContainer);
		adapter = new SearchResultAdapter(getActivity().getBaseContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		progressBar = (CircularProgressBar) getActivity().findViewById(R.id.loadingProgressBar);
		searchView = getActivity().findViewById(R.id.view_search);
		refreshLayout.setOnRefreshListener(this);
		// Starts over from an empty list. restartLoader drops any earlier loader for this page, so
		// the data is fetched again.
		items.clear();
		progressBar.setVisibility(View.VISIBLE);
		if (searchView != null)
			searchView.setVisibility(View.VISIBLE);
		getLoaderManager().restartLoader(currentPage, null, this).forceLoad();;
	}
	
	@Override
	public void onDestroy() {
		// Detaches and empties the adapter and list so they do not outlive the fragment.
		super.onDestroy();
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.userlikeslayout, null);
	}
	
	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {
		final Feed feedItem = adapter.getResult(i);
		if (feedItem != null) {
			final Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
			// NEW_TASK is added because the intent is built with the activity's base context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Constants.EXTRA_URL, feedItem.getPageuri());
			getActivity().startActivity(intent);
		}
	}
	
	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
		// With maxPage 3 and currentPage 1, bottom pulls load page 2, then page 3, then only stop
		// the spinner. With maxPage 15, page 10 is reached and further pulls step to 11, get
		// clamped to 10 and reload page 10; the duplicate check keeps the list unchanged.
		if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM && maxPage > currentPage) {
			currentPage++;
			if (currentPage > 10)
				currentPage = 10;
			getLoaderManager().restartLoader(currentPage, null, this).forceLoad();
		}
		else
			refreshLayout.setRefreshing(false);
	}
	
}
