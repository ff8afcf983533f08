package com.cymenix.man.android.bluewater.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the governorates from a JSON asset, an array of {"id", "name"} objects. The names and the
 * ids come back in the same order, so one index picks the same governorate in both.
 */
public class GovernmentDataModel {

    /**
     * Each call opens and parses the asset again.
     */
    public ArrayList<String> getGovernmentsName(Context context, String file) {
        return readField(context, file, "name");
    }

    public ArrayList<String> getGovernmentsIDs(Context context, String file) {
        return readField(context, file, "id");
    }

    private ArrayList<String> readField(Context context, String file, String field) {
        ArrayList<String> values = new ArrayList<>();
        try {
            InputStream is = context.getAssets().open(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONArray governments = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < governments.length(); i++) {
                // An object lacking this field throws and ends the loop. The list then keeps only
                // the earlier entries, so names and ids can differ in length.
                values.add(governments.getJSONObject(i).getString(field));
            }
        } catch (IOException | JSONException e) {
            // On failure the list is returned empty or partial, never null.
            e.printStackTrace();
        }
        return values;
    }
}
