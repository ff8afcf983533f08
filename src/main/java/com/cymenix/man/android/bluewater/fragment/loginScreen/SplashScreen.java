/*
 * Posts itself as a delayed Runnable on a main-thread Handler when its view is created, and
 * cancels that post when the view is destroyed. The switch to the next screen therefore only runs
 * while this view exists.
 */
package com.cymenix.man.android.bluewater.fragment.loginScreen;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.model.SessionManager;

/**
 * Shows the logo for a moment, then the dashboard when the user is logged in, else the login
 * screen.
 */
public class SplashScreen extends Fragment implements Runnable {

    /**
     * In milliseconds, as postDelayed expects: 2000 shows the logo for two seconds.
     */
    private static final int SPLASH_DELAY = 2000;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        ImageView logo = new ImageView(getActivity());
        logo.setImageResource(R.drawable.splash_logo);
        handler.postDelayed(this, SPLASH_DELAY);
        return logo;
    }

    @Override
    public void onDestroyView() {
        // Leaving before the delay ends, for example with Back, removes the pending run, so it
        // cannot replace the container from a fragment that no longer has a view.
        handler.removeCallbacks(this);
        super.onDestroyView();
    }

    @Override
    public void run() {
        Fragment next = new SessionManager(getActivity()).isLoggedIn() ? new DashboardScreen() : new LoginScreen();
        // No back stack entry is added, so Back from the next screen does not return to the
        // splash.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, next).commitAllowingStateLoss();
    }
}
