/*
 * Runs a sign-up screen. onCreateView binds the form views, loads government names and IDs from a
 * bundled JSON asset, reads the device location once, sets hints and labels through run(), and
 * wires the click handlers. Picking a government in a dialog stores its name and ID and shows the
 * state field. Tapping the state field posts that ID to the states endpoint and lists the returned
 * names in a second dialog. The create-account button posts the filled form, the chosen government
 * and state, the device token and the coordinates to the sign-up endpoint; a success reply is
 * saved to the session and the dashboard replaces this screen.
 */
package com.cymenix.man.android.bluewater.fragment.loginScreen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.model.GovernmentDataModel;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.CustomDialogs;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.GPSTracker.GPSTracker;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * run() is called directly from onCreateView, on the calling thread, to set the title, hints and
 * labels; it is not handed to a thread here.
 */
public class RegisterClientScreen extends Fragment implements Runnable {

    private EditText userNameET, userPhoneET, userEmailET, userPasswordET, userAdressET;
    private TextView governmentsSP, companyStateTV, conditionAgreementTV;
    private ProgressBar progressBar;
    private RadioButton agreementBTN;
    private Button createAccountBTN;
    private ArrayList<String> countriesNames, countriesIDs, stateNames;
    private ArrayAdapter<String> countryNameAdapter, countryIDsAdapter, statesAdapter;
    /**
     * Written by the two pick dialogs and read later when requests build their parameters. They
     * stay empty strings until a government or state is picked, and are sent that way.
     */
    private String countryIDs = "", governmentName = "", stateName = "";
    private GPSTracker gpsTracker;
    /**
     * Stay 0.0 unless getUserLocation finds a location, and are sent to the sign-up endpoint as
     * they stand.
     */
    private double latitude = 0.0, longitude = 0.0;

    private SessionManager sessionManager;
    /**
     * Reassigned on each sign-up tap; the states request uses a local of the same name instead.
     */
    private StringRequest stringRequest;
    private ConnectionDetector detector;
    private boolean isInternetConnected;

    /**
     * Public no-argument constructor, as the fragment framework recreates fragments through it.
     */
    public RegisterClientScreen() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        View rootView = inflater.inflate(R.layout.fragment_register_client_screen, container, false);

        userNameET = rootView.findViewById(R.id.rs1_user_name_et);
        userPhoneET = rootView.findViewById(R.id.rs1_user_phone_et);
        userEmailET = rootView.findViewById(R.id.rs1_user_email_et);
        userPasswordET = rootView.findViewById(R.id.rs1_user_password_et);
        governmentsSP = rootView.findViewById(R.id.rs1_user_government_sp);
        companyStateTV = rootView.findViewById(R.id.rs1_user_state_et);
        userAdressET = rootView.findViewById(R.id.rs1_user_address_et);
        conditionAgreementTV = rootView.findViewById(R.id.rs1_coditions_tv);
        progressBar = rootView.findViewById(R.id.progress_bar);

        agreementBTN = rootView.findViewById(R.id.rs1_agree_rdBtn);
        createAccountBTN = rootView.findViewById(R.id.rs1_create_account_btn);

        gpsTracker = new GPSTracker(getActivity());
        sessionManager = new SessionManager(getActivity());

        // Names and IDs are read separately from the same asset; position i in each list refers to
        // the same government, which the government dialog relies on when it indexes both adapters
        // with one row number.
        countriesNames = new GovernmentDataModel().getGovernmentsName(getActivity(), "country.json");
        countriesIDs = new GovernmentDataModel().getGovernmentsIDs(getActivity(), "country.json");
        stateNames = new ArrayList<String>();
        countryNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.country_spinner_text_tv, countriesNames);
        countryIDsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.country_spinner_text_tv, countriesIDs);
        // ArrayAdapter keeps the list it is given rather than a copy, so names added to stateNames
        // later are what statesAdapter shows.
        statesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.country_spinner_text_tv, stateNames);


        // Checked once when the view is built; without a connection a short toast shows the
        // connection message and the screen still loads.
        detector = new ConnectionDetector(getActivity());
        isInternetConnected = detector.isConnectingToInternet();
        if (isInternetConnected) {
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            Toast.makeText(getActivity(), R.string.connection_dialog_message, Toast.LENGTH_SHORT).show();
        }
        // The location is read before the listeners are set up, so the coordinates sent at sign-up
        // are those taken when this view was created.
        getUserLocation();
        textViewsInteractions();
        buttonsInteractions();
        run();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because getView() returns the inflated root only
        // after onCreateView has returned.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    @Override
    public void run() {
        getActivity().setTitle(R.string.rs_create_account_btn);

        userNameET.setHint(R.string.rs_user_name_et);
        userPhoneET.setHint(R.string.rs_user_phone_et);
        userEmailET.setHint(R.string.rs_user_email_et);
        userPasswordET.setHint(R.string.rs_user_password_et);
        governmentsSP.setText(R.string.rs_user_government_sp);
        companyStateTV.setText(R.string.rs1_user_state_sp);
        userAdressET.setHint(R.string.rs_user_address_et);

        conditionAgreementTV.setText(R.string.rs1_coditions_tv);
        createAccountBTN.setText(R.string.rs_create_account_btn);
    }

    public void textViewsInteractions() {

        conditionAgreementTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CustomDialogs().termsDialog(getActivity());
                // The agreement button is checked as soon as termsDialog returns, whatever the
                // user then does in that dialog.
                agreementBTN.setChecked(true);
            }
        });

        governmentsSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.rs_user_government_sp));
                builder.setIcon(R.mipmap.ic_launcher);
                // which is the tapped row and indexes both adapters, so picking row 2 sets
                // governmentName to the third name and countryIDs to the third ID.
                builder.setAdapter(countryNameAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The old states belong to the previous government. They are dropped, with
                        // the state picked from them, so that a stale one is never offered or sent
                        // for the new one.
                        stateNames.clear();
                        stateName = "";
                        companyStateTV.setText(R.string.rs1_user_state_sp);
                        governmentsSP.setText(countryNameAdapter.getItem(which));
                        governmentName = countryNameAdapter.getItem(which);
                        countryIDs = countryIDsAdapter.getItem(which);
                        // Made visible once a government ID exists, since the states request sends
                        // countryIDs as its id.
                        companyStateTV.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        companyStateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared before the request so the reply fills an empty list instead of appending
                // to names from an earlier tap.
                stateNames.clear();

                String STATE_URL = "https://api-host.example/api/States";
                progressBar.setVisibility(View.VISIBLE);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, STATE_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // a screen left before the reply came has no activity to show the dialog on
                        if (!isAdded()) return;

                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject objectParent = new JSONObject(response);
                            JSONArray array = objectParent.getJSONArray("data");
                            // Each element of data adds its name in order. If parsing fails part
                            // way, names added before the failure stay, and the dialog below still
                            // opens with them.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                stateNames.add(object.getString("name"));
                            }

                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                        // The dialog opens after every reply that reaches here, even an unparsable
                        // one, in which case it may list no rows.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.rs1_user_state_sp));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setAdapter(statesAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                companyStateTV.setText(statesAdapter.getItem(which));
                                // Only stateName is kept; the state has no ID here, and its name
                                // is what the sign-up request sends.
                                stateName = statesAdapter.getItem(which);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only hides the bar: no dialog opens and
                        // stateNames stays cleared until the next tap.
                        progressBar.setVisibility(View.GONE);
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // Volley calls getParams when it builds the body, so countryIDs is read
                        // then; before any government is picked it is the empty string.
                        params.put("id", countryIDs);
                        params.put("type", "state");
                        return params;
                    }
                };

                VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            }
        });

    }

    public void buttonsInteractions() {

        createAccountBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the five text fields must be non-empty. The raw text is compared, so a
                // field holding only spaces passes.
                if (!userNameET.getText().toString().equals("") && !userPhoneET.getText().toString().equals("") && !userEmailET.getText().toString().equals("") && !userPasswordET.getText().toString().equals("") && !userAdressET.getText().toString().equals("")) {

                    // The dialog cannot be cancelled, so every path below must dismiss it. That
                    // covers success, a server-reported failure, a JSON error and a network error.
                    // A reply to a screen already left is dropped: the dialog went with its activity.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "\u0641\u0636\u0644\u0627\u064e \u0642\u0645 \u0628\u0627\u0644\u0627\u0646\u062a\u0638\u0627\u0631 \u0642\u0644\u064a\u0644\u0627\u064e...", false, false);

                    Response.Listener<String> successListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;
                            try {
                                JSONObject userData = new JSONObject(response);
                                // Both status fields are read before branching, so a reply without
                                // status.type or status.title goes to the JSONException path,
                                // which only dismisses the dialog.
                                String message_Type = userData.getJSONObject("status").getString("type");
                                String message_Title = userData.getJSONObject("status").getString("title");

                                // Compared ignoring case, so SUCCESS or Success also count as
                                // success.
                                if (message_Type.equalsIgnoreCase("success")) {
                                    dialog.dismiss();

                                    // Every listed data field must be present. A missing one
                                    // throws after the dialog is already dismissed, so nothing is
                                    // saved and the screen stays as it is.
                                    String id = userData.getJSONObject("data").getString("id");
                                    String user_name = userData.getJSONObject("data").getString("name");
                                    String user_email = userData.getJSONObject("data").getString("mail");
                                    String user_mobile = userData.getJSONObject("data").getString("mobile");
                                    String user_kind = userData.getJSONObject("data").getString("kind");
                                    String user_code = userData.getJSONObject("data").getString("key");
                                    String user_address = userData.getJSONObject("data").getString("address");
                                    String user_state = userData.getJSONObject("data").getString("state");
                                    String user_city = userData.getJSONObject("data").getString("city");

                                    // The user record is written before the login flag is set to
                                    // true.
                                    new SessionManager(getActivity()).setUserData(id, user_name, user_email, user_mobile, user_kind, user_code, user_address, user_state, user_city);
                                    new SessionManager(getActivity()).setLogin(true);

                                    // Replace rather than add, so this screen leaves the container
                                    // and is not kept alongside the dashboard; also while the app
                                    // is in the background.
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction().replace(R.id.container, new DashboardScreen())
                                            .commitAllowingStateLoss();

                                } else {
                                    dialog.dismiss();
                                    // A server-reported failure shows status.title as the message,
                                    // with the connection dialog title and button text.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.connection_dialog_title)
                                            .setMessage(message_Title)
                                            .setPositiveButton(R.string.connection_dialog_positive_title, null)
                                            .create()
                                            .show();
                                }

                            } catch (JSONException e) {
                                dialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    };

                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Returns before dismissing when the screen is gone, as the existing
                            // note above says.
                            if (!isAdded()) return;
                            dialog.dismiss();
                            error.printStackTrace();
                        }
                    };

                    // The listeners are built first so this request can be created with them;
                    // Volley calls successListener or errorListener for each request it completes.
                    stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/api/signUp", successListener, errorListener) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();

                            // Only the email is trimmed; the other fields, the password among
                            // them, are sent exactly as typed.
                            params.put("mail", userEmailET.getText().toString().trim());
                            params.put("password", userPasswordET.getText().toString());
                            params.put("name", userNameET.getText().toString());
                            // city carries the picked government name and state the picked state
                            // name.
                            params.put("city", governmentName);
                            params.put("state", stateName);
                            params.put("address", userAdressET.getText().toString());
                            params.put("mobile", userPhoneET.getText().toString());
                            // toString() is called on the returned token, so getDeviceToken() must
                            // not return null here or building the body throws.
                            params.put("token", sessionManager.getDeviceToken().toString());
                            // String.valueOf gives, for example, 30.05 as "30.05", and a location
                            // never read as "0.0".
                            params.put("lat", String.valueOf(latitude));
                            params.put("lon", String.valueOf(longitude));


                            return params;
                        }
                    };

                    // The request goes onto the shared queue, and nothing here cancels it when the
                    // screen is left; that is why each listener checks isAdded() first.
                    VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

                } else {
                    // Shown when any of the five fields is empty; no progress dialog opens and no
                    // request is made.
                    Toast.makeText(getActivity(), "من فضلك ادخل البيانات كاملة", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Fills latitude and longitude from the tracker when it reports a location. Otherwise it asks
     * the tracker to show its settings prompt, and the coordinates keep their current values, 0.0
     * on first use.
     */
    public void getUserLocation() {
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }
    }
}
