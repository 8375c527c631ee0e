/*
 * Keeps the server's copy of this device's Firebase token current. When Firebase issues a new
 * token, onTokenRefresh stores it in the "pref" preferences and starts savetokenno. That task
 * posts the stored mobile number and token to UtillsCommon.API as an updateusertoken request. The
 * token must be saved before the task starts, because the task reads it back from preferences
 * rather than from the field.
 */
package com.elsalio.as.Services;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.Helper.jsonparser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Holds the latest token in a static field that other classes can read without going through
     * preferences.
     */
    public static String refreshedToken;

    @Override
    public void onTokenRefresh() {
        Log.e("test msg","Yeesssssssssssssssss");
        //Getting registration token
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // commit writes synchronously, so the background task started next is sure to read the new
        // token.
        SavePreferences("devicetoken",refreshedToken);
        Log.e(TAG, "Refreshed token received");

        new savetokenno().execute();

    }


    /**
     * Returns "0" for a key never saved, so a missing mobile number is sent to the server as "0".
     */
    private String getpreferences(String key)
    {
        SharedPreferences sharedPrefs = getSharedPreferences("pref",MODE_PRIVATE);
        String value = sharedPrefs.getString(key, "0");
        return value;
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }


    private void sendRegistrationToServer(String token) {
    }


    // Sends the stored mobile number and device token to the server
    public class savetokenno extends AsyncTask<Void, Integer, Void>
            implements DialogInterface.OnCancelListener {
        private jsonparser jsonparser = new jsonparser();
        private JSONObject json;
        private JSONObject json3;
        private JSONObject json1;

        @SuppressLint("DefaultLocale")
        @Override
        protected Void doInBackground(Void... params)  {

            // Any failure, network or parsing, is only logged; nothing is retried and nothing
            // reaches the UI.
            try {

                String url = UtillsCommon.API;
                List<NameValuePair> parms = new ArrayList<NameValuePair>();
                parms.add(new BasicNameValuePair("requestfor", "updateusertoken"));
                parms.add(new BasicNameValuePair("mobile",getpreferences("mno")));
                parms.add(new BasicNameValuePair("tokenno",getpreferences("devicetoken")));
                // Runs on the AsyncTask worker thread, so the blocking request stays off the main
                // thread; the JSON reply is only logged.
                json = jsonparser.makeHttpRequest(url, "POST",
                        parms);

                Log.e("PANTAG", "Json Response : "+json);
            } catch (Exception e) {
                Log.e("PANTAG", "Error in Activity_Add_Place : " + e.toString());
            }


            return null;
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void results) {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

}
