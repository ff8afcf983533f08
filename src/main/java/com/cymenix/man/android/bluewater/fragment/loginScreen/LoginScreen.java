/*
 * Signs the user in by posting mail and password to the login URL through the shared Volley queue.
 * A reply whose status type is success stores nine user fields in SessionManager, marks the
 * session logged in and swaps in the dashboard. Any other type shows the status title in an alert.
 * The Facebook button starts an SDK login whose result must travel through onActivityResult into
 * callbackManager; on success, a Graph request reads id, name and mail and passes them to
 * InfoContinue as arguments.
 */
package com.cymenix.man.android.bluewater.fragment.loginScreen;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.cymenix.man.android.bluewater.fragment.DashboardScreen;
import com.cymenix.man.android.bluewater.model.ConstantsModel;
import com.cymenix.man.android.bluewater.model.SessionManager;
import com.cymenix.man.android.bluewater.utility.ConnectionDetector;
import com.cymenix.man.android.bluewater.utility.FontChangeCrawler;
import com.cymenix.man.android.bluewater.utility.volley.VolleySingleton;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with mail and password, or with Facebook (then InfoContinue completes the account). It is
 * the way to the client and company registration and to the password reset.
 */
public class LoginScreen extends Fragment implements Runnable {

    private EditText userEmailET, userPasswordET;
    private Button loginBTN, facebookBTN;
    private TextView registerClientTV, registerCompanyTV, resetPasswordTV;

    /**
     * Created on each view creation and registered with LoginManager; it only learns the login
     * outcome when onActivityResult hands it the activity result.
     */
    private CallbackManager callbackManager;
    private ConstantsModel constants = new ConstantsModel();
    private ConnectionDetector detector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        View rootView = inflater.inflate(R.layout.fragment_login_screen, container, false);

        userEmailET = rootView.findViewById(R.id.login_mail_et);
        userPasswordET = rootView.findViewById(R.id.login_password_et);
        loginBTN = rootView.findViewById(R.id.login_btn);
        facebookBTN = rootView.findViewById(R.id.login_facebook_btn);
        registerClientTV = rootView.findViewById(R.id.login_register_client_tv);
        registerCompanyTV = rootView.findViewById(R.id.login_register_company_tv);
        resetPasswordTV = rootView.findViewById(R.id.login_reset_password_tv);

        // The connection check only warns with a toast. The buttons are wired either way, so a
        // request made offline fails later through the Volley error listener.
        detector = new ConnectionDetector(getActivity());
        if (!detector.isConnectingToInternet()) {
            Toast.makeText(getActivity(), R.string.connection_dialog_message, Toast.LENGTH_SHORT).show();
        }

        callbackManager = CallbackManager.Factory.create();
        // Success goes on to the Graph profile read. A cancel does nothing and an error is only
        // printed, so in both cases the user stays on this screen.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                readFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });

        // run() only sets the activity title. buttonsInteractions() must come after the
        // findViewById calls above, since it dereferences the bound views.
        run();
        buttonsInteractions();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "fonts/gess.otf");
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the SDK never receives the login result, and onSuccess above
        // never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void run() {
        getActivity().setTitle(R.string.login_btn);
    }

    public void buttonsInteractions() {
        loginBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail is trimmed before the emptiness test but the password is not. A
                // password of only spaces therefore passes and is sent as typed. If either field
                // is empty, a toast appears and no request is made.
                if (userEmailET.getText().toString().trim().equals("") || userPasswordET.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "من فضلك ادخل البيانات كاملة", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            }
        });
        facebookBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the fragment rather than the activity makes the login result come back
                // to this fragment's onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(LoginScreen.this, Arrays.asList("public_profile", "email"));
            }
        });
        registerClientTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new RegisterClientScreen());
            }
        });
        registerCompanyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new RegisterCompanyScreen());
            }
        });
        resetPasswordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new ResetPasswordScreen());
            }
        });
    }

    private void open(Fragment fragment) {
        // replace plus addToBackStack(null) lets Back pop the opened screen and show this login
        // form again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    // the signed-in Facebook profile opens InfoContinue, which completes the account
    private void readFacebookProfile(AccessToken accessToken) {
        // The callback runs after the asynchronous request completes. optString gives an empty
        // string for any field the response lacks, so InfoContinue can receive blank values.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Bundle args = new Bundle();
                args.putString("userId", object.optString("id"));
                args.putString("userName", object.optString("name"));
                args.putString("userEmail", object.optString("email"));
                Fragment fragment = new InfoContinue();
                fragment.setArguments(args);
                open(fragment);
            }
        });
        Bundle parameters = new Bundle();
        // The fields parameter limits the read to the three values copied into the arguments.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void login() {
        // The dialog is created non-cancelable (last argument false). The success, JSON-failure
        // and error paths below each dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "فضلاَ قم بالانتظار قليلاَ...", false, false);

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity, when
                // getActivity() would be null; such a reply is dropped.
                if (!isAdded()) return;
                try {
                    JSONObject userData = new JSONObject(response);
                    // Expected reply shape: {"status":{"type":..,"title":..},"data":{..}}. A
                    // missing status object or key throws JSONException, which is handled by the
                    // catch below.
                    String message_Type = userData.getJSONObject("status").getString("type");
                    String message_Title = userData.getJSONObject("status").getString("title");
                    dialog.dismiss();
                    // The type is matched ignoring case, so "Success" also counts. Any other type,
                    // such as "error", shows the status title as the alert message.
                    if (message_Type.equalsIgnoreCase("success")) {
                        JSONObject data = userData.getJSONObject("data");
                        // All nine data values are read before setUserData runs. One missing key
                        // therefore throws before anything is stored, and the session stays logged
                        // out.
                        new SessionManager(getActivity()).setUserData(data.getString("id"), data.getString("name"),
                                data.getString("mail"), data.getString("mobile"), data.getString("kind"),
                                data.getString("key"), data.getString("address"), data.getString("state"),
                                data.getString("city"));
                        new SessionManager(getActivity()).setLogin(true);
                        // commitAllowingStateLoss lets the switch go through even if the activity
                        // has already saved its state. No back stack entry is added, so Back does
                        // not return to the login form.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction().replace(R.id.container, new DashboardScreen())
                                .commitAllowingStateLoss();
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.connection_dialog_title)
                                .setMessage(message_Title)
                                .setPositiveButton(R.string.connection_dialog_positive_title, null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON only closes the progress dialog; no
                    // message is shown.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // Network and server errors likewise close the dialog without showing a message.
                dialog.dismiss();
                error.printStackTrace();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, constants.LOGIN_SCREEN_URL, successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(constants.LOGIN_MAIL_PARAM, userEmailET.getText().toString().trim());
                params.put(constants.LOGIN_PASSWORD_PARAM, userPasswordET.getText().toString());
                return params;
            }
        };
        // The queue is the app-wide one and can outlive this fragment, which is why the isAdded
        // checks above are needed.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
}
