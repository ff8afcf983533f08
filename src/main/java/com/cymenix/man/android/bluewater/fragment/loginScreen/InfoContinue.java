/*
 * Collects the remaining sign-up details for a user who arrives from a Facebook login, then
 * registers that user and opens the dashboard. The fragment takes the Facebook id, name and email
 * from its arguments and reads the government list from a bundled JSON asset. It fetches the
 * states of the chosen government from the server each time the state field is tapped. It reads
 * the GPS position once, at view creation. The create-account button posts all of these values and
 * stores the returned profile in the session. Picking a government clears any earlier state, so
 * the fields are filled in the order government first, then state, then create account.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.model.GovernmentDataModel;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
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
 * A simple {@link Fragment} subclass.
 */
public class InfoContinue extends Fragment implements Runnable{

    private EditText userPhoneET;
    private TextView governmentsSP;
    private TextView companyStateTV;
    private Button createAccountBTN;
    private ProgressBar progressBar;

    // create_account string request
    private StringRequest stringRequest;

    // the country spinner ArrayAdapter
    private ArrayAdapter<String> countryNameAdapter;
    /**
     * Holds the same rows as countryNameAdapter in the same order; it is only read by position, to
     * turn the picked name's index into its ID.
     */
    private ArrayAdapter<String> countryIDsAdapter;
    private ArrayAdapter<String> statesAdapter;

    // country spinner data holders
    private ArrayList<String> countriesNames;
    /**
     * Index-aligned with countriesNames: position i in both lists describes the same government.
     */
    private ArrayList<String> countriesIDs;
    /**
     * This list is the backing list of statesAdapter, so clearing or adding to it changes what the
     * state dialog shows.
     */
    private ArrayList<String> stateNames;

    /**
     * ID of the picked government, sent as "id" to the states lookup; it stays empty until a
     * government is chosen.
     */
    private String countryIDs = "";

    /**
     * Sent to the server as the "city" parameter, while stateName goes as "state"; both stay empty
     * until picked.
     */
    private String governmentName = "";
    private String stateName = "";
    /**
     * These three start empty and are overwritten from the fragment arguments in onCreateView;
     * userId goes to the server as "fb_id".
     */
    private String userName = "";
    private String userEmail = "";
    private String userId = "";

    // GPS Tracker class
    private GPSTracker gpsTracker;

    // user location variables
    private double latitude;
    /**
     * Both stay 0.0 when the tracker cannot give a location, and are then sent as the text "0.0".
     */
    private double longitude;

    // internet connection variables
    private ConnectionDetector detector;
    /**
     * Set once in onCreateView from the ConnectionDetector result and not read again in this
     * class.
     */
    private boolean isInternetConnected;

    // session manager instance
    private SessionManager sessionManager;

    public InfoContinue() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle carrying "userId", "userName" and
        // "userEmail"; a missing key leaves that field null.
        userId = getArguments().getString("userId");
        userName = getArguments().getString("userName");
        userEmail = getArguments().getString("userEmail");

        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_info_continue, container, false);

        // find and instantiate views objects
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The state view is a TextView used like a spinner: tapping it opens a picker dialog
        // rather than accepting typed text.
        userPhoneET = rootView.findViewById(R.id.info_continue_user_phone_et);
        governmentsSP = rootView.findViewById(R.id.info_continue_user_government_sp);
        companyStateTV = rootView.findViewById(R.id.info_continue_user_state_et);
        createAccountBTN = rootView.findViewById(R.id.info_continue_create_account_btn);

        // call methods .. to get user's Country Names and Country IDs
        countriesNames = new GovernmentDataModel().getGovernmentsName(getActivity(),"country.json");
        // Names and IDs are read in two separate passes over the same asset; the pickers rely on
        // both passes returning matching order.
        countriesIDs = new GovernmentDataModel().getGovernmentsIDs(getActivity(), "country.json");
        // Starts empty; rows are added only after a states request succeeds.
        stateNames = new ArrayList<>();

        // make this.governmentsSP to have government names
        countryNameAdapter =
                new ArrayAdapter<>
                        (getActivity(), R.layout.spinner_layout,
                         R.id.country_spinner_text_tv, countriesNames);
        // make this.countriesIDs to have government IDs
        countryIDsAdapter =
                new ArrayAdapter<>
                        (getActivity(), R.layout.spinner_layout,
                         R.id.country_spinner_text_tv, countriesIDs);
        // make this.companyStateTV to have state names
        statesAdapter =
                new ArrayAdapter<>
                        (getActivity(), R.layout.spinner_layout,
                         R.id.country_spinner_text_tv, stateNames);

        // Created before getUserLocation below, which reads from it.
        gpsTracker = new GPSTracker(getActivity());
        sessionManager = new SessionManager(getActivity());

        // the internet detector actions
        detector = new ConnectionDetector(getActivity());
        // The toast is shown only when the detector reports no connection; a connected device goes
        // on silently.
        isInternetConnected = detector.isConnectingToInternet();
        if (isInternetConnected) {
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            // display the alert dialogs
            Toast.makeText(getActivity(), R.string.connection_dialog_message, Toast.LENGTH_SHORT).show();
        }
        // end to internet action

        // get the user's location
        getUserLocation();
        // spinner and edit text interactions
        textViewsInteractions();
        // handle user's interactions
        // to button like: create_account's one
        buttonsInteractions();
        // handle UI language
        run();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() already returns the inflated tree whose text views
        // get the bundled font.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    /**
     * Sets the activity title, the phone hint and the placeholder texts of the two picker fields
     * and the button.
     */
    @Override
    public void run() {
        // set the title for current fragment
        getActivity().setTitle(R.string.rs_create_account_btn);
        userPhoneET.setHint(R.string.rs_user_phone_et);
        governmentsSP.setText(R.string.rs_user_government_sp);
        companyStateTV.setText(R.string.rs1_user_state_sp);
        createAccountBTN.setText(R.string.rs_create_account_btn);
    }

    /**
     * Static, so a host can end the Facebook session held by LoginManager without a reference to
     * this fragment.
     */
    public static void onBackButtonPressed() {
        LoginManager.getInstance().logOut();
    }

    // spinner and edit text interactions
    public void textViewsInteractions() {

        // user interact with his government
        governmentsSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lists every government name. Picking row which also takes row which of the ID
                // adapter, so the name and ID stay paired.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.rs_user_government_sp))
                        .setIcon(R.mipmap.ic_launcher)
                        .setAdapter(countryNameAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the state picked for another government is not sent with this one
                                stateNames.clear();
                                stateName = "";
                                companyStateTV.setText(R.string.rs1_user_state_sp);
                                governmentsSP.setText(countryNameAdapter.getItem(which));
                                governmentName = countryNameAdapter.getItem(which);
                                // For example, picking the third row sets governmentName to
                                // countriesNames[2] and countryIDs to countriesIDs[2].
                                countryIDs = countryIDsAdapter.getItem(which);
                                // The state field becomes visible only after a government has been
                                // picked here.
                                companyStateTV.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        });

                // create and show the dialog
                dialog.create().show();
            }
        });

        // user interact with his state
        companyStateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before each request stops repeated taps from adding the same states
                // twice.
                stateNames.clear();
                final String STATE_URL = "http://water-ro.example/api/States";

                // The bar stays visible until either the success or the error listener hides it.
                progressBar.setVisibility(View.VISIBLE);
                StringRequest stringRequest =
                        new StringRequest
                                (Request.Method.POST, STATE_URL, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // a screen left before the reply came has no activity to show the dialog on
                                        if (!isAdded()) return;
                                        progressBar.setVisibility(View.GONE);
                                        try {
                                            JSONObject json = new JSONObject(response);

                                            JSONArray jsonArray = json.getJSONArray("data");
                                            JSONObject object;

                                            // Each element of "data" adds its "name" string; a
                                            // reply with two objects gives a two-row dialog.
                                            for (int i = 0; i < jsonArray.length(); i++){
                                                object = jsonArray.getJSONObject(i);
                                                stateNames.add(object.getString("name"));
                                            }
                                        } catch (JSONException Ex) {
                                            // A parse failure keeps any names added before it, and
                                            // the dialog below still opens, possibly with no rows.
                                            progressBar.setVisibility(View.GONE);
                                            Ex.printStackTrace();
                                        }

                                        // Built after the list is filled, so the adapter shows the
                                        // states just received; a pick sets both the visible text
                                        // and stateName.
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.rs1_user_state_sp))
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setAdapter(statesAdapter, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        companyStateTV.setText(statesAdapter.getItem(which));
                                                        stateName = statesAdapter.getItem(which);
                                                        dialog.dismiss();
                                                    }
                                                });
                                        // create and show the dialog
                                        dialog.create().show();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network failure only the bar is hidden; no picker
                                        // or message is shown.
                                        progressBar.setVisibility(View.GONE);
                                        error.printStackTrace();
                                    }
                                }){
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("id", countryIDs);
                                        params.put("type", "state");
                                        return params;
                                    }
                                };
                VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            }
        });
    }

    // this method used to get user's current location
    public void getUserLocation() {
        // Runs once per view creation; latitude and longitude are not refreshed later, even after
        // the user changes location settings.
        if(gpsTracker.canGetLocation()) {
            // make latitude and longitude variables retrieve it values from GPS Tracker
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            // if not, show the settings alert to the user
            gpsTracker.showSettingsAlert();
        }
    }

    // this method used to handel user interactions
    // to buttons
    public void buttonsInteractions() {
        createAccountBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is checked here; the government and state values may still
                // be empty when the request is sent.
                if (userPhoneET.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "من فضلك ادخل البيانات كاملة",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // instantiation of the progress dialog
                    final ProgressDialog dialog =
                            ProgressDialog.show(getActivity(), "جاري التحميل",
                                    "فضلاَ قم بالانتظار قليلاَ...", false, false);

                    // Instantiate: response string request listener action block
                    Response.Listener<String> stringRequestListener =
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // the dialog went with the activity of a screen already left
                                    if (!isAdded()) return;
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // check the status of the data retrieve from the server
                                        String status = obj.getJSONObject("status").getString("type");
                                        String statusTitle = obj.getJSONObject("status").getString("title");
                                        if (status.equalsIgnoreCase("success")) {

                                            dialog.dismiss();

                                            // These locals shadow the fields of the same names;
                                            // the profile stored comes from the server reply, not
                                            // from the fragment arguments.
                                            String userId = obj.getJSONObject("data").getString("id");
                                            String userName = obj.getJSONObject("data").getString("name");
                                            String userEmail = obj.getJSONObject("data").getString("mail");
                                            String userMobile = obj.getJSONObject("data").getString("mobile");
                                            String userKind = obj.getJSONObject("data").getString("kind");
                                            String userCode = obj.getJSONObject("data").getString("key");
                                            String userAddress = obj.getJSONObject("data").getString("address");
                                            String userState = obj.getJSONObject("data").getString("state");
                                            String userCity = obj.getJSONObject("data").getString("city");

                                            // set user's new Data to the local Storage
                                            new SessionManager(getActivity())
                                                    .setUserData(userId, userName, userEmail, userMobile,
                                                            userKind, userCode, userAddress, userState,
                                                            userCity);
                                            // mark the user as logged in
                                            new SessionManager(getActivity()).setLogin(true);

                                            // success to sign in
                                            // direct the user to the dashboard
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashboardScreen()).commitAllowingStateLoss();

                                        } else {

                                            // Dismissed before the next line, because the builder
                                            // declared there reuses the name dialog and hides the
                                            // progress dialog from the rest of this block.
                                            dialog.dismiss();
                                            // Shows the server's status title as the message,
                                            // under the connection dialog title, with one button
                                            // that only closes it.
                                            AlertDialog.Builder dialog =
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle(R.string.connection_dialog_title)
                                                            .setMessage(statusTitle)
                                                            .setPositiveButton(R.string.connection_dialog_positive_title, null);
                                            dialog.create().show();
                                        }
                                    } catch (JSONException JsonEx) {
                                        // A malformed reply only closes the progress dialog; the
                                        // user sees no message.
                                        dialog.dismiss();
                                        JsonEx.printStackTrace();
                                    }
                                }
                            };
                    // end to Response.Listener<String> stringRequestListener

                    // Instantiate: Response error listener action block
                    Response.ErrorListener errorListener =
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Skips the dismissal once the fragment is detached, since the
                                    // dialog went with its activity.
                                    if (!isAdded()) return;
                                    // dismiss progress dialog
                                    dialog.dismiss();
                                    error.printStackTrace();
                                }
                            };
                    // end to Response.ErrorListener errorListener

                    // create account using web service end point
                    stringRequest =
                            new StringRequest
                                    (Request.Method.POST, "https://water-ro.example/api/checkFB", stringRequestListener, errorListener) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            // Read at send time: the mobile number is the current
                                            // text of the phone field, and the device token comes
                                            // from the session stored in onCreateView.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("mail", userEmail);
                                            params.put("name", userName);
                                            params.put("city", governmentName);
                                            params.put("state", stateName);
                                            // the facebook id of the user
                                            params.put("fb_id", userId);
                                            params.put("mobile", userPhoneET.getText().toString());
                                            params.put("token", sessionManager.getDeviceToken().toString());
                                            params.put("lat", String.valueOf(latitude));
                                            params.put("lon", String.valueOf(longitude));
                                            return params;
                                        }
                                    };

                    // make: the stringRequest connect to [server]
                    VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
                }
            }
        });
    }
}
