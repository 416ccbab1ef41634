/*
 * Shows the comments for one hotspot and lets a signed-in user post a new one. onActivityCreated
 * wires the views, reads the hotspot id from the arguments and, when the network is available,
 * starts a loader whose id is that hotspot id. onLoadFinished then fills the adapter or shows an
 * error or empty message. Pressing send opens the login screen, rejects short input, or posts
 * through WebApi with this fragment as the progress listener. onProgress then restarts the same
 * loader so the list shows the new comment.
 */
package com.jalnerix.gui.fragment;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.adapter.CommentAdapter;
import com.jalnerix.callback.ProgressListener;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.ui.CircularProgressBar;
import com.jalnerix.ui.FixRecyclerView;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

import java.util.List;

public class CommentsFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, ProgressListener{

	private EditText commentInput;
	/**
	 * Stays 0 when no arguments are given. It serves both as the loader id and as the hotspot sent
	 * with a new comment.
	 */
	private int hotspotId;
	
	private FixRecyclerView commentList;
	private CommentAdapter commentAdapter;
	private CircularProgressBar loadingProgressBar;
	/**
	 * Static, so one value is shared by every instance of this fragment in the process.
	 * onLoadFinished treats 2 as a failed load and any other value as a success.
	 */
	static int state = 0;
	/**
	 * Static like state, and shown only when state is 2 and the text is not empty.
	 */
	static String errorMessage;
	private TextView emptyView;
	private SharedPreferences preferences;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.commentslayout, null);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The id handed to CommentsLoader is the hotspot id that onActivityCreated passes to
		// initLoader.
		return new CommentsLoader(getActivity(), id);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		List comments = (List) data;
		// state 2: loading failed, show the error message instead of the list
		if(state == 2){
			if(!StringUtils.isEmpty(errorMessage)){
				emptyView.setText(errorMessage);
				emptyView.setVisibility(View.VISIBLE);
			}
			View contentPanel = getActivity().findViewById(R.id.contentPanel);
			if(contentPanel != null){
				contentPanel.setVisibility(View.GONE);
			}
		}
		else{
			commentAdapter.setItems(comments);
			if(commentAdapter.isEmpty()){
				emptyView.setText(getString(R.string.is_empty, getString(R.string.comment)));
				emptyView.setVisibility(View.VISIBLE);
			}
			else{
				emptyView.setVisibility(View.GONE);
			}
		}
		// Hidden in both branches, so the spinner made visible in onActivityCreated is cleared by
		// any finished load.
		loadingProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Empties the adapter so it holds no items from a loader that is being discarded.
		commentAdapter.setItems(null);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof WiFiToolsActivity) {
			((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(R.string.comment);
		} else if (getActivity() instanceof RevealActivity) {
			((RevealActivity) getActivity()).getSupportActionBar().setTitle(R.string.comment);
		}
		Bundle bundle = getArguments();
		if(bundle != null){
			// Read only when arguments exist; a missing key yields 0.
			hotspotId = bundle.getInt("hotspotid");
		}
		
		emptyView = (TextView)getActivity().findViewById(R.id.internalEmpty);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		loadingProgressBar = (CircularProgressBar) getActivity().findViewById(R.id.loadingProgressBar);
		commentList = (FixRecyclerView) getActivity().findViewById(R.id.rvComments);
		loadingProgressBar.setVisibility(View.VISIBLE);
		
		commentInput = (EditText) getActivity().findViewById(R.id.etComment);
		View sendCommentBtn = getActivity().findViewById(R.id.btnSendComment);
		sendCommentBtn.setOnClickListener(this);
		
		CommentsLayoutManager weatherLayoutManager = new CommentsLayoutManager(this, getActivity().getBaseContext());
		commentAdapter = new CommentAdapter(getActivity().getBaseContext());
		commentList.setLayoutManager(weatherLayoutManager);
		commentList.setAdapter(commentAdapter);
		
		SkinApplier.applyButtonBackground(getActivity().findViewById(R.id.btnSendComment));
		
		if (WifiUtils.isNetworkAvailable(getActivity())){
			// initLoader reuses an existing loader with this id instead of starting a new one.
			// Without a network only a toast is shown and no load starts.
			getLoaderManager().initLoader(hotspotId, null, this);
		}
		else {
			BestToast.showToast(getActivity(), R.string.please_check_your_network, Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSendComment){
			String comment = commentInput.getText().toString();
			
			int userId = WifiUtils.getUserIdFromPrefs(preferences);
			
			// not signed in yet: open the login screen
			if(userId <= 10000){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					int[] startingLocation = new int[2];
					v.getLocationOnScreen(startingLocation);
					// Moves x from the button's left edge to its horizontal centre while y stays
					// at its top. For example, a button at x 100 with width 60 starts the reveal
					// at x 130.
					startingLocation[0] += v.getWidth() / 2;
					
					RevealActivity.startReveal(startingLocation, getActivity().getBaseContext(), "login");
					// Zero animations suppress the default activity transition, so the reveal is
					// the only visible effect.
					getActivity().overridePendingTransition(0, 0);
				}
				else{
					// Below Honeycomb the login screen opens through a plain start with no reveal.
					WiFiToolsActivity.start(getActivity().getBaseContext(), "login");
				}
			}
			else{
				if(StringUtils.isEmpty(comment)){
					BestToast.showToast(getActivity().getBaseContext(), getString(R.string.is_empty, getString(R.string.comment)), Toast.LENGTH_SHORT);
				}
				else if (!StringUtils.isEmpty(comment) && comment.length() < 8) {
					BestToast.showToast(getActivity().getBaseContext(), getString(R.string.too_short, "\"" + getString(R.string.comment) + "\"", "8"), Toast.LENGTH_SHORT);
				}
				else{
					// Both tokens default to empty strings when nothing is stored.
					String usertoken = preferences.getString("usertoken", "");
					String logintoken = preferences.getString("logintoken", "");
					WebApi.postComment(getActivity().getBaseContext(), userId, comment, hotspotId, usertoken, logintoken, this);
				}
			}
		}
	}

	@Override
	public final void onProgress(int progress){
		// A value of 1 means the post succeeded: the input is cleared and the loader with the same
		// hotspot id is restarted. forceLoad makes it fetch at once.
		if(progress == 1){
			commentInput.setText("");
			getLoaderManager().restartLoader(hotspotId, null, this).forceLoad();
		} else {
			// Any value other than 1 is reported as a failed post, and the input is kept.
			BestToast.showToast(getActivity(), "\"" + getString(R.string.comment) + getString(R.string.failure) + "\"", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each field is checked for null, then cleared and dropped, so the destroyed fragment
		// keeps no list views or items.
		if(commentList != null){
			commentList.removeAllViews();
			commentList = null;
		}
		if(commentAdapter != null){
			commentAdapter.clearItems();
			commentAdapter = null;
		}
	}

}
