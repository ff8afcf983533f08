/*
 * Shows product offers fetched from a remote JSON endpoint, with the same structure as the price
 * screen. onCreateView inflates the layout, shows the action bar, checks connectivity, binds an
 * adapter to an empty list, queues a POST through the shared Volley queue and sets the title
 * through run(). The response listener copies up to seven optional fields of each "data" entry
 * into a model object, adds it to the shared list and then notifies the adapter. The fonts are
 * swapped in onActivityCreated, once the view tree exists.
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
import com.cymenix.man.android.bluewater.adapter.ProductsScreenAdapter;
import com.cymenix.man.android.bluewater.model.ProductEntityObject;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsScreen extends Fragment implements Runnable {
    private RecyclerView recyclerView;
    private ConnectionDetector detector;
    private ProductsScreenAdapter adapter;
    private boolean isInternetConnected;
    private TextView message;
    private ProgressBar progressBar;
    private List<ProductEntityObject> itemData;

    public ProductsScreen() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_products_screen, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        recyclerView = rootView.findViewById(R.id.products_recycler);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The message view is looked up by the maintenance_message id inside this screen's own
        // layout.
        message = rootView.findViewById(R.id.maintenance_message);

        detector = new ConnectionDetector(getActivity());
        // When offline the connection text is shown, and the request is still attempted below.
        isInternetConnected = detector.isConnectingToInternet();
        if (isInternetConnected) {
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            message.setVisibility(View.VISIBLE);
            message.setText(R.string.connection_dialog_message);
        }

        // This list is shared with the adapter; the response listener appends to it rather than
        // replacing it.
        itemData = new ArrayList<>();
        adapter = new ProductsScreenAdapter(getActivity(), itemData);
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

        // Placed in onActivityCreated because getView() is only set after onCreateView returns.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(),"fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());

    }

    @Override
    public void run() {
        // Sets the activity title for this screen.
        getActivity().setTitle("العروض");
    }

    public void jsonWebCall() {
        // POST with no body; the listeners run later on the main thread, after the view has been
        // returned.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api-host.example/api/Product", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {

                            // length() counts top-level keys. An empty object shows nothing and no
                            // message. A non-empty object without a "data" array throws
                            // JSONException into the catch below.
                            if (response.length() > 0) {
                                JSONArray array = response.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    ProductEntityObject productsData = new ProductEntityObject();

                                    // Each key is copied only when it is present and not JSON
                                    // null, so absent fields keep the model defaults. Note that
                                    // "image" maps to logo, while every other key maps to a field
                                    // of the same name.
                                    if (!jsonObject.isNull("name")) {
                                        productsData.name = jsonObject.getString("name");
                                    }
                                    if (!jsonObject.isNull("mobile")) {
                                        productsData.mobile = jsonObject.getString("mobile");
                                    }
                                    if (!jsonObject.isNull("price")) {
                                        productsData.price = jsonObject.getString("price");
                                    }
                                    if (!jsonObject.isNull("description")) {
                                        productsData.description = jsonObject.getString("description");
                                    }
                                    if (!jsonObject.isNull("company_name")) {
                                        productsData.company_name = jsonObject.getString("company_name");
                                    }
                                    if (!jsonObject.isNull("offer")) {
                                        productsData.offer = jsonObject.getString("offer");
                                    }
                                    if (!jsonObject.isNull("image")) {
                                        productsData.logo = jsonObject.getString("image");
                                    }
                                    // Index i into an initially empty list appends, preserving
                                    // response order.
                                    itemData.add(i, productsData);
                                }

                                // The whole list is announced at once after the loop, so the rows
                                // become visible together.
                                adapter.notifyDataSetChanged();
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            }

                        } catch (JSONException e) {
                            // A parse failure hides the spinner and only logs the trace.
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only hide the spinner; the list stays empty.
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });

        // Queued on the app-wide request queue held by the singleton.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

}
