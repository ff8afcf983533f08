/*
 * Shows the terms text in an alert on the given context. Its close button has a null listener, so
 * tapping it only dismisses the alert.
 */
package com.cymenix.man.android.bluewater.utility;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.cymenix.man.android.bluewater.R;

/**
 * Dialogs shared by the registration screens.
 */
public class CustomDialogs {

    public void termsDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.terms_title)
                .setMessage(R.string.terms_text)
                .setPositiveButton(R.string.terms_close, null)
                .create()
                .show();
    }
}
