/*
 * Base for intro pages. Each subclass passes a drawable id and two string resource ids to the
 * constructor, and onCreateView inflates introslidelayout and puts them into its icon, title and
 * summary views. The ids are fixed per instance and are read each time the view is created, so a
 * recreated view shows the same content.
 */
package com.jalnerix.gui.fragment.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;

/** One page of an intro: a picture, a title and a line of text. */
abstract class IntroSlide extends Fragment {
    private final int imageRes;
    private final int titleRes;
    private final int textRes;

    IntroSlide(int imageRes, int titleRes, int textRes) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introslidelayout, container, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.summary)).setText(textRes);
        return view;
    }
}
