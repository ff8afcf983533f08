/*
 * Runs a company sign-up form. The country list comes from a bundled JSON asset. Picking a country
 * from a dialog fetches that country's states by POST, and a second dialog picks one of them.
 * Create-account checks five required fields and then POSTs every field. A blocking progress
 * dialog stays up until a result or error dialog replaces it. The fields governmentName,
 * countryIDs and stateName hold the dialog choices, and the request bodies read them. Picking a
 * new country clears the earlier state, so the form never pairs a state with the wrong country.
 */
package com.cymenix.man.android.bluewater.fragment.loginScreen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.model.GovernmentDataModel;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.CustomDialogs;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable only gives this screen a run() method; onCreateView calls it directly on the main
 * thread, and no other thread runs it.
 */
public class RegisterCompanyScreen extends Fragment implements Runnable {

    private ImageView logoIMG;
    private EditText companyNameET;
    private EditText companyManagerNameET;
    private EditText companyAdderssET;
    private EditText companyActivityET;
    private EditText companyPhoneET;
    private EditText companyFacebookET;
    private EditText companyWhatsAppET;
    private EditText companyCommercialNumberET;
    private EditText companyTaxNumberET;
    private TextView companyStateTV;
    private TextView governmentsSP;
    private TextView conditionAgreementTV;
    private RadioButton agreementBTN;
    private Button createAccountBTN;

    /**
     * Parallel lists read from the same asset: a country's name and its ID sit at the same index,
     * and the country picker reads both at one position.
     */
    private ArrayList<String> countriesNames;
    private ArrayList<String> countriesIDs;
    /**
     * Backing list of statesAdapter; it is cleared and refilled on each state request, and the
     * adapter reads it directly.
     */
    private ArrayList<String> stateNames;
    private ArrayAdapter<String> statesAdapter;
    private ArrayAdapter<String> countryNameAdapter;
    private ArrayAdapter<String> countryIDsAdapter;
    /**
     * The three choices start empty, so a form sent before any pick carries empty "state" and
     * "city" values and the state request carries an empty "id".
     */
    private String stateName = "";
    private String countryIDs = "";
    private String governmentName = "";

    private ConnectionDetector detector;
    /**
     * Set false when the detector reports a connection and true otherwise; a toast appears only in
     * the second case.
     */
    private boolean isInternetConnected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_register_company_screen, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();

        logoIMG = rootView.findViewById(R.id.rs2_logo_img);
        companyNameET = rootView.findViewById(R.id.rs2_company_name_et);
        companyManagerNameET = rootView.findViewById(R.id.rs2_company_manager_name_et);
        companyAdderssET = rootView.findViewById(R.id.rs2_company_address_et);
        companyActivityET = rootView.findViewById(R.id.rs2_company_activity_et);
        companyPhoneET = rootView.findViewById(R.id.rs2_company_phone_et);
        companyFacebookET = rootView.findViewById(R.id.rs2_company_facebook_et);
        companyWhatsAppET = rootView.findViewById(R.id.rs2_company_whats_app_et);
        companyCommercialNumberET = rootView.findViewById(R.id.rs2_company_commercial_record_et);
        companyTaxNumberET = rootView.findViewById(R.id.rs2_company_tax_card_et);
        companyStateTV = rootView.findViewById(R.id.rs2_company_state_sp);
        governmentsSP = rootView.findViewById(R.id.rs2_company_government_sp);
        conditionAgreementTV = rootView.findViewById(R.id.rs2_coditions_tv);
        agreementBTN = rootView.findViewById(R.id.rs2_agree_rdBtn);
        createAccountBTN = rootView.findViewById(R.id.rs2_create_account_btn);

        // Both lists are built from the same asset file, so their lengths and order match as long
        // as that loader reads the file the same way each time.
        countriesNames = new GovernmentDataModel().getGovernmentsName(getActivity(), "country.json");
        countriesIDs = new GovernmentDataModel().getGovernmentsIDs(getActivity(), "country.json");
        stateNames = new ArrayList<>();
        // All three adapters inflate the same spinner row layout and show text in the same view
        // ID; countryIDsAdapter is never shown and is used only to look up the ID at a chosen
        // position.
        countryNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.country_spinner_text_tv, countriesNames);
        countryIDsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.country_spinner_text_tv, countriesIDs);
        statesAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.country_spinner_text_tv, stateNames);

        //check for user internet connection
        detector = new ConnectionDetector(getActivity());
        // A missing connection only shows a toast; the screen still builds and its requests are
        // still sent.
        isInternetConnected = detector.isConnectingToInternet();
        if (isInternetConnected) {
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            Toast.makeText(getActivity(), R.string.connection_dialog_message, Toast.LENGTH_SHORT).show();
        }
        // run() must follow the findViewById calls, because it sets text on every view found
        // above; the listeners are attached after the text is set.
        run();
        textViewsInteractions();
        buttonsInteractions();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so getView() already returns the inflated
        // root and its whole tree gets the font from the asset path.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup)this.getView());
    }

    @Override
    public void run() {
        // Sets the activity title, logo, hints and labels; hint text comes from string resources
        // except the two social-media fields, which use literals.
        getActivity().setTitle(getString(R.string.rs2_create_account_btn));
        logoIMG.setImageResource(R.drawable.splash_logo);
        companyNameET.setHint(R.string.rs2_company_name_et);
        companyManagerNameET.setHint(R.string.rs2_company_manager_name_et);
        companyAdderssET.setHint(R.string.rs_user_address_et);
        companyActivityET.setHint(R.string.rs2_company_activity_et);
        companyCommercialNumberET.setHint(R.string.rs2_commercial_number_et);
        companyTaxNumberET.setHint(R.string.rs2_tax_number_et);
        companyPhoneET.setHint(R.string.rs_user_phone_et);
        companyStateTV.setText(R.string.rs1_user_state_sp);
        companyFacebookET.setHint("فيسبوك");
        companyWhatsAppET.setHint("واتساب");
        governmentsSP.setText(R.string.rs_user_government_sp);
        conditionAgreementTV.setText(R.string.rs1_coditions_tv);
        createAccountBTN.setText(R.string.rs2_create_account_btn);
    }

    public void textViewsInteractions() {
        // The agreement button is checked when the terms dialog opens, whatever the user then does
        // in that dialog.
        conditionAgreementTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialogs().termsDialog(getActivity());
                agreementBTN.setChecked(true);
            }
        });

        // Opens a list dialog of country names; the chosen row sets the label, the name sent as
        // "city" and the ID sent with the state request.
        governmentsSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.rs_user_government_sp))
                        .setIcon(R.mipmap.ic_launcher)
                        .setAdapter(countryNameAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Clears states from an earlier country so the next state request
                                // starts empty, and the state picked from them, so that it is not
                                // sent with the new country.
                                stateNames.clear();
                                stateName = "";
                                companyStateTV.setText(R.string.rs1_user_state_sp);
                                // One index i is used against both adapters. For example, row 3
                                // gives the name at position 3 and the ID at position 3.
                                governmentsSP.setText(countryNameAdapter.getItem(i));
                                governmentName = countryNameAdapter.getItem(i);
                                countryIDs = countryIDsAdapter.getItem(i);
                                // The state label is made visible only after a country is chosen,
                                // since the state request needs countryIDs.
                                companyStateTV.setVisibility(View.VISIBLE);
                                dialogInterface.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        companyStateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before each request stops repeated taps from appending a second copy of
                // every state to the list.
                stateNames.clear();
                String STATE_URL = "https://api.service.example/api/States";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, STATE_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects a body like {"data":[{"name":...},...]}; a missing "data"
                            // key or a row with no "name" throws, and the list keeps the rows
                            // parsed before the failure.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i =0; i< jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Only the state name is kept; it is both what the dialog shows
                                // and what is later sent as "state".
                                stateNames.add(object.getString("name"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This dialog is built even when parsing failed, so it may open with an
                        // empty list. A reply that comes after the screen was left returns above,
                        // as there is no activity left to show it on.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.rs1_user_state_sp))
                                .setIcon(R.mipmap.ic_launcher)
                                .setAdapter(statesAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The label and stateName both take the tapped row's text,
                                        // so the form sends exactly what the user saw.
                                        companyStateTV.setText(statesAdapter.getItem(i));
                                        stateName = statesAdapter.getItem(i);
                                        dialogInterface.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("id", countryIDs);
                        data.put("type", "state");
                        return data;
                    }
                };

                // Both requests go through one app-wide Volley queue obtained from the activity.
                VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            }
        });
    }

    public void buttonsInteractions() {
        createAccountBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only name, manager, phone, address and activity are required; they are not
                // trimmed here, so a field holding only spaces passes and is then sent empty after
                // trim below. Facebook, WhatsApp, commercial record, tax number, country and state
                // may all be empty.
                if(companyNameET.getText().toString().equals("") || companyManagerNameET.getText().toString().equals("") || companyPhoneET.getText().toString().equals("") ||
                        companyAdderssET.getText().toString().equals("") || companyActivityET.getText().toString().equals("")) {

                    Toast.makeText(getActivity(), "من فضلك ادخل البيانات كاملة", Toast.LENGTH_SHORT).show();

                } else {
                    // Not cancelable. Every path below must dismiss it — success, server error,
                    // bad JSON and network error — or the screen stays blocked. A reply to a
                    // screen already left is dropped: the dialog went with its activity.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "فضلاَ قم بالانتظار قليلاَ...", false, false);
                    String url = "https://api.service.example/api/addCompany";
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Expects {"status":{"type":...,"title":...}}. Both values are
                                // read before branching, so a reply without "title" fails as a
                                // parse error even when the type is success.
                                final String type = jsonObject.getJSONObject("status").getString("type");
                                final String title = jsonObject.getJSONObject("status").getString("title");

                                // The comparison ignores case, so "Success" and "SUCCESS" both
                                // count as success.
                                if (type.equalsIgnoreCase("success")) {
                                    dialog.dismiss();
                                    // The progress dialog is dismissed before this dialog opens;
                                    // "cancel" has a null listener and just closes it.
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage("تم اضافة شركتك بنجاح تواصل معنا من خلال 01000000000")
                                            .setPositiveButton("تواصل معنا", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in and does not place the call; Uri.encode
                                                    // escapes characters such as '#' that would
                                                    // otherwise break the tel: URI.
                                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                    callIntent.setData(Uri.parse("tel:" + Uri.encode("01000000000")));
                                                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(callIntent);
                                                }
                                            })
                                            .setNegativeButton("الغاء", null)
                                            .create()
                                            .show();

                                } else {
                                    dialog.dismiss();
                                    // A non-success reply shows the server's title as the message;
                                    // setCancelable(false) means only the positive button closes
                                    // it.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.connection_dialog_title)
                                            .setMessage(title)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.connection_dialog_positive_title, null)
                                            .create()
                                            .show();
                                }
                            } catch (JSONException e) {
                                // A body that is not the expected JSON only dismisses the progress
                                // dialog and shows the user nothing.
                                dialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    };

                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            // A network error likewise only dismisses the progress dialog and logs
                            // the error.
                            dialog.dismiss();
                            error.printStackTrace();
                        }
                    };

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            final HashMap<String, String> data = new HashMap<>();
                            data.put("name", companyNameET.getText().toString().trim());
                            // "city" carries the country name from the picker and "state" the
                            // picked state; either is empty if never chosen.
                            data.put("city", governmentName);
                            data.put("state", stateName);
                            data.put("address", companyAdderssET.getText().toString().trim());
                            data.put("mobile", companyPhoneET.getText().toString().trim());
                            data.put("activity", companyActivityET.getText().toString().trim());
                            data.put("commercial_record", companyCommercialNumberET.getText().toString().trim());
                            data.put("tax_register", companyTaxNumberET.getText().toString().trim());
                            data.put("fb", companyFacebookET.getText().toString().trim());
                            data.put("whats", companyWhatsAppET.getText().toString().trim());
                            data.put("manager", companyManagerNameET.getText().toString().trim());

                            return data;
                        }
                    };
                    // The request is queued only after both listeners and the body override are in
                    // place; the progress dialog was already shown above.
                    VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
                }
            }
        });
    }
}
