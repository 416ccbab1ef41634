/*
 * Runs download speed tests, shows the live speed on a SpeedometerView, and keeps a history of
 * SpeedRecord results with a running average in the private file speed.jalnerix. onActivityCreated
 * reads the stored average, wires the views, scales the gauge by network type and skin colors,
 * then starts loader 0. onLoadFinished fills the history list and immediately starts a test.
 * startSpeedTest cancels any running SpeedTestTask before launching a new one on the thread pool;
 * a tap on the gauge and the retest menu item also reach it when the network is up. The static
 * saveRecords and loadRecords share the static averageSpeed, which the file, the averageSpeed
 * preference and the header text all mirror.
 */
package com.jalnerix.gui.fragment;

import android.graphics.Color;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.jalnerix.R;
import com.jalnerix.adapter.SpeedTestAdapter;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.config.SkinManager;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.ResetScreenActivity;
import com.jalnerix.model.SpeedRecord;
import com.jalnerix.ui.MaterialIn;
import com.jalnerix.ui.SpeedometerView;
import com.jalnerix.util.ScreenshotSharer;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SpeedTestFragment extends Fragment implements LoaderManager.LoaderCallbacks,View.OnClickListener,ViewSwitcher.ViewFactory
{
	/**
	 * Static, so it is shared by every instance and by the static save and load helpers. Whichever
	 * of them ran last decides the value.
	 */
	static long averageSpeed;
	/**
	 * Set in onCreateOptionsMenu; null until the menu has been created.
	 */
	protected ShareActionProvider shareProvider;
	SpeedometerView speedometer;
	ListView resultList;
	SpeedTestAdapter speedAdapter;
	private SpeedTestTask speedTask;
	private TextSwitcher averageText;
	private SharedPreferences prefs=null;
	private File speedFile;
	/**
	 * The helper objects below are built with this fragment, and the package-private fields are
	 * reachable from classes in the same package.
	 */
	private Runnable shareRunnable=new SpeedTestStartTask(this);
	Handler downloadHandler=new SpeedTestHandler(this);
	int bufferSize=8096;
	// The download that is timed: the jalnerix.speedtest setting, as jalnerix.api is the API's.
	String speedTestUrl=System.getProperty("jalnerix.speedtest","http://www.sina.com.cn");
	Handler speedHandler=new SpeedTestUiHandler(this);

	@Override
	public void onLoadFinished(final Loader loader,final Object result){
		final List<SpeedRecord> res=(List<SpeedRecord>)result;
		// Load results can arrive after the fragment has detached or while the activity is
		// closing; they are then dropped.
		if(this.getActivity()==null||this.getActivity().isFinishing()){
			return;
		}
		this.speedAdapter.setItems(res);
		final View emptyView=this.getActivity().findViewById(R.id.internalEmpty);
		final View progress=this.getActivity().findViewById(R.id.progressContainer);
		// Both branches hide the progress container; only the empty view's visibility and the list
		// animation differ.
		if(this.speedAdapter.isEmpty()){
			if(emptyView!=null){
				emptyView.setVisibility(View.VISIBLE);
			}
			if(progress!=null){
				progress.setVisibility(View.GONE);
			}
		}
		else{
			if(emptyView!=null){
				emptyView.setVisibility(View.GONE);
			}
			if(progress!=null){
				progress.setVisibility(View.GONE);
			}
			MaterialIn.animate(this.resultList);
		}
		// Every finished history load starts a test, so opening the screen begins measuring
		// without a tap.
		this.startSpeedTest(this.getActivity().getBaseContext());
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// This cast requires the host to be a ResetScreenActivity, or it throws.
		if(((ResetScreenActivity)this.getActivity()).getSupportActionBar()!=null){
			((ResetScreenActivity)this.getActivity()).getSupportActionBar().setTitle(R.string.speed_test);
		}
		this.prefs=PreferenceManager.getDefaultSharedPreferences(this.getActivity().getBaseContext());
		// The preference holds 0 when nothing has been stored, so a first run shows an average of
		// 0.
		SpeedTestFragment.averageSpeed=this.prefs.getLong("averageSpeed",0L);
		this.averageText=(TextSwitcher)this.getActivity().findViewById(R.id.averageText);
		this.averageText.setFactory((ViewSwitcher.ViewFactory)this);
		this.updateAverageText();
		this.resultList=(ListView)this.getActivity().findViewById(R.id.list);
		this.speedometer=(SpeedometerView)this.getActivity().findViewById(R.id.speedometer);
		this.speedometer.setOnClickListener((View.OnClickListener)this);
		this.speedAdapter=new SpeedTestAdapter(this.getActivity().getBaseContext());
		this.setHasOptionsMenu(true);
		this.resultList.setAdapter(this.speedAdapter);
		this.resultList.setEmptyView(this.getActivity().findViewById(R.id.internalEmpty));
		// openFileOutput in saveRecords writes into getFilesDir, so this path names the same file
		// that save and load use.
		this.speedFile=new File(this.getActivity().getFilesDir(),"speed.jalnerix");
		this.speedometer.setLabelConverter(new SpeedLabelConverter(this));
		final ConnectivityManager connectivityManager=(ConnectivityManager)this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo=connectivityManager.getActiveNetworkInfo();
		// With no active network, or a network of type 1, the gauge goes to 3000 with ranges 0 to
		// 600, 600 to 1200 and 1200 to 3000. Any other type gets 1500 with ranges 0 to 100, 100 to
		// 500 and 500 to 1500. With the 300 tick step that gives 10 major steps on the first scale
		// and 5 on the second.
		if(activeNetInfo==null||activeNetInfo.getType()==1){
			this.speedometer.setMaxSpeed(3000.0);
			this.speedometer.setMajorTickStep(300.0);
			this.speedometer.setDefaultColor(-16738680);
			this.speedometer.addColoredRange(0.0,600.0,-16711936);
			this.speedometer.addColoredRange(600.0,1200.0,-256);
			this.speedometer.addColoredRange(1200.0,3000.0,-65536);
		}
		else{
			this.speedometer.setMaxSpeed(1500.0);
			this.speedometer.setMajorTickStep(300.0);
			this.speedometer.setDefaultColor(-16738680);
			this.speedometer.addColoredRange(0.0,100.0,-16711936);
			this.speedometer.addColoredRange(100.0,500.0,-256);
			this.speedometer.addColoredRange(500.0,1500.0,-65536);
		}
		SkinApplier.applyHeaderBackground(this.getActivity().findViewById(R.id.speedLayout));
		// A nonzero skin color replaces the default color set above and also becomes the gauge
		// background; 0 means the skin has no color for this gauge.
		if(SkinManager.currentColors!=null&&SkinManager.currentColors.speedTestColor!=0){
			this.speedometer.setBackgroundSpeedTestColor(SkinManager.currentColors.speedTestColor);
			this.speedometer.setDefaultColor(SkinManager.currentColors.speedTestColor);
		}
		this.getLoaderManager().initLoader(0,null,this);
	}

	public void onDestroy(){
		super.onDestroy();
		// Both AsyncTask.cancel(true), which may interrupt the worker thread, and the task's own
		// no-argument cancel are called.
		if(this.speedTask!=null){
			this.speedTask.cancel(true);
			this.speedTask.cancel();
		}
		if(this.resultList!=null){
			this.resultList.setAdapter(null);
		}
		if(this.speedAdapter!=null){
			this.speedAdapter.clear();
			this.speedAdapter=null;
		}
	}

	/**
	 * Called by the TextSwitcher, via setFactory, to create each child TextView it switches
	 * between; the text is white.
	 */
	public View makeView(){
		final TextView t=new TextView(this.getActivity().getBaseContext());
		t.setGravity(5);
		t.setTextColor(Color.WHITE);
		return (View)t;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu,final MenuInflater inflater){
		inflater.inflate(R.menu.speedtestmenu,menu);
		final MenuItem shareItem=menu.findItem(R.id.menu_share);
		// The share provider is captured here; a click on the same item is also handled in
		// onOptionsItemSelected.
		this.shareProvider=(ShareActionProvider)MenuItemCompat.getActionProvider(shareItem);
		super.onCreateOptionsMenu(menu,inflater);
	}

	static void shareScreenshot(final SpeedTestFragment fragment){
		// Screenshot sharing is skipped once the fragment is detached or the activity is
		// finishing; the whole decor view is captured.
		if(fragment.getActivity()!=null&&!fragment.getActivity().isFinishing()){
			ScreenshotSharer.shareScreenshotText(fragment.getActivity(),fragment.getActivity().getWindow().getDecorView(),fragment.getString(R.string.share_info));
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item){
		boolean result=true;
		switch(item.getItemId()){
			default:{
				result=super.onOptionsItemSelected(item);
				break;
			}
			case R.id.menu_clean:{
				if(this.getActivity()==null){
					break;
				}
				// The old file is renamed to a name with the current milliseconds appended, then
				// deleted. saveRecords then recreates it with zero records.
				if(this.speedFile.exists()){
					final File bakFile=new File(this.speedFile.getAbsolutePath()+System.currentTimeMillis());
					this.speedFile.renameTo(bakFile);
					bakFile.delete();
				}
				// Set to 0 before saving because saveRecords leaves averageSpeed unchanged for an
				// empty list. The file's trailing long and the preference therefore both become 0.
				SpeedTestFragment.averageSpeed=0L;
				saveRecords(new ArrayList<SpeedRecord>(),"speed.jalnerix",this.getActivity().getBaseContext());
				final SharedPreferences.Editor editor=this.prefs.edit();
				editor.putLong("averageSpeed",SpeedTestFragment.averageSpeed);
				editor.commit();
				this.updateAverageText();
				this.speedometer.setSpeed(0.0);
				this.speedAdapter.setItems(null);
				break;
			}
			case R.id.menu_retest:{
				// Without a network the toast is shown and no test starts.
				if(!WifiUtils.isNetworkAvailable(this.getContext())){
					BestToast.showToast(this.getContext(),R.string.please_check_your_network,Toast.LENGTH_SHORT);
					result=super.onOptionsItemSelected(item);
					break;
				}
				this.speedometer.setSpeed(0.0);
				this.startSpeedTest(this.getContext());
				result=super.onOptionsItemSelected(item);
				break;
			}
			case R.id.menu_share:{
				// Sharing runs on a new thread, and the method returns true without calling super.
				new Thread(this.shareRunnable).start();
				return result;
			}
		}
		return result;
	}

	/**
	 * The file holds an int count, then that many serialized records, then a long average. The
	 * average is the integer mean: speeds 300, 500 and 700 give 1500/3 = 500, and 100 and 101 give
	 * 100. Any exception is swallowed, which leaves the file and the preference as far as they
	 * got.
	 */
	static void saveRecords(final List<SpeedRecord> records,final String fileName,final Context context){
		long totalSpeed=0L;
		if(context==null){
			return;
		}
		ObjectOutputStream out=null;
		try{
			out=new ObjectOutputStream(context.openFileOutput(fileName,0));
			out.writeInt(records.size());
			int index=0;
			for(int size=records.size();index<size;++index){
				final SpeedRecord record=records.get(index);
				totalSpeed+=record.getSpeed();
				out.writeObject(record);
			}
			// For an empty list index stays 0, so the division is skipped and the previous average
			// is written back.
			if(index!=0){
				SpeedTestFragment.averageSpeed=totalSpeed/index;
			}
			if(Float.isNaN(SpeedTestFragment.averageSpeed)){
				SpeedTestFragment.averageSpeed=0L;
			}
			out.writeLong(SpeedTestFragment.averageSpeed);
			out.flush();
			final SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putLong("averageSpeed",SpeedTestFragment.averageSpeed);
			editor.commit();
		}
		catch(final Exception ex){}
		finally{
			try{
				if(out!=null){
					out.close();
				}
			}
			catch(final IOException ex2){
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * Returns an empty list when the context is null, and on any failure such as a missing file on
	 * first run. averageSpeed is then left as it was. Objects that are not SpeedRecord are skipped
	 * but still counted.
	 */
	static ArrayList loadRecords(final String fileName,final Context context){
		if(context==null){
			return new ArrayList<SpeedRecord>();
		}
		ObjectInputStream inputStream=null;
		FileInputStream fileStream=null;
		try{
			final ArrayList<SpeedRecord> records=new ArrayList<SpeedRecord>();
			fileStream=new FileInputStream(new File(context.getFilesDir(),fileName));
			inputStream=new ObjectInputStream(fileStream);
			for(int test=inputStream.readInt(),i=0;i<test;++i){
				final Object object=inputStream.readObject();
				if(object!=null&&object instanceof SpeedRecord){
					final SpeedRecord record=(SpeedRecord)object;
					records.add(record);
				}
			}
			// The trailing long written by saveRecords becomes the shared average.
			SpeedTestFragment.averageSpeed=inputStream.readLong();
			return records;
		}
		catch(final Exception ex){
			return new ArrayList<SpeedRecord>();
		}
		finally{
			try{
				if(inputStream!=null){
					inputStream.close();
				}
				else if(fileStream!=null){
					fileStream.close();
				}
			}
			catch(final IOException ex2){
				ex2.printStackTrace();
			}
		}
	}

	private void startSpeedTest(final Context context){
		if(context==null){
			return;
		}
		// Only one test runs at a time: any earlier task is cancelled before the new one replaces
		// it.
		if(this.speedTask!=null){
			this.speedTask.cancel(true);
			this.speedTask.cancel();
		}
		this.speedTask=new SpeedTestTask(this,context);
		this.speedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,@Nullable final ViewGroup container,@Nullable final Bundle savedInstanceState){
		return inflater.inflate(R.layout.speedtestlayout,null);
	}

	void updateAverageText(){
		// Skipped before the switcher exists or once the fragment is detached, since getContext
		// would then be null.
		if(this.averageText==null||!this.isAdded()){
			return;
		}
		// formatFileSize renders averageSpeed as a byte size with a unit such as kB or MB after
		// the localized "average" label.
		this.averageText.setText((CharSequence)(this.averageText.getContext().getString(R.string.average)+": "+ Formatter.formatFileSize(this.getContext(),SpeedTestFragment.averageSpeed)));
	}

	@Override
	public Loader onCreateLoader(final int id,final Bundle args){
		// The loader id is passed through to SpeedHistoryLoader.
		return new SpeedHistoryLoader(this.getActivity().getBaseContext(),id);
	}

	@Override
	public void onLoaderReset(final Loader loader){
		// As in onLoadFinished, a reset after detachment is ignored.
		if(this.getActivity()==null||this.getActivity().isFinishing()){
			return;
		}
		this.speedAdapter.setItems(null);
	}

	@Override
	public void onClick(final View v){
		// Only the gauge registers this listener; a tap needs a network, resets the needle to 0
		// and starts a new test.
		if(v.getId()==R.id.speedometer){
			if(!WifiUtils.isNetworkAvailable(this.getContext())){
				BestToast.showToast(this.getContext(),R.string.please_check_your_network,Toast.LENGTH_SHORT);
				return;
			}
			this.speedometer.setSpeed(0.0);
			this.startSpeedTest(this.getContext());
		}
	}
}
