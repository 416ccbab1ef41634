/*
 * Runs one download speed test off the main thread and records it. doSpeedTest loads the saved
 * records and streams the test URL in chunks of the fragment's buffer size, posting a running KB/s
 * figure to speedHandler after each chunk. It then posts the final figure, puts a new SpeedRecord
 * first and saves the list. onPostExecute refreshes the average text, shows a connection-error
 * toast if the download threw, and gives the list to the fragment's adapter. cancel makes the loop
 * return the loaded records without saving.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.gui.BestToast;
import com.jalnerix.model.SpeedRecord;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

class SpeedTestTask extends AsyncTask {
	
    /**
     * Saved records plus, after a successful run, the new one; it is non-null whenever doSpeedTest
     * returns.
     */
    private List results = null;
    private Context context;
    /**
     * Volatile so that a cancel issued from another thread is seen by the download loop on the
     * worker thread.
     */
    private volatile boolean cancelled = false;
    /**
     * Set when the download throws; read in onPostExecute after doInBackground has finished.
     */
    private boolean failed = false;
	final SpeedTestFragment fragment;
	
	public SpeedTestTask(SpeedTestFragment fragment, Context context) {
		super();
		this.fragment = fragment;
	    // Keeps the application context so the task does not hold an activity while it runs.
	    this.context = context.getApplicationContext();
	}

	@Override
	protected Object doInBackground(Object... args) {
		return doSpeedTest();
	}

    @Override
    protected void onPostExecute(Object result) {
        List list = (List) result;
        super.onPostExecute(list);
  	    fragment.updateAverageText();
  	    if (failed) {
  	    	BestToast.showToast(context, R.string.connectionerror, Toast.LENGTH_SHORT);
  	    }
  	    // The adapter may not exist yet; in that case only the average text is refreshed.
  	    if (fragment.speedAdapter != null) {
  	    	fragment.speedAdapter.setItems(list);
  	    }
    }
	
    private List doSpeedTest() {
    	results = SpeedTestFragment.loadRecords("speed.jalnerix", context);
    	if (results == null) {
    		results = new ArrayList();
    	}
    	
		InputStream in = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream out = null;

		byte[] buffer = new byte[fragment.bufferSize];
		int len = 0;

        // Timing starts before the connection opens, so connection time counts toward the measured
        // speed.
        long beginTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
    	
    	URL url;
		try {
			url  = new URL(fragment.speedTestUrl);
	    	// A cancel before this point returns the loaded records without opening a connection.
	    	if (cancelled) {
	    		return results;
	    	}

			URLConnection connection = url.openConnection();
			
			connection.setUseCaches(false);
			connection.setRequestProperty("User-Agent", "Mozilla/4.0");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.connect();

			in = connection.getInputStream();
			bis = new BufferedInputStream(in);
			out = new ByteArrayOutputStream();

            int totalLen = 0;
			while ((len = bis.read(buffer)) != -1) {
				if (cancelled) {
					return results;
				}
				out.write(buffer, 0, len);
				totalLen += len;
    			endTime = System.currentTimeMillis();
    			long timeDiffer = endTime - beginTime;
				// Running speed in KB/s from whole kilobytes, e.g. 5000 bytes after 250 ms gives
				// 5000/1024 = 4, times 1000 = 4000, divided by 250 = 16.
				int speed = (int) ((((totalLen / 1024) * 1000) / timeDiffer));
    			HandlerMessages.sendMessageWithArg(fragment.speedHandler, 1, speed);
			}
			endTime = System.currentTimeMillis();
			long timeDiffer = endTime - beginTime;
            long speedF = 0;
            int speedK = 0;
			// With zero elapsed time, both speeds stay 0. speedF is bytes per second and speedK
			// whole kilobytes per second, e.g. 2,097,152 bytes over 4000 ms gives 524,288 and 512.
			if(timeDiffer != 0) {
				speedF = (totalLen * 1000L) / (timeDiffer);
				speedK = (int) ((((totalLen / 1024) * 1000) / timeDiffer));						
			}
            if(Float.isNaN(speedF)) {
            	speedF = 0;
            } 
            if (Float.isNaN(speedK)) {
            	speedK = 0;
			}

			// Posts the overall figure last, so the gauge ends on the average for the whole
			// download rather than the last chunk's value.
			HandlerMessages.sendMessageWithArg(fragment.speedHandler, 1, speedK);
			
			SpeedRecord sr = new SpeedRecord(fragment.speedTestUrl, speedF, beginTime);
			if (results != null) {
				// The newest record goes first in the saved list.
				results.add(0, sr);
				SpeedTestFragment.saveRecords(results, "speed.jalnerix", context);
			} else {
				SpeedTestFragment.averageSpeed = speedF;
				results = new ArrayList();
				results.add(sr);
				SpeedTestFragment.saveRecords(results, "speed.jalnerix", context);
			}
		} catch (Exception e) {
			failed = true;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if(in != null) {
					in.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e2) {
			}
		}
    	if (results == null) {
    		results = new ArrayList();
    	}
    	return results;
    }
    
    /**
     * Only sets the flag. The loop checks it after each chunk arrives, so a stalled read can still
     * wait out the read timeout.
     */
    public final void cancel() {
    	this.cancelled = true;
    }
}
