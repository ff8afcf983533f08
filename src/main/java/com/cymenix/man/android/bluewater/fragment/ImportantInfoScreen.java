/*
 * Shows a list of information entries fetched from a remote JSON endpoint. onCreateView shows the
 * action bar, checks connectivity and shows the connection message when offline, attaches an
 * adapter to an empty list, queues a POST request through the shared Volley queue, and sets the
 * title through run(). The response listener runs on the main thread, as Volley delivers it. It
 * fills the same list the adapter holds and notifies the adapter, or shows a no-information
 * message. onActivityCreated then applies the bundled font to the finished view tree.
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
import com.cymenix.man.android.bluewater.adapter.ImportantInfoAdapter;
import com.cymenix.man.android.bluewater.model.ImportantInfoEntityObject;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportantInfoScreen extends Fragment implements Runnable {

    private RecyclerView recyclerView;
    private ConnectionDetector detector;
    private ImportantInfoAdapter adapter;
    private boolean isInternetConnected;
    private TextView message;
    private ProgressBar progressBar;
    private List<ImportantInfoEntityObject> itemData;

    public ImportantInfoScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        View rootView = inflater.inflate(R.layout.fragment_important_info, container, false);
        recyclerView = rootView.findViewById(R.id.important_info_recycler);
        progressBar = rootView.findViewById(R.id.progress_bar);
        message = rootView.findViewById(R.id.important_info_message_tv);

        detector = new ConnectionDetector(getActivity());
        isInternetConnected = detector.isConnectingToInternet();
        // Offline only changes the message text; the request below is still queued either way.
        if (isInternetConnected) {
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            message.setVisibility(View.VISIBLE);
            message.setText(R.string.connection_dialog_message);
        }

        // The adapter keeps this list instance, and the response listener adds into it and then
        // notifies the adapter. Replacing the list instead of filling it would leave the adapter
        // showing the old, empty one.
        itemData = new ArrayList<ImportantInfoEntityObject>();
        adapter = new ImportantInfoAdapter(getActivity(), itemData);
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

        // getView() only returns the inflated layout after onCreateView has returned, which is why
        // the font pass runs here rather than during creation.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(),"fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());

    }

    @Override
    public void run() {
        // Sets the activity title for this screen; run() is called from onCreateView once the
        // request has been queued.
        getActivity().setTitle("معلومات تهمك");
    }

    public void jsonWebCall() {
        // A POST with no body; results arrive asynchronously in the two listeners, after
        // onCreateView has already returned the view.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api-host.example/api/info", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden first, so every outcome below, including a parse
                        // failure, leaves it gone.
                        progressBar.setVisibility(View.GONE);
                        try {

                            // getJSONObject and getString throw JSONException when "status" or
                            // "type" is missing. The catch below then leaves the list empty.
                            String type = response.getJSONObject("status").getString("type");
                            // Only a "success" type with entries fills the list; any other type, or
                            // an empty "data" array, hides the list and shows the no-information
                            // message.
                            if (type.equalsIgnoreCase("success") && response.getJSONArray("data").length() > 0) {
                                // Always true when "status" was read above.
                                if (response.length() > 0) {
                                    JSONArray array = response.getJSONArray("data");
                                    // Entries whose "info" or "image" is missing or JSON null keep
                                    // the model's default values for those fields.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        ImportantInfoEntityObject infoData = new ImportantInfoEntityObject();

                                        if (!jsonObject.isNull("info")) {
                                            infoData.message = jsonObject.getString("info");
                                        }
                                        if (!jsonObject.isNull("image")) {
                                            infoData.image = jsonObject.getString("image");
                                        }

                                        // Inserting at index i into a list that started empty
                                        // appends in response order. For example, a three-entry
                                        // array lands at positions 0, 1 and 2.
                                        itemData.add(i, infoData);
                                    }
                                    // Nothing is shown until this call; the rows are added
                                    // silently during the loop.
                                    adapter.notifyDataSetChanged();
                                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                }
                            } else {
                                // Hiding the list here keeps only the message visible, replacing
                                // any connection text set during creation.
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                message.setVisibility(View.VISIBLE);
                                message.setText("لا توجد معلومات حالية");
                            }

                        } catch (JSONException e) {
                            // A malformed response only clears the spinner; no message is shown to
                            // the user.
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures also just hide the spinner, so the screen stays blank
                // unless the offline message was already set.
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });

        // The request goes on the app-wide queue obtained from the singleton, keyed by the
        // activity context.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

}
