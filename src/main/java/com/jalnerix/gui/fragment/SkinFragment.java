/*
 * Lists the available skins in a grid filled by SkinListLoader and applies the one the user taps.
 * onActivityCreated titles the action bar, looks up the progress bar and grid, attaches the
 * adapter and starts loader 0; onLoadFinished fills the adapter and hides the progress bar. Every
 * onStart after the first forces a reload, so the list is refreshed when the user returns, for
 * example from the skin download page the menu opens. A tap writes the chosen path to the
 * skin_path preference and either resets the SkinManager statics and action bar to the default
 * color or applies the skin. It then brings the main activity back to the top.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.R;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.adapter.ToolsGridAdapter;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinManager;
import com.jalnerix.Constants;
import com.jalnerix.gui.BestActionBarActivity;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.ApkEntry;
import com.jalnerix.ui.CircularProgressBar;
import com.jalnerix.util.ActivityHelper;

import java.io.File;
import java.util.List;

public class SkinFragment extends Fragment implements LoaderManager.LoaderCallbacks,AdapterView.OnItemClickListener
{
	private GridView skinGrid;
	private ToolsGridAdapter skinAdapter;
	private CircularProgressBar progressBar;
	private android.content.SharedPreferences prefs;
	/**
	 * Stays false until the first onStart. That first load is started by initLoader in
	 * onActivityCreated, so only later starts force a reload.
	 */
	private boolean started=false;

	@Override
	public void onLoadFinished(final Loader loader,final Object result){
		// Unchecked cast: the loader must deliver a List of ApkEntry, or setItems fails at
		// runtime.
		final List<ApkEntry> res=(List<ApkEntry>)result;
		this.skinAdapter.setItems(res);
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		if(this.getActivity() instanceof WiFiToolsActivity){
			final android.support.v7.app.ActionBar ab=((WiFiToolsActivity)this.getActivity()).getSupportActionBar();
			ab.setTitle(R.string.skin);
		}
		else if(this.getActivity() instanceof RevealActivity){
			final android.support.v7.app.ActionBar ab=((RevealActivity)this.getActivity()).getSupportActionBar();
			ab.setTitle(R.string.skin);
		}
		this.setHasOptionsMenu(true);
		this.prefs=PreferenceManager.getDefaultSharedPreferences(this.getContext());
		// Views are looked up through the activity, not this fragment's own view. The inflated
		// layout must therefore already be attached to the activity when this runs.
		this.progressBar=(CircularProgressBar)this.getActivity().findViewById(R.id.loadingProgressBar);
		this.skinGrid=(GridView)this.getActivity().findViewById(R.id.toolsGridView);
		this.skinAdapter=new ToolsGridAdapter(this.getActivity().getBaseContext());
		this.skinGrid.setAdapter(this.skinAdapter);
		this.skinGrid.setOnItemClickListener((AdapterView.OnItemClickListener)this);
		this.progressBar.setVisibility(View.VISIBLE);
		// initLoader reuses an existing loader with id 0 if there is one, instead of creating a
		// new one.
		this.getLoaderManager().initLoader(0,null,this);
	}

	public void onStart(){
		super.onStart();
		// On later starts the loader is fetched again and forceLoad makes it reload even if it
		// already holds data.
		if(this.started){
			this.getLoaderManager().initLoader(0,null,this).forceLoad();
		}
		if(!this.started){
			this.started=true;
		}
	}

	public void onCreateOptionsMenu(final Menu menu,final MenuInflater inflater){
		inflater.inflate(R.menu.skinmenu,menu);
		super.onCreateOptionsMenu(menu,inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item){
		boolean result=false;
		// The cases are matched by value, so listing default first does not change which branch
		// runs.
		switch(item.getItemId()){
			default:{
				result=super.onOptionsItemSelected(item);
				break;
			}
			case R.id.menu_download_skin:{
				final Intent i=new Intent(this.getActivity().getBaseContext(),BrowserActivity.class);
				// NEW_TASK is added because the intent is built on the base context, not on an
				// activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(Constants.EXTRA_URL,ApiEndpoints.SKIN_DOWNLOAD_URL);
				this.getActivity().startActivity(i);
				result=true;
				break;
			}
		}
		return result;
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,@Nullable final ViewGroup container,@Nullable final Bundle savedInstanceState){
		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// applied.
		return inflater.inflate(R.layout.toolspluginlayout,null);
	}

	public void onItemClick(final AdapterView aView,final View v,final int pos,final long id){
		// The adapter is null until onActivityCreated has run, and getItemAt can return null for a
		// position without an entry.
		if(this.skinAdapter!=null){
			final ApkEntry entry=this.skinAdapter.getItemAt(pos);
			if(entry!=null){
				// The cached background image of the outgoing skin is deleted first. Its name
				// comes from the package name: skin_<package>.jpg under /jalnerix on external
				// storage.
				if(SkinManager.defaultSkin!=null&&SkinManager.defaultSkin.getPackageInfo()!=null){
					final String fileName=SkinManager.defaultSkin.getPackageInfo().packageName;
					final File temp=new File(Environment.getExternalStorageDirectory().getPath(),"/jalnerix/skin_"+fileName+".jpg");
					if(temp.exists()){
						temp.delete();
					}
				}
				// An entry with an empty path stands for no skin. The preference is cleared and
				// both SkinManager statics are nulled, so other screens such as settings see no
				// skin colors.
				if(StringUtils.isEmpty(entry.path)){
					final SharedPreferences.Editor editor=this.prefs.edit();
					editor.putString("skin_path","");
					editor.commit();
					SkinManager.currentColors=null;
					SkinManager.defaultSkin=null;
					final Context context=this.getContext();
					// This cast requires the host activity to be a BestActionBarActivity, or it
					// throws before the null checks below.
					final ActionBar ab=((BestActionBarActivity)this.getActivity()).getSupportActionBar();
					if(context!=null&&ab!=null&&this.getActivity()!=null){
						final int defaultBg=ContextCompat.getColor(context,R.color.actionbar_bg);
						ab.setBackgroundDrawable(new ColorDrawable(defaultBg));
						ActivityHelper.setStatusBarColor(this.getActivity(),defaultBg);
					}
				}
				else{
					final SharedPreferences.Editor editor=this.prefs.edit();
					editor.putString("skin_path",entry.path);
					editor.commit();
					// applySkin is timed, and the elapsed milliseconds are logged at error level
					// under LoadSkin.
					long start=System.currentTimeMillis();
					SkinManager.getInstance(this.getContext()).applySkin(entry.path);
					Log.e("LoadSkin","LoadSkin="+(System.currentTimeMillis()-start));
				}
				// Both branches end here. FLAG_ACTIVITY_CLEAR_TOP plus
				// FLAG_ACTIVITY_NEW_TASK brings the main activity to the top and finishes the
				// screens above it in its task.
				final Intent restart=new Intent(this.getContext(),JalneRixManagerActivity.class);
				restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.getContext().startActivity(restart);
			}
		}
	}

	@Override
	public Loader onCreateLoader(final int id,final Bundle args){
		// The id and args are ignored; each call builds a fresh SkinListLoader on the fragment's
		// context.
		return new SkinListLoader(this.getContext());
	}

	@Override
	public void onLoaderReset(final Loader loader){
		// The grid is emptied when the loader's data is released, so the grid holds no stale
		// entries.
		this.skinAdapter.setItems(null);
	}
}
