/*
 * Handles the OTP step of registration. The expected code, name, mobile number and password all
 * arrive as Intent extras, and the typed code is compared locally against the "otp" extra. On a
 * match, userregister posts the details to UtillsCommon.API. If the server reports success, the
 * new account's data is saved to the "pref" file and the whole task is replaced by
 * NavigationDrawer. The resend link sends the same code again through an SMS gateway GET request.
 */
package com.elsalio.as.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class Verify extends AppCompatActivity {

    Button cancel_vreify_rg, verify;
    EditText otp_verify_rg;
    TextView resend_verify_reg;
    /**
     * Copied from the Intent in onCreate and used later by both the SMS request and the
     * registration request.
     */
    String name, mobno, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        verify = (Button) findViewById(R.id.verify1);
        resend_verify_reg = (TextView) findViewById(R.id.resend_verify_reg);
        cancel_vreify_rg = (Button) findViewById(R.id.cancel_vreify_rg);
        otp_verify_rg = (EditText) findViewById(R.id.otp_verify_rg);

        // ORing in the flag adds the underline while keeping the view's existing paint flags.
        resend_verify_reg.setPaintFlags(resend_verify_reg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resend_verify_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends the code from the Intent rather than a new one; the toast appears at
                // once, before the asynchronous request has any result.
                smsoutstation_resend(getIntent().getStringExtra("otp"));
                Toast.makeText(Verify.this, "OTP send successfully", Toast.LENGTH_SHORT).show();
            }
        });
        cancel_vreify_rg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent in = getIntent();
        name = in.getStringExtra("name");
        mobno = in.getStringExtra("contact");
        pwd = in.getStringExtra("password");
        otp_verify_rg = (EditText) findViewById(R.id.otp_verify_rg);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows an inline error instead of a toast.
                if (otp_verify_rg.getText().length() == 0) {
                    otp_verify_rg.setError("Please Enter OTP");
                } else {
                    // This is an exact string comparison; if the "otp" extra is absent,
                    // equals(null) returns false and no input can match.
                    if (otp_verify_rg.getText().toString().equals(getIntent().getStringExtra("otp"))) {
                        userregister();


                    } else {
                        Toast.makeText(getApplicationContext(), "Your OTP code is not valid.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void smsoutstation_resend(String otp) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The message text is the code followed by " is your OTP."; the response is expected as a
        // JSON object and is only logged.
        client.get("http://sms.unitechitsolution.in/vendorsms/pushsms.aspx?user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&msisdn=" + mobno + "&sid=YOUR_SENDER_ID&msg=" + otp + " is your OTP.&fl=0&gwid=2", null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject timeline) {
                Log.e("response", "" + timeline.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

    public void userregister() {


        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        // 20-second timeout, in milliseconds.
        client.setTimeout(20000);
        params.put("requestfor", "userregister");
        // The "" + prefix turns a missing extra into the text "null" instead of sending no value.
        params.put("edtfullname", "" + name);
        params.put("edtmno", "" + mobno);
        params.put("edtpwd", "" + pwd);
        // Sends "0" when no device token was saved.
        params.put("tokenno", "" + getpreferences("devicetoken"));

        client.post(UtillsCommon.API, params, new JsonHttpResponseHandler() {

            // Created in onStart and shared by onSuccess and onFinish of this handler.
            ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(Verify.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                Log.e("response", "" + jsonArray.toString());

                try {
                    // Only the first element of the array is read; its "success" field must equal
                    // "1", ignoring case.
                    JSONObject post_o = jsonArray.getJSONObject(0);

                    if (post_o.getString("success").equalsIgnoreCase("1")) {

                        String uniqcode, profile;
                        uniqcode = post_o.getString("uniqcode");
                        profile = post_o.getString("profile");

                        Log.e("uniqcode", "" + uniqcode);

                        // Saving "mno" is what makes Splash skip the login screen on the next
                        // launch.
                        SavePreferences("mno", "" + mobno);
                        SavePreferences("uniqcode", "" + uniqcode);
                        SavePreferences("username", "" + name);
                        SavePreferences("profile", "" + profile);
                        // Blank values overwrite any details left by an earlier account on this
                        // device.
                        SavePreferences("emailid", "");
                        SavePreferences("DOB", "");
                        SavePreferences("city", "");
                        SavePreferences("Address", "");
                        SavePreferences("isnewregister", "1");

                        finish();
                        // Closes this activity and every activity below it in the same task, so
                        // Back cannot return to the registration flow.
                        ActivityCompat.finishAffinity(Verify.this);

                        Toast.makeText(Verify.this, "Successfully Register..", 2000).show();

                        Intent in = new Intent(Verify.this, NavigationDrawer.class);
                        startActivity(in);
                    } else

                    {
                        // Any "success" value other than "1" is reported as an already registered
                        // mobile number.
                        Toast.makeText(getApplicationContext(), "Mobile No AllReady Exits", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }

            }

            @Override
            public void onFinish() {
                // Also runs after failures, which only log, so the dialog closes either way.
                dialog.dismiss();
            }
        });
    }


    /**
     * Uses commit(), so the write finishes before the next line runs.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "0" for missing keys, the same default Splash checks.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "0");
        return data;
    }
}
