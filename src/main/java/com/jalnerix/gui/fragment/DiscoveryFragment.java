/*
 * Drives a paged list of feeds through a loader whose id selects the page. The id is 0 on first
 * start, 1 on a top reload, and 2 through 10 as bottom pulls advance. Each finished load rebuilds
 * the slider header from the static sliderItems, hands the feeds to the FeedAdapter inside a
 * HeaderFooterAdapter, and recomputes pageCount from the item count. The refresh receiver is
 * registered in onActivityCreated and unregistered in onDestroy, where the list, refresh layout
 * and adapters are also torn down. Tapping a feed opens its URL in BrowserActivity. The create
 * button opens Wi-Fi creation only while Wi-Fi is on, and a long press scrolls back to the top.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.adapter.FeedAdapter;
import com.jalnerix.adapter.FeedItemClickListener;
import com.jalnerix.adapter.HeaderFooterAdapter;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.model.Feed;
import com.jalnerix.model.NetworkIdentity;
import com.jalnerix.slider.IndicatorPosition;
import com.jalnerix.slider.SliderLayout;
import com.jalnerix.slider.SliderStyle;
import com.jalnerix.ui.CircularProgressBar;
import com.jalnerix.ui.FixRecyclerView;
import com.jalnerix.ui.FloatingActionButton;
import com.jalnerix.ui.ImageSliderView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed of Feed items with an optional image-slider header. Pulling from the top reloads
 * the feed and pulling from the bottom asks for another page. A broadcast with the refresh action
 * also triggers a reload through DiscoveryReceiver.
 */
public class DiscoveryFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, FeedItemClickListener, SwipyRefreshLayout.OnRefreshListener {

	/**
	 * Wraps the FeedAdapter so the slider header can be added or removed; the FeedAdapter itself
	 * is reached through getWrappedAdapter.
	 */
	HeaderFooterAdapter feedAdapter;
	private SwipyRefreshLayout refreshLayout;
	private FloatingActionButton createButton;
	private FixRecyclerView feedList;
	private SharedPreferences preferences;
	private IntentFilter refreshFilter;
	private int loadedPage = 1;
	/**
	 * Number of 10-item pages currently shown. It is recomputed after each load and stepped up by
	 * bottom pulls.
	 */
	private int pageCount = 1;
	/**
	 * The receiver is given this fragment so a refresh broadcast can call back into it.
	 */
	private BroadcastReceiver refreshReceiver = new DiscoveryReceiver(this);
	CircularProgressBar progressBar;
	private SliderLayout sliderLayout;
	private View headerView;
	/**
	 * Static and shared across instances. onLoadFinished builds one slider view per entry, and an
	 * empty list removes the header.
	 */
	static List sliderItems = new ArrayList();
	/**
	 * Static upper bound for paging; a bottom pull loads more only while this exceeds pageCount.
	 */
	static int totalPages = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discoverylayout, null);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		progressBar = (CircularProgressBar) getActivity().findViewById(R.id.discoveryProgressBar);
		feedList = (FixRecyclerView) getActivity().findViewById(R.id.discoveryFeed);
		progressBar.setVisibility(View.VISIBLE);

		refreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.discoveryfreshlayout);
		refreshLayout.setOnRefreshListener(this);

		createButton = (FloatingActionButton) getActivity().findViewById(R.id.createButton);
		createButton.setOnClickListener(this);
		createButton.setOnLongClickListener(this);
		SkinApplier.applyFabColors(createButton);

		refreshFilter = new IntentFilter();
		// Only broadcasts with this action reach refreshReceiver.
		refreshFilter.addAction("com.jalnerix.discovery.action.refresh_ui");
		
		//set the layout manager
		DiscoveryLayoutManager weatherLayoutManager = new DiscoveryLayoutManager(this, getActivity().getBaseContext());

		feedList.setLayoutManager(weatherLayoutManager);


		LayoutInflater inflater = LayoutInflater.from(getActivity().getBaseContext());
		// Inflated against feedList with attachToRoot false, so it gets the list's layout params
		// but is attached later through addHeader.
		headerView = inflater.inflate(R.layout.discoveryheaderlayout, feedList, false);
		sliderLayout = (SliderLayout) headerView.findViewById(R.id.slider);

		SliderStyle sliderStyle = SliderStyle.Default;
		sliderLayout.initPager();
		sliderLayout.setIndicatorPosition(IndicatorPosition.Center_Bottom);
		// Auto cycling starts here, before any slider has been added; onLoadFinished fills the
		// slider later.
		sliderLayout.startAutoCycle();

		FeedAdapter fadapter = new FeedAdapter(getActivity());	

		feedAdapter = new HeaderFooterAdapter(fadapter);
		fadapter.setItemClickListener(this);
		feedList.setAdapter(feedAdapter);

		try{
			getActivity().registerReceiver(refreshReceiver, refreshFilter);
		}
		catch(Exception e){

		}
		//set empty view
		TextView internalEmpty = (TextView) getActivity().findViewById(R.id.internalEmpty);
		if(internalEmpty != null){
			internalEmpty.setVisibility(View.VISIBLE);
			internalEmpty.setText(getString(R.string.pull_refresh));
		}
		// Loader 0 with null args makes onCreateLoader build a FeedListLoader with isReload false.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Pairs with the registration in onActivityCreated.
			getActivity().unregisterReceiver(refreshReceiver);
		}
		catch(Exception e){

		}
		if(refreshLayout != null){
			refreshLayout.removeAllViews();	
			refreshLayout = null;
		}
		if(feedList != null){
            WifiUtils.recycleView(feedList);
			feedList.removeAllViews();
			feedList = null;
		}
		if(feedAdapter != null){
			feedAdapter.clearAll();
			((FeedAdapter)feedAdapter.getWrappedAdapter()).removeAllItems();
			feedAdapter = null;
		}
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		FeedListLoader loader;
		if(args != null){
			// isReload is false when the key is missing.
			boolean isReload = args.getBoolean("isReload", false);
			loader = new FeedListLoader(getActivity().getBaseContext(), id, isReload);
		}
		else{
			loader = new FeedListLoader(getActivity().getBaseContext(), id, false);
		}		

		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {

		List<Feed> feeds = (List<Feed>) data;
		// The load can finish after the activity is gone or finishing; returning early avoids
		// touching its views.
		if(getActivity() == null || getActivity().isFinishing())
			return;
		// Sliders are rebuilt from scratch on every load so they do not pile up across reloads.
		sliderLayout.removeAllSliders();
		if (!sliderItems.isEmpty()) {
			for(NetworkIdentity sliderItem : (List<NetworkIdentity>)sliderItems){
				// Falls back to the application context when the base context is null.
				ImageSliderView sliderView = new ImageSliderView(getActivity().getBaseContext() != null ? getActivity().getBaseContext() : JalneRixApplication.app.getApplicationContext(), sliderItem);
				sliderLayout.addSlider(sliderView);
			}
			feedAdapter.addHeader(headerView);
		}
		else{
			feedAdapter.removeHeader(headerView);
		}
		
		((FeedAdapter) feedAdapter.getWrappedAdapter()).setItems(feeds, feedAdapter);

		// The wrapping adapter's count decides whether the pull-to-refresh hint stays visible.
		if (feedAdapter.getItemCount() > 0) {
			TextView emptyView = (TextView) getActivity().findViewById(R.id.internalEmpty);
			if(emptyView != null){
				emptyView.setVisibility(View.GONE);
			}
		} else {
			TextView emptyView = (TextView) getActivity().findViewById(R.id.internalEmpty);
			if(emptyView != null){
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(R.string.pull_refresh));
			}
		}
		// getItemCount() / 10.0 keeps the fraction, so Math.ceil rounds up. 25 items give
		// 3 and 9 items give 1.
		pageCount = (int) Math.ceil(((FeedAdapter) feedAdapter.getWrappedAdapter()).getItemCount() / 10.0);
		progressBar.setVisibility(View.GONE);
		// Stops the refresh indicator whichever direction started the load.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		((FeedAdapter) feedAdapter.getWrappedAdapter()).setItems(null, feedAdapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.createButton){
			if (!WifiUtils.isWifiEnabled(getActivity())){
				BestToast.showToast(getActivity(), R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
			}
			else{
				WifiUtils.openCreateWifi(getActivity(), createButton);
			}
		}
	}

	final void reloadFeed(){
		if (feedAdapter.getWrappedAdapter() != null)
			((FeedAdapter) feedAdapter.getWrappedAdapter()).setPoints(WifiUtils.getUserIdFromPrefs(preferences));
		Bundle bundle = new Bundle();
		bundle.putBoolean("isReload", true);
		// Always uses loader id 1 with isReload true; forceLoad starts the fetch immediately.
		getLoaderManager().restartLoader(1, bundle, this).forceLoad();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			reloadFeed();
		}
		else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
			((FeedAdapter) feedAdapter.getWrappedAdapter()).setPoints(WifiUtils.getUserIdFromPrefs(preferences));
			// load the next page, at most page 10
			if (totalPages > pageCount) {
				// For example, 25 items give pageCount 3. With totalPages 5, a pull raises it to 4
				// and restarts loader 4. Once pageCount reaches totalPages, a pull only stops the
				// indicator.
				pageCount++;
				if (pageCount > 10){
					pageCount = 10;
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("isReload", true);
				getLoaderManager().restartLoader(pageCount, bundle, this).forceLoad();
			}
			else
				refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so it does not also trigger a click.
		feedList.smoothScrollToPosition(0);
		return true;
	}


	@Override
	public final void onFeedItemClick(final View view) {
		// Child positions include the header rows, so the header count is subtracted to index the
		// FeedAdapter. With one header, adapter position 3 maps to feed 2.
		int pos = feedList.getChildAdapterPosition(view) - feedAdapter.getHeaderCount();
		Feed history = ((FeedAdapter)((FeedAdapter)feedAdapter.getWrappedAdapter())).getItem(pos);
		// A position with no feed, such as the header, opens nothing.
		if (history != null){
			Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Constants.EXTRA_URL, history.getUrl());
			getActivity().startActivity(intent);
		}
	}
}
