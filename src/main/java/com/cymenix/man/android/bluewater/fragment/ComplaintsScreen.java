/*
 * Provides a complaint and service-request form. onCreateView finds the views, loads the stored
 * user profile from SessionManager, fills the fixed Arabic labels through run() and then wires the
 * listeners. Three check boxes act as a single-choice selector that sets serviceType. Tapping the
 * title shows or hides them. The send button validates the form, then posts the type, text and
 * profile fields with Volley behind a blocking progress dialog, and reports the server's status
 * title in an alert.
 */
package com.cymenix.man.android.bluewater.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintsScreen extends Fragment implements Runnable{

    private TextView titleTV;
    private EditText complaintBodyET;
    private CheckBox fixFilterCHECK;
    private CheckBox fixAirCHECK;
    private CheckBox complaintCHECK;
    private Button sendBTN;
    /**
     * Starts false, so the first tap on the title shows the three check boxes.
     */
    private boolean isTextViewExpanded;
    /**
     * The empty string means no service type is chosen; the send button refuses to post while it
     * stays empty.
     */
    private String serviceType="";

    /**
     * These defaults are overwritten by getUserData before any request can be built; mail and
     * email both end up holding the session's "email" value.
     */
    private String name="";
    private String email="";
    private String mobile="";
    private String city="";
    private String mail="";
    private String state="";

    private SessionManager sessionManager;
    private ConnectionDetector detector;
    private boolean isInternetConnected;


    public ComplaintsScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_complaints_screen, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();


        titleTV=rootView.findViewById(R.id.cs_service_type_tv);
        complaintBodyET=rootView.findViewById(R.id.cs_complaint_body_et);
        fixFilterCHECK=rootView.findViewById(R.id.cs_fix_filter_check);
        fixAirCHECK=rootView.findViewById(R.id.cs_fix_air_check);
        complaintCHECK=rootView.findViewById(R.id.cs_complaint_check);
        sendBTN=rootView.findViewById(R.id.cs_send_btn);
        // The session manager must exist before getUserData runs below, which reads the stored
        // profile through it.
        sessionManager=new SessionManager(getActivity());

        // Get internet connection status
        detector = new ConnectionDetector(getActivity());
        // When the detector reports no connection, a short toast is shown; the form is built
        // either way.
        isInternetConnected = detector.isConnectingToInternet();
        // Check for internet connection
        if (isInternetConnected == true) {
            isInternetConnected=false;
        } else {
            isInternetConnected=true;
            Toast.makeText(getActivity(),R.string.connection_dialog_message,Toast.LENGTH_SHORT).show();
        }

        // Order matters: the profile is loaded first, run() needs the views found above to set
        // their labels, and the listeners are attached last.
        getUserData();
        run();
        buttonsInteractions();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because getView() returns the inflated tree only
        // after onCreateView has returned; every text view under it is switched to the custom
        // font.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup)this.getView());

    }

    /**
     * Although this fragment is a Runnable, run() is only called directly from onCreateView on the
     * UI thread, where it sets the screen title and all visible labels.
     */
    @Override
    public void run() {
        getActivity().setTitle("الشكاوى");
        titleTV.setText("نوع الخدمة");
        fixFilterCHECK.setText("طلب صيانة فلتر");
        fixAirCHECK.setText("طلب صيانة تكييفات");
        complaintCHECK.setText("شكاوى");
        complaintBodyET.setHint("اوصف المشكلة وأترك رقم هاتفك للتواصل");
        sendBTN.setText("إرسال");

    }

    public void buttonsInteractions() {

        // Toggles the three choices between GONE and VISIBLE together, using isTextViewExpanded to
        // remember which state is showing.
        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isTextViewExpanded) {
                    fixFilterCHECK.setVisibility(View.GONE);
                    fixAirCHECK.setVisibility(View.GONE);
                    complaintCHECK.setVisibility(View.GONE);
                    isTextViewExpanded = false;
                } else {
                    fixFilterCHECK.setVisibility(View.VISIBLE);
                    fixAirCHECK.setVisibility(View.VISIBLE);
                    complaintCHECK.setVisibility(View.VISIBLE);
                    isTextViewExpanded = true;
                }

            }
        });

        fixFilterCHECK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The other two boxes are unchecked before serviceType is assigned. Unchecking a
                // checked box fires its listener, which clears serviceType to empty, so assigning
                // afterwards keeps the new value. With "filter" checked, tapping "air" clears the
                // filter box (serviceType becomes empty) and then sets the air value.
                if (isChecked) {
                    fixAirCHECK.setChecked(false);
                    complaintCHECK.setChecked(false);
                    serviceType="فلتر";
                }else {
                    serviceType="";
                }

            }
        });

        fixAirCHECK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same ordering as the filter box: clear the others first, then set this box's
                // type.
                if (isChecked) {
                    fixFilterCHECK.setChecked(false);
                    complaintCHECK.setChecked(false);
                    serviceType="تكييفات";
                }else {
                    serviceType="";
                }

            }
        });

        complaintCHECK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same ordering again, so the last box checked always decides serviceType.
                if (isChecked) {
                    fixFilterCHECK.setChecked(false);
                    fixAirCHECK.setChecked(false);
                    serviceType="شكاوى";
                }else {
                    serviceType="";
                }

            }
        });

        sendBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both a service type and non-empty complaint text are required; only whitespace
                // in the text still passes, because the text is not trimmed.
                if (!serviceType.equals("")&& !complaintBodyET.getText().toString().equals("")) {

                    // The dialog cannot be cancelled, so every response, parse-error and
                    // network-error path below must dismiss it. A reply to a screen already left
                    // is dropped: the dialog went with its activity.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(),"جاري التحميل","فضلاَ انتظر....",false,false);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            "https://backend.example/api/Complaints",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    if (!isAdded()) return;

                                    try {
                                        JSONObject userData = new JSONObject(response);
                                        // The reply must be a JSON object shaped like
                                        // {"status":{"type":"success","title":"..."}}; a missing
                                        // status, type or title throws JSONException and ends in
                                        // the catch below.
                                        String type = userData.getJSONObject("status").getString("type");
                                        String title = userData.getJSONObject("status").getString("title");

                                        // The match ignores case, so "Success" or "SUCCESS" also
                                        // count as a success.
                                        if (type.equalsIgnoreCase("success")) {
                                            dialog.dismiss();
                                            new AlertDialog.Builder(getActivity())
                                                    .setMessage(title)
                                                    .create()
                                                    .show();
                                            // Clearing the text and unchecking the boxes resets
                                            // the form; unchecking the box that was selected fires
                                            // its listener, which empties serviceType again.
                                            complaintBodyET.setText("");
                                            complaintCHECK.setChecked(false);
                                            fixFilterCHECK.setChecked(false);
                                            fixAirCHECK.setChecked(false);
                                        } else {
                                            dialog.dismiss();
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.connection_dialog_title)
                                                    .setMessage(title)
                                                    .setCancelable(false)
                                                    .setPositiveButton(R.string.connection_dialog_positive_title, null)
                                                    .create()
                                                    .show();
                                        }

                                    } catch (JSONException e) {
                                        // A reply that cannot be parsed only dismisses the dialog
                                        // and logs the trace; the user sees no message.
                                        dialog.dismiss();
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (!isAdded()) return;
                                    dialog.dismiss();
                                    // Network and HTTP failures also end silently for the user,
                                    // apart from the dismissed dialog.
                                    error.printStackTrace();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", serviceType);
                            params.put("text", complaintBodyET.getText().toString());
                            params.put("name", name);
                            params.put("mobile", mobile);
                            params.put("city", city);
                            params.put("state", state);
                            params.put("mail",mail );
                            return params;
                        }
                    };
                    // The shared queue sends the request asynchronously; the listeners above then
                    // run on the main thread.
                    VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

                }else{
                    Toast.makeText(getActivity(),"من فضلك ادخل البيانات كاملة",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public void getUserData() {

        // Copies the stored profile into fields. A key absent from the returned map yields null
        // here, which replaces the empty-string default and is then sent as-is in the request
        // parameters.
        HashMap<String, String> user = sessionManager.getUserDetails();
        name = user.get("name");
        email = user.get("email");
        mobile = user.get("mobile");
        city = user.get("city");
        mail = user.get("email");
        state = user.get("state");

    }

}
