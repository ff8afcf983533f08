package com.cymenix.man.android.bluewater.fragment.companiesScreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.adapter.ServiceCenterAdapter;
import com.cymenix.man.android.bluewater.model.ServiceCenterEntityObject;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.GPSTracker.GPSTracker;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing companies near the user, filtered by one of three service types; the type sent
 * to the server is the checkbox label text set in run().
 */
public class ServiceCenterScreen extends Fragment implements Runnable {

    // RecyclerView for data showing.
    private RecyclerView recyclerView;
    // List for data to be added into.
    private List<ServiceCenterEntityObject> itemData;
    // Progress Bar used for handling showing and hiding.
    private ProgressBar progressBar;
    // Recycler View Adapter used for handling callback data.
    private ServiceCenterAdapter adapter;
    // Internet connection detector.
    private ConnectionDetector detector;
    /**
     * After onCreateView this holds the inverse of the detector result: true means no connection
     * was found.
     */
    private boolean isInternetConnected;
    // Title that toggles the checkboxes, and message shown to user.
    private TextView titleTV, message;
    // Service type checkboxes.
    private CheckBox filterCHECK, airCHECK, bothCHECK;
    // Boolean indicates whether the checkboxes are shown.
    private boolean isTextViewExpanded;
    // Type to indicate which type he will chose to show.
    private String serviceType = "";
    // Get user location.
    private GPSTracker gpsTracker;
    /**
     * Stay 0 when the location cannot be read, so the request then sends "0.0" for both
     * coordinates.
     */
    private double latitude = 0, longitude = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        View rootView = inflater.inflate(
                R.layout.fragment_service_center_screen, container, false);

        recyclerView = rootView.findViewById(R.id.scs_recycler);
        progressBar = rootView.findViewById(R.id.progress_bar);
        message = rootView.findViewById(R.id.service_center_message_tv);
        titleTV = rootView.findViewById(R.id.service_center_type_tv);
        filterCHECK = rootView.findViewById(R.id.service_center_filter_check);
        airCHECK = rootView.findViewById(R.id.service_center_air_check);
        bothCHECK = rootView.findViewById(R.id.service_center_both_check);

        gpsTracker = new GPSTracker(getActivity());
        detector = new ConnectionDetector(getActivity());
        isInternetConnected = detector.isConnectingToInternet();
        // Check For Internet Connection.
        if (isInternetConnected) {
            // The flag is inverted here; any reader of isInternetConnected must treat true as
            // offline.
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            // Showing message to user.
            message.setVisibility(View.VISIBLE);
            message.setText(R.string.connection_dialog_message);
        }
        itemData = new ArrayList<>();
        adapter = new ServiceCenterAdapter(getActivity(), itemData);
        recyclerView.setHasFixedSize(true);
        // Set up Adapter and Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Must run before any checkbox is ticked, since jsonWebCall reads latitude and longitude
        // at call time.
        getUserLocation();

        // Setting texts.
        run();
        // Interaction with buttons.
        buttonsInteractions();

        // Returning UI.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Changing font into all text views.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    /**
     * Sets the screen title and the texts of the views.
     **/
    @Override
    public void run() {
        // Setting title.
        getActivity().setTitle("شركات");
        // The checkbox texts set below are also the "type" values posted to the server, so
        // changing a label changes the request.
        titleTV.setText("ابحث عن شركة");
        filterCHECK.setText("فلاتر");
        airCHECK.setText("تكييفات");
        bothCHECK.setText("فلاتر و تكييفات");

    }

    /**
     * Custom method used as an interactions with the layout.
     **/
    public void buttonsInteractions() {
        // Toggles the three checkboxes; isTextViewExpanded must stay in step with their
        // visibility, and hideViews resets it to false.
        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTextViewExpanded) {
                    // Hiding checkboxes.
                    filterCHECK.setVisibility(View.GONE);
                    airCHECK.setVisibility(View.GONE);
                    bothCHECK.setVisibility(View.GONE);
                    isTextViewExpanded = false;
                } else {
                    // Showing checkboxes.
                    filterCHECK.setVisibility(View.VISIBLE);
                    airCHECK.setVisibility(View.VISIBLE);
                    bothCHECK.setVisibility(View.VISIBLE);
                    isTextViewExpanded = true;
                }
            }
        });
        // Filter checkbox to show filter companies.
        filterCHECK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other two boxes fires their listeners with isChecked false, which
                // only reset serviceType before this line sets it again.
                if (isChecked) {
                    // Clearing current data.
                    itemData.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    // Clearing other conditions.
                    airCHECK.setChecked(false);
                    bothCHECK.setChecked(false);
                    // Setting service type.
                    serviceType = filterCHECK.getText().toString();
                    jsonWebCall(serviceType);
                } else {
                    // Unchecking the active box clears the type but leaves the last loaded list on
                    // screen.
                    serviceType = "";
                }
            }
        });
        // Air checkbox to show air companies.
        airCHECK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Clearing current data.
                    itemData.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    // Clearing other conditions.
                    filterCHECK.setChecked(false);
                    bothCHECK.setChecked(false);
                    // Setting service type.
                    serviceType = airCHECK.getText().toString();
                    jsonWebCall(serviceType);
                } else {
                    serviceType = "";
                }
            }
        });
        // Both checkbox to show both companies.
        bothCHECK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Clearing current data.
                    itemData.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    // Clearing other conditions.
                    filterCHECK.setChecked(false);
                    airCHECK.setChecked(false);
                    // Setting service type.
                    serviceType = bothCHECK.getText().toString();
                    jsonWebCall(serviceType);
                } else {
                    serviceType = "";
                }
            }
        });
    }

    /**
     * Volley JSON web call loading the companies of the given service type.
     **/
    public void jsonWebCall(String serviceType) {
        // Clear current data, and the rows that show it.
        itemData.clear();
        adapter.notifyDataSetChanged();
        // Request parameters: user location and service type.
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf on a double gives text like "30.05" or "0.0" when no location was read.
        params.put("lat", String.valueOf(latitude));
        params.put("lon", String.valueOf(longitude));
        params.put("type", serviceType);
        // Creating JSON.
        JSONObject jsonObject = new JSONObject(params);

        // Parses the response and fills the list.
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hiding progress bar.
                progressBar.setVisibility(View.GONE);
                // Hiding views.
                hideViews();
                // A missing "status", "type" or "data" key throws and lands in the catch, which
                // hides the message and shows nothing.
                try {
                    JSONObject statusObj = response.getJSONObject("status");
                    // Checking if it's successful and found companies; else the message below.
                    if (statusObj.getString("type").equalsIgnoreCase("success") && response.getJSONArray("data").length() > 0) {
                        // Checking if it's bigger then 0.
                        if (response.length() > 0) {
                            JSONArray dataArray = response.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Shadows the request jsonObject; inside the loop this is the
                                // current company entry.
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                ServiceCenterEntityObject dataItem = new ServiceCenterEntityObject();

                                // Only non-null values are set on the item.
                                if (!jsonObject.isNull("name")) {
                                    // Absent keys leave the item's field at its default rather
                                    // than failing the whole response.
                                    dataItem.companyName = jsonObject.getString("name");
                                }
                                if (!jsonObject.isNull("image")) {
                                    dataItem.imageURL = jsonObject.getString("image");
                                } 
                                if (!jsonObject.isNull("mobile")) {
                                    dataItem.serviceNumber = jsonObject.getString("mobile");
                                } 
                                if (!jsonObject.isNull("address")) {
                                    dataItem.companyAddress = jsonObject.getString("address");
                                } 
                                if (!jsonObject.isNull("manager")) {
                                    dataItem.companyManagerName = jsonObject.getString("manager");
                                } 
                                if (!jsonObject.isNull("city")) {
                                    dataItem.govName = jsonObject.getString("city");
                                } 
                                if (!jsonObject.isNull("state")) {
                                    dataItem.stateName = jsonObject.getString("state");
                                }
                                if (!jsonObject.isNull("activity")) {
                                    dataItem.companyActivity = jsonObject.getString("activity");
                                }
                                if (!jsonObject.isNull("whats")) {
                                    dataItem.companyWhats = jsonObject.getString("whats");
                                }
                                if (!jsonObject.isNull("fb")) {
                                    dataItem.companyFacebook = jsonObject.getString("fb");
                                }
                                // Adding data into list.
                                itemData.add(i, dataItem);
                            }

                            // Notify adapter of the new data.
                            adapter.notifyDataSetChanged();
                            // Redundant after notifyDataSetChanged, which already refreshes every
                            // item.
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        }
                    } else {
                        // Hiding views.
                        hideViews();
                        // Clearing data.
                        itemData.clear();
                        adapter.notifyDataSetChanged();
                        // Hiding progress bar.
                        progressBar.setVisibility(View.GONE);
                        // Showing message to user if there is no data found.
                        message.setVisibility(View.VISIBLE);
                        message.setText(R.string.no_companies_found_message);
                    }

                } catch (JSONException e) {
                    // Hiding views.
                    hideViews();
                    // Hiding message.
                    message.setVisibility(View.GONE);
                    // Hiding progress bar.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hiding views.
                hideViews();
                // Hiding message.
                message.setVisibility(View.GONE);
                // Hiding progress bar.
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
            }
        };
        // POST request with the JSON parameters.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://service.example/api/Company",
                jsonObject, listener, errorListener);
        // The request is asynchronous; a second tick before the first reply returns can let both
        // replies add into the same list.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Method used to hiding if data showed.
     **/
    public void hideViews() {
        // Collapses the filter and clears any message, so a new result replaces the "no companies"
        // text.
        filterCHECK.setVisibility(View.GONE);
        airCHECK.setVisibility(View.GONE);
        bothCHECK.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        isTextViewExpanded = false;
    }

    /**
     * Method used to get user location.
     **/
    public void getUserLocation() {
        // Check GPS is enabled
        if (gpsTracker.canGetLocation()) {
            // Getting the latitude
            latitude = gpsTracker.getLatitude();
            // Getting the longitude
            longitude = gpsTracker.getLongitude();
        } else {
            // Showing Settings Alert GPS not enabled.
            gpsTracker.showSettingsAlert();
        }

    }
}
