/*
 * Shows maintenance price entries fetched from a remote JSON endpoint, using the same flow as the
 * information screen. onCreateView shows the action bar, checks connectivity, binds an adapter to
 * an empty list, queues a POST through the shared Volley queue and sets the title. Unlike the
 * information screen, the response is not checked for a status. Any non-empty object is read
 * straight from its "data" array into image, name, price and description fields. The fonts are
 * replaced in onActivityCreated, after the view exists.
 */
package com.cymenix.man.android.bluewater.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.adapter.MaintenancePricesAdapter;
import com.cymenix.man.android.bluewater.model.MaintenancePricesEnitityObject;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenancePricesScreen extends Fragment implements Runnable {

    private RecyclerView recyclerView;
    private ConnectionDetector detector;
    private boolean isInternetConnected;
    private MaintenancePricesAdapter adapter;
    private List<MaintenancePricesEnitityObject> itemData;
    private TextView message;
    private ProgressBar progressBar;

    public MaintenancePricesScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        View rootView = inflater.inflate(R.layout.fragment_maintenance_prices_screen, container, false);
        recyclerView = rootView.findViewById(R.id.maintenance_recycler);
        message = rootView.findViewById(R.id.maintenance_message);
        progressBar = rootView.findViewById(R.id.progress_bar);

        detector = new ConnectionDetector(getActivity());
        // When offline the connection message is shown, but the request below is still sent.
        isInternetConnected = detector.isConnectingToInternet();
        if (isInternetConnected) {
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            message.setVisibility(View.VISIBLE);
            message.setText(R.string.connection_dialog_message);
        }

        // The response listener fills this same list, so the adapter must keep pointing at it.
        itemData = new ArrayList<MaintenancePricesEnitityObject>();
        adapter = new MaintenancePricesAdapter(getActivity(), itemData);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        jsonWebCall();
        run();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has returned, so getView() holds the inflated tree to restyle.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());

    }

    @Override
    public void run() {
        // Sets the activity title for this screen.
        getActivity().setTitle("اسعار الصيانة");
    }

    public void jsonWebCall() {
        // Asynchronous POST with no body; both listeners run later on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api-host.example/api/Prices", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // length() counts the object's keys. An empty object {} leaves the
                            // list empty with no message. An object that has keys but no "data"
                            // array throws JSONException, which is caught below.
                            if (response.length() > 0) {
                                JSONArray array = response.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    MaintenancePricesEnitityObject pricesData = new MaintenancePricesEnitityObject();

                                    // Maps the JSON "image" to logo and "name" to title; "price"
                                    // and "description" keep their names. Missing or null keys
                                    // leave the model defaults.
                                    if (!jsonObject.isNull("image")) {
                                        pricesData.logo = jsonObject.getString("image");
                                    }
                                    if (!jsonObject.isNull("name")) {
                                        pricesData.title = jsonObject.getString("name");
                                    }
                                    if (!jsonObject.isNull("price")) {
                                        pricesData.price = jsonObject.getString("price");
                                    }
                                    if (!jsonObject.isNull("description")) {
                                        pricesData.description = jsonObject.getString("description");
                                    }
                                    // Index i into a list that started empty appends, keeping the
                                    // server's order.
                                    itemData.add(i, pricesData);
                                }
                                // The rows appear only after this notification, not as each row is
                                // added.
                                adapter.notifyDataSetChanged();
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            }

                        } catch (JSONException e) {
                            // A parse failure hides the spinner and prints the trace; unlike the
                            // information screen, no message is shown.
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the spinner is cleared.
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });

        // Queued on the shared request queue from the singleton.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

}
