package com.cymenix.man.android.bluewater.fragment.followUpCardScreen;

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
import com.cymenix.man.android.bluewater.adapter.FollowUpCardAdapter;
import com.cymenix.man.android.bluewater.model.FollowUpCardEntityObject;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the follow up cards of the logged in user, requested by the user code from the session.
 */
public class FollowUpCardScreen extends Fragment implements Runnable {

    // RecyclerView for data showing.
    private RecyclerView recyclerView;
    // List for data to be added into.
    private List<FollowUpCardEntityObject> itemData;
    // Progress Bar used for handling showing and hiding.
    private ProgressBar progressBar;
    // Recycler View Adapter used for handling callback data.
    private FollowUpCardAdapter adapter;
    // Internet connection detector.
    private ConnectionDetector detector;
    /**
     * Inverted after onCreateView: true means no connection was detected.
     */
    private boolean isInternetConnected;
    // Message shown to user.
    private TextView message;
    // User data from session manager.
    private String userCode;
    private TextView userCodeTV, userCodeTitleTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating my fragment.
        View rootView = inflater.inflate(
                R.layout.fragment_follow_up_card_screen, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        progressBar = rootView.findViewById(R.id.progress_bar);
        recyclerView = rootView.findViewById(R.id.follow_up_card_recycler);
        message = rootView.findViewById(R.id.follow_up_card_message);
        userCodeTV = rootView.findViewById(R.id.follow_up_client_code_tv);
        userCodeTitleTV = rootView.findViewById(R.id.follow_up_client_code_title_tv);

        detector = new ConnectionDetector(getActivity());
        isInternetConnected = detector.isConnectingToInternet();
        // Check For Internet Connection.
        if (isInternetConnected) {
            // The flag flips here, so true in this field means offline.
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            // Showing message to user.
            message.setVisibility(View.VISIBLE);
            message.setText(R.string.connection_dialog_message);
        }
        itemData = new ArrayList<>();
        adapter = new FollowUpCardAdapter(getActivity(), itemData);
        recyclerView.setHasFixedSize(true);
        // Set up Adapter and Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Getting user data.
        getUserData();
        jsonWebCall();

        // Setting texts.
        run();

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
     * Sets the screen title and the user code texts.
     **/
    @Override
    public void run() {
        // Setting title.
        getActivity().setTitle("كارت المتابعة");

        userCodeTitleTV.setText("كود العميل: ");
        // Showing user code.
        userCodeTV.setText(userCode);

    }

    /**
     * Volley JSON web call loading the follow up cards of the user.
     **/
    public void jsonWebCall() {
        // Request parameters: the user code.
        HashMap<String, String> params = new HashMap<>();
        // If the session has no "code", this value is null and JSONObject leaves the key out of
        // the request.
        params.put("c_key", userCode);
        // Creating our JSON.
        JSONObject jsonObject = new JSONObject(params);

        // Parses the response and fills the list.
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hiding progress bar.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject statusObj = response.getJSONObject("status");
                    // Checking if it's successful and found cards; else the message below.
                    if (statusObj.getString("type").equalsIgnoreCase("success") && response.getJSONArray("data").length() > 0) {
                        // Checking if it's bigger then 0.
                        if (response.length() > 0) {
                            JSONArray dataArray = response.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                FollowUpCardEntityObject dataItem = new FollowUpCardEntityObject();

                                // Only non-null values are set on the item.
                                if (!jsonObject.isNull("date1")) {
                                    dataItem.visitDate = jsonObject.getString("date1");
                                }
                                if (!jsonObject.isNull("fix")) {
                                    dataItem.whatHaveDone = jsonObject.getString("fix");
                                }
                                if (!jsonObject.isNull("price")) {
                                    dataItem.recivedMoney = jsonObject.getString("price");
                                }
                                if (!jsonObject.isNull("next_fix")) {
                                    dataItem.changesInNextVisit = jsonObject.getString("next_fix");
                                }
                                if (!jsonObject.isNull("note")) {
                                    dataItem.notes = jsonObject.getString("note");
                                }
                                if (!jsonObject.isNull("date2")) {
                                    dataItem.nextVisitDate = jsonObject.getString("date2");
                                }
                                // Adding data into list.
                                itemData.add(i, dataItem);
                            }
                            // Notify adapter of the new data.
                            adapter.notifyDataSetChanged();
                            // Extra to notifyDataSetChanged, which already covers every item.
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        }
                    } else {
                        // Hiding progress bar.
                        progressBar.setVisibility(View.GONE);
                        // Showing message to user if there is no data found.
                        message.setVisibility(View.VISIBLE);
                        // Shown when status type is anything but "success", and when no cards
                        // exist.
                        message.setText(R.string.no_follow_up_cards_message);
                    }

                } catch (JSONException e) {
                    // Hiding progress bar.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hiding progress bar.
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
            }
        };
        // POST request with the JSON parameters.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://service.example/api/Cart",
                jsonObject, listener, errorListener);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Getting the user code from the session.
     **/
    public void getUserData() {
        // Reads the stored login data; the "code" key is the value sent as c_key.
        SessionManager manager = new SessionManager(getActivity());
        // get user data from session
        HashMap<String, String> user = manager.getUserDetails();
        // Getting code.
        userCode = user.get("code");
    }
}
