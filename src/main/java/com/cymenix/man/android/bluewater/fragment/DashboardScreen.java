/*
 * Builds the home screen: a fragment that hides the action bar and shows a paged image slider
 * above a three-column grid of twelve fixed menu tiles. onCreateView wires the views, starts a
 * timer that moves the slider, reads the device location once through the GPS helper, fills the
 * tile list and then calls run() to attach the grid adapter. run() needs the list to exist first.
 * Each timer tick hops onto the UI thread to change the slider page. onDestroyView cancels the
 * timer, which stops the ticks once the view is torn down.
 */
package com.cymenix.man.android.bluewater.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.adapter.DashboardAdapter;
import com.cymenix.man.android.bluewater.adapter.SliderAdapter;
import com.cymenix.man.android.bluewater.model.DashboardEntityObject;
import com.cymenix.man.android.bluewater.utility.GPSTracker.GPSTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable, but run() is called directly from onCreateView on the main thread, so the
 * grid setup runs synchronously there and never on a separate thread.
 */
public class DashboardScreen extends Fragment implements Runnable {

    private RecyclerView recyclerView;
    private GPSTracker gpsTracker;

    private List<DashboardEntityObject> itemData;

    private DashboardAdapter adapter;

    private ViewPager slider;
    private SliderAdapter sliderAdapter;
    /**
     * Created anew in each onCreateView and cancelled in onDestroyView, so each view instance has
     * exactly one running timer.
     */
    private Timer timer;

    /**
     * Both stay 0.0 unless the GPS helper reports that a location is available when
     * getUserLocation runs.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public DashboardScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_screen, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        recyclerView = rootView.findViewById(R.id.dashboard_recycler);
        slider = rootView.findViewById(R.id.slider);
        sliderAdapter = new SliderAdapter(getActivity());
        slider.setAdapter(sliderAdapter);
        gpsTracker = new GPSTracker(getActivity());

        // Advances the slider automatically
        timer = new Timer();
        // First advance after 9 seconds, then every 4 seconds, until onDestroyView cancels it; the
        // task checks getActivity() before touching the UI.
        timer.scheduleAtFixedRate(new MyTimeTasker(), 9000, 4000);

        // Must come after gpsTracker is created a few lines above; calling it earlier would
        // dereference a null field.
        getUserLocation();
        initData();
        // The grid must be set up after initData() so the adapter gets a filled list.
        run();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops future ticks; a tick already queued on the UI thread can still run
        // once.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void run() {
        // Three columns for twelve tiles gives four full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);
        // The adapter receives the list built by initData(), so the tile order there is the
        // on-screen order.
        adapter = new DashboardAdapter(getActivity(), itemData);
        recyclerView.setAdapter(adapter);
    }

    public void initData() {
        // Each entry pairs a label with a mipmap icon. The grid fills row by row, so the first
        // three entries form the top row and the last entry sits at the bottom right.
        itemData = new ArrayList<DashboardEntityObject>();
        itemData.add(new DashboardEntityObject("طلب صيانة فلتر", R.mipmap._1_fix_filters));
        itemData.add(new DashboardEntityObject("شركات", R.mipmap._3_service_center_air));
        itemData.add(new DashboardEntityObject("طلب صيانة تكييفات", R.mipmap._4_fix_air));
        itemData.add(new DashboardEntityObject("العروض", R.mipmap._5_products));
        itemData.add(new DashboardEntityObject("كارت المتابعة", R.mipmap._6_card));
        itemData.add(new DashboardEntityObject("من نحن", R.mipmap._7_about_us));
        itemData.add(new DashboardEntityObject("أسعار الصيانة", R.mipmap._8_prices));
        itemData.add(new DashboardEntityObject("الشكاوى", R.mipmap._9_compliments));
        itemData.add(new DashboardEntityObject("مشاركة التطبيق", R.mipmap._10_share));
        itemData.add(new DashboardEntityObject("أقترح صديق", R.mipmap._11_add_friend));
        itemData.add(new DashboardEntityObject("معلومات تهمك", R.mipmap._12_important_info));
        itemData.add(new DashboardEntityObject("خروج", R.mipmap._12_exit));
    }

    public void getUserLocation() {
        // When a location is available the coordinates are copied once; otherwise the helper shows
        // its settings dialog and both fields keep 0.0.
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * TimerTask.run executes on the Timer's background thread, and views may only be changed on
     * the UI thread, hence the runOnUiThread hand-off below.
     */
    private class MyTimeTasker extends TimerTask {
        @Override
        public void run() {
            // getActivity() returns null once the fragment is detached; that tick is then skipped
            // instead of throwing.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps forward one page from positions 0 to 5. Any other position,
                        // including 6, wraps to 0, giving a cycle of seven positions. For example,
                        // a slider at 5 moves to 6 on the next tick and back to 0 on the tick
                        // after.
                        if (slider.getCurrentItem() == 0) {
                            slider.setCurrentItem(1);
                        } else if (slider.getCurrentItem() == 1) {
                            slider.setCurrentItem(2);
                        } else if (slider.getCurrentItem() == 2) {
                            slider.setCurrentItem(3);
                        } else if (slider.getCurrentItem() == 3) {
                            slider.setCurrentItem(4);
                        } else if (slider.getCurrentItem() == 4) {
                            slider.setCurrentItem(5);
                        } else if (slider.getCurrentItem() == 5) {
                            slider.setCurrentItem(6);
                        } else {
                            slider.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }

}
