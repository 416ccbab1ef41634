/*
 * Builds one slider page for a NetworkIdentity. getView inflates a fresh layout and asks the
 * application's shared Volley ImageLoader to fetch the image at the address held in
 * slider.getSsid(), showing placeholder and error drawables while it loads or if it fails. A tap
 * on the page opens BrowserActivity with the slider's bssid as an extra.
 */
package com.jalnerix.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalnerix.R;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.model.NetworkIdentity;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.Constants;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.jalnerix.slider.BaseSliderView;

public class ImageSliderView extends BaseSliderView implements View.OnClickListener{

    private NetworkIdentity slider;

    public ImageSliderView(Context context,NetworkIdentity slider) {
        super(context);
        this.slider = slider;
    }


    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slideritemlayout,null);
        ImageView target = (ImageView)v.findViewById(R.id.sliderImage);
        // The listener sets the default drawable while the request is pending and the fail
        // drawable if it errors.
        ImageListener listener = ImageLoader.getImageListener(target, R.drawable.ic_default_download, R.drawable.ic_fail_download);
        JalneRixApplication.getInstance().getImageLoader().get(slider.getSsid(),listener);

        v.setOnClickListener(ImageSliderView.this);
        return v;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(getContext(), BrowserActivity.class);
        // getContext() may not be an Activity, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.EXTRA_BSSID, slider.getBssid());
        getContext().startActivity(intent);
    }
}
