/*
 * Shows feedback for nearby-hotspot loading on the thread that owns the handler: code 3 a
 * formatted empty-list toast naming nearby hotspots, code 1 a system-time error toast, code 2 the
 * network-error display for the Throwable in the message; other codes are ignored.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WebApi;

final class NearbyWifiHandler extends Handler
{
	final NearbyWifiLoader2 loader;

	NearbyWifiHandler(NearbyWifiLoader2 paramGetNearbyWifiLoader)
	{
		loader = paramGetNearbyWifiLoader;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			break;
		case 3:
			BestToast.showToast(loader.getContext(), loader.getContext().getString(R.string.is_empty, new Object[] {loader.getContext().getString(R.string.nearby_wifi_hotspot) }),
					Toast.LENGTH_SHORT);
			break;
		case 1:
			BestToast.showToast(loader.getContext(), R.string.system_time_error, Toast.LENGTH_SHORT);
			break;
		case 2:
			WebApi.showNetworkError(loader.getContext(), (Throwable) msg.obj);
			break;
		}
	}
}
