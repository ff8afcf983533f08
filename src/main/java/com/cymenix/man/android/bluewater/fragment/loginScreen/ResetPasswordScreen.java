/*
 * Asks the server to send a password reset email. A single field takes the email address; a blank
 * or spaces-only entry stops with a toast. Otherwise a non-cancelable progress dialog opens, and
 * the address is POSTed under the "mail" key. The server's JSON status picks a success message or
 * a dialog showing the server's title; parse and network errors only close the progress dialog.
 */
package com.cymenix.man.android.bluewater.fragment.loginScreen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable only supplies run(), which onCreateView calls directly to set the texts.
 */
public class ResetPasswordScreen extends Fragment implements Runnable {

    private EditText userEmailET;
    private TextView messageTV;
    private Button resetPasswordBTN;

    private ConnectionDetector detector;
    private boolean isInternetConnected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reset_password_screen, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        userEmailET = rootView.findViewById(R.id.rps_reset_password_et);
        messageTV = rootView.findViewById(R.id.rps_description_tv);
        resetPasswordBTN = rootView.findViewById(R.id.rps_reset_password_btn);

        //check for user internet connection
        detector = new ConnectionDetector(getActivity());
        // Without a connection a toast is shown, but the screen still works and the request can
        // still be sent.
        isInternetConnected = detector.isConnectingToInternet();
        if (isInternetConnected) {
            isInternetConnected = false;
        } else {
            isInternetConnected = true;
            Toast.makeText(getActivity(), R.string.connection_dialog_message, Toast.LENGTH_SHORT).show();
        }
        // run() needs the views found above, and the button listener is attached after the texts
        // are set.
        run();
        buttonsInteractions();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() holds the inflated tree whose fonts are replaced
        // from the asset path.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup)this.getView());
    }

    @Override
    public void run() {
        // Title, hint, description and button text all come from string resources.
        getActivity().setTitle(R.string.rps_toolbar_title);
        userEmailET.setHint(R.string.rps_email_et);
        messageTV.setText(R.string.rps_password_reset_description_tv);
        resetPasswordBTN.setText(R.string.rps_rest_password_btn);
    }

    public void buttonsInteractions() {
        resetPasswordBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check trims first, so an entry of only spaces counts as empty and no request
                // is sent.
                if(userEmailET.getText().toString().trim().equals("")) {

                    Toast.makeText(getActivity(), "من فضلك ادخل البريد الاليكتروني", Toast.LENGTH_SHORT).show();

                } else {

                    // Not cancelable by the user. The success, failure, parse-error and
                    // network-error paths each dismiss it. A reply to a screen already left is
                    // dropped: the dialog went with its activity.
                    final ProgressDialog loading = ProgressDialog.show(getActivity(), null,"فضلاَ انتظر....", false,false);

                    String url = "https://api.service.example/api/resetPassword";
                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;

                            try {
                                final JSONObject jsonObject = new JSONObject(response);
                                // Expects {"status":{"type":...,"title":...}}; a missing "status",
                                // "type" or "title" throws and falls to the catch below.
                                String type = jsonObject.getJSONObject("status").getString("type");
                                String title = jsonObject.getJSONObject("status").getString("title");

                                // The comparison ignores case, so "SUCCESS" also counts. The
                                // success dialog has no buttons and keeps the default cancelable
                                // setting, so back or an outside tap closes it.
                                if (type.equalsIgnoreCase("success")) {
                                    loading.dismiss();
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage("تم ارسال البريد بنجاح")
                                            .create()
                                            .show();

                                } else {
                                    loading.dismiss();
                                    // On any other type the server's title becomes the message,
                                    // and only the positive button closes this dialog.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.connection_dialog_title)
                                            .setMessage(title)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.connection_dialog_positive_title, null)
                                            .create()
                                            .show();
                                }
                            } catch (JSONException e) {
                                // A reply that does not parse closes the progress dialog without
                                // telling the user anything.
                                loading.dismiss();
                                e.printStackTrace();
                            }
                        }
                    };

                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            // A network failure also only closes the progress dialog and logs the
                            // error.
                            loading.dismiss();
                            error.printStackTrace();
                        }
                    };

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> data = new HashMap<>();
                            // The trimmed address is sent under the key "mail"; Volley reads it
                            // when it builds the body, not when the button is tapped.
                            data.put("mail", userEmailET.getText().toString().trim());
                            return data;
                        }
                    };
                    // Sent on the app-wide Volley queue obtained from the activity.
                    VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
                }
            }
        });
    }
}
