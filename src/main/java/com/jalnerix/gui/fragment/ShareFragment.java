package com.jalnerix.gui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.util.FileUtils;
import com.jalnerix.util.ScreenshotSharer;

import java.io.File;

/**
 * Shows the image at the "path" argument with the "text" argument as its title, and shares both
 * when the button is pressed.
 */
public class ShareFragment extends Fragment implements android.view.View.OnClickListener {
	private ImageView imageView;
	private TextView titleView;
	private Button shareButton;
	private String path = null;
	private String text = null;

	@Override
	public void onActivityCreated(@Nullable Bundle saveInstance) {
		super.onActivityCreated(saveInstance);
		if (getActivity() instanceof WiFiToolsActivity) {
			((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(
					R.string.share);
		} else if (getActivity() instanceof RevealActivity) {
			((RevealActivity) getActivity()).getSupportActionBar().setTitle(
					R.string.share);
		}
		imageView = (ImageView) getActivity().findViewById(R.id.shareImage);
		titleView = (TextView) getActivity().findViewById(R.id.title);
		shareButton = (Button) getActivity().findViewById(R.id.btnShare);
		shareButton.setOnClickListener(this);
		Bundle bundle = getArguments();
		// With no arguments, path and text stay null and the same nulls are passed on to the share
		// call.
		if (bundle != null) {
			path = bundle.getString("path");
			text = bundle.getString("text");
			titleView.setText(text);
			// If arguments exist but have no "path" key, new File(null) throws
			// NullPointerException.
			File file = new File(path);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass reads only the image size and allocates no pixels, so a sample
				// size can be picked before the real decode. For example, a sample size of 4 turns
				// a 4000x3000 image into 1000x750.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				int w = getResources().getDisplayMetrics().widthPixels,
						h = getResources().getDisplayMetrics().heightPixels;
				int s = FileUtils.calculateInSampleSize(options, w, h);
				options.inSampleSize = s;
				options.inJustDecodeBounds = false;
				options.inJustDecodeBounds = false;
				// Throwable is caught so that an OutOfMemoryError from decoding is caught too. On
				// failure the image view stays empty.
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					if (bitmap != null && !bitmap.isRecycled()) {
						imageView.setImageBitmap(bitmap);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		SkinApplier.applyTitleColor(titleView);
		SkinApplier.applyButtonBackground((View) shareButton);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sharelayout, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnShare:
				ScreenshotSharer.shareFileWithLink(getActivity(), text,
						path == null ? null : new File(path));
				break;
		}
	}
}
