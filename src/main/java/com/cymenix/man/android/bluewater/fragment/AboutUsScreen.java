/*
 * Shows the about-us layout with the action bar visible and the about-us title set. Once the
 * activity exists, it walks the inflated tree to apply the bundled font to every text view in it.
 */
package com.cymenix.man.android.bluewater.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;

/**
 * About us: a short text about the service.
 */
public class AboutUsScreen extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us_screen, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        getActivity().setTitle(R.string.about_us_title);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreateView because getView() only returns the inflated
        // tree after onCreateView has returned.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }
}
