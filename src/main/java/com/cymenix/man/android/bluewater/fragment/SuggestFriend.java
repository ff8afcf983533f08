/*
 * A form where the signed-in user recommends a friend. The user's name, mobile and code come from
 * the session, the friend's name and phone are typed in, and the government is picked from a list
 * dialog filled from GovernmentDataModel. onCreateView binds the views, reads the session,
 * attaches the listeners and sets the labels through run(); onActivityCreated then swaps the
 * fonts. Sending posts six form fields through the shared Volley queue and shows the server's
 * status title in a dialog. On success it clears the form. governmentName is shared by the picker,
 * the request parameters and the reset.
 */
package com.cymenix.man.android.bluewater.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.model.GovernmentDataModel;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable is implemented only to hold the label setup in run(), which onCreateView calls directly
 * on the main thread.
 */
public class SuggestFriend extends Fragment implements Runnable{

    /**
     * governmentsSP is a TextView used as a picker: a click opens a list dialog, and its text
     * shows either the chosen name or the prompt string.
     */
    private TextView messageTV,governmentsSP;
    private EditText friendNameET,friendPhoneET;
    private Button sendBTN;
    /**
     * governmentName stays "" until a row is picked. Send refuses to go while it is empty, and a
     * successful send resets it to "".
     */
    private String userCode,governmentName,userName,userMobile;
    private boolean isInternetConnected;
    private ConnectionDetector detector;

    //country spinner
    private ArrayList<String> countriesNames;
    private ArrayAdapter<String> countryNameAdapter;


    /**
     * Empty-string defaults let the governmentName emptiness check work before any pick.
     * getUserData overwrites the three user fields in onCreateView, and a field becomes null if
     * the session map lacks its key.
     */
    public SuggestFriend(){
        governmentName = "";
        userCode = "";
        userName = "";
        userMobile = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(
                R.layout.fragment_suggest_friend, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        messageTV = rootView.findViewById(R.id.suggest_friend_title_tv);
        friendNameET = rootView.findViewById(R.id.suggest_friend_name_et);
        governmentsSP = rootView.findViewById(R.id.suggest_friend_government_sp);
        friendPhoneET = rootView.findViewById(R.id.suggest_friend_phone_et);
        sendBTN = rootView.findViewById(R.id.suggest_friend_send_btn);

        //spinner initialization
        countriesNames = new GovernmentDataModel().getGovernmentsName(getActivity(),"country.json");
        // Each picker row inflates spinner_layout and puts its name into country_spinner_text_tv.
        countryNameAdapter = new ArrayAdapter<>(getActivity(),R.layout.spinner_layout,R.id.country_spinner_text_tv,countriesNames);

        detector = new ConnectionDetector(getActivity());
        isInternetConnected = detector.isConnectingToInternet();
        if (isInternetConnected)
            isInternetConnected = false;
        else {
            isInternetConnected = true;
            // Device's Internet is not connected
            Toast.makeText(getActivity(), R.string.connection_dialog_message, Toast.LENGTH_SHORT).show();
        }

        // getUserData runs before any click can reach getParams, so the session values are present
        // when a request is built. run() comes last so its labels replace the layout's text.
        getUserData();

        buttonsInteraction();

        run();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fonts are swapped here rather than in onCreateView because getView() only returns the
        // root once onCreateView has returned.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    @Override
    public void run() {

        getActivity().setTitle("اقترح صديق");
        messageTV.setText("قم بترشيح صديق لك ليستخدم هذا التطبيق");
        friendNameET.setHint("اسم الشخص");
        friendPhoneET.setHint("رقم الهاتف");
        // The prompt resource set here is the same one restored after a successful send, so the
        // picker always shows it when nothing is chosen.
        governmentsSP.setText(R.string.rs_user_government_sp);
        sendBTN.setText("إرسال");

    }

    public void buttonsInteraction(){

        //country name spinner
        governmentsSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking row which copies that item into both the label and governmentName; for
                // example, tapping the third row stores countriesNames.get(2). Cancelling the
                // dialog leaves the previous choice unchanged.
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.rs_user_government_sp)).setIcon(R.mipmap.ic_launcher).setAdapter(countryNameAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        governmentsSP.setText(countryNameAdapter.getItem(which));
                        governmentName = countryNameAdapter.getItem(which);
                        dialog.dismiss();//Dialog Dismiss
                    }
                }).create().show();
            }
        });

        sendBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three values must be non-empty. No trimming is done, so a name of a single
                // space passes.
                if (!friendNameET.getText().toString().equals("") && !friendPhoneET.getText().toString().equals("") && !governmentName.equals("")){

                    // The dialog is not cancelable, so every path below must dismiss it: success,
                    // server error, JSON parse failure and network error. A reply to a screen
                    // already left is dropped: the dialog went with its activity.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(),null,"فضلاَ انتظر....", false, false);

                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;

                            try {
                                // The body is expected as {"status":{"type":...,"title":...}}. A
                                // missing key or non-JSON text throws JSONException, which the
                                // catch below handles.
                                JSONObject jsonObj = new JSONObject(response);

                                String responseType = jsonObj.getJSONObject("status").getString("type");
                                String responseMsg = jsonObj.getJSONObject("status").getString("title");

                                // Any type other than "success", compared ignoring case, is shown
                                // as a server error carrying the title text.
                                if (responseType.equalsIgnoreCase("success")){

                                    dialog.dismiss();

                                    //alert dialog which shows the message that comes from the server as proved that operation might be happened well
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(responseMsg)
                                            .create()
                                            .show();

                                    //clear the whole screen from oll data inside
                                    friendNameET.setText("");
                                    friendPhoneET.setText("");
                                    // Resetting governmentName forces a fresh pick before the next
                                    // send, matching the label reset on the next line.
                                    governmentName ="";
                                    governmentsSP.setText(R.string.rs_user_government_sp);
                                }else {
                                    dialog.dismiss();

                                    // alert dialog contains the error message which comes from server
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.connection_dialog_title)
                                            .setMessage(responseMsg)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.connection_dialog_positive_title,null)
                                            .create()
                                            .show();

                                }

                            } catch (JSONException e) {
                                // On a parse failure the user only sees the progress dialog close;
                                // the error goes to the stack trace.
                                dialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    };
                    Response.ErrorListener errListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley reports failures such as timeouts, no connection and HTTP
                            // error statuses here. The handler only closes the dialog and shows no
                            // message.
                            if (!isAdded()) return;

                            //internet error either is internet connection failed
                            dialog.dismiss();

                            error.printStackTrace();
                        }
                    };

                    // Request a string response from the provided URL.
                    final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/addClient",responseListener,errListener){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String , String> params = new HashMap<String,String>();

                            params.put("s_name",friendNameET.getText().toString());
                            params.put("s_mobile",friendPhoneET.getText().toString());
                            params.put("s_city",governmentName);
                            params.put("c_name",userName);
                            params.put("c_mobile",userMobile);
                            params.put("c_key",userCode);

                            return params;
                        }
                    };

                    // Add the request to the RequestQueue.
                    VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

                } else
                    Toast.makeText(getActivity(), "من فضلك ادخل االبيانات كاملة", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Copies name, mobile and code from the session's map; any absent key leaves that field null.
     */
    public void getUserData(){

//        getting user data
        SessionManager sessionManager = new SessionManager(getActivity());
        HashMap<String , String> userDetails = sessionManager.getUserDetails();

        userName = userDetails.get("name");
        userMobile = userDetails.get("mobile");
        userCode = userDetails.get("code");
    }
}
