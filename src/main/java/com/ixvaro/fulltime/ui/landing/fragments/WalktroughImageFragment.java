package com.ixvaro.fulltime.ui.landing.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvaro.fulltime.R;

/**
 * One walkthrough page: a single drawable filling the page. A plain support Fragment, since the
 * walkthrough activity is no fragment interaction listener.
 */
public class WalktroughImageFragment extends Fragment {

    private static final String KEY_DRAWABLE = "drawable";

    public static WalktroughImageFragment create(int drawableRes) {
        WalktroughImageFragment fragment = new WalktroughImageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DRAWABLE, drawableRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = (ImageView) inflater.inflate(R.layout.fragment_walkthrough_image, container, false);
        image.setImageResource(getArguments().getInt(KEY_DRAWABLE));
        return image;
    }
}
