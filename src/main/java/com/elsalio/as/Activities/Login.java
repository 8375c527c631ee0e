/*
 * Handles login, registration and password reset by showing one of two form panels and sending
 * each action to the backend at UtillsCommon.API through AsyncHttpClient callbacks. Login sends
 * the mobile number, password and stored device token. On success it copies the profile fields
 * from the first JSON object of the reply into the "pref" SharedPreferences and opens
 * NavigationDrawer. Registration first asks the server whether the number is free, then generates
 * a four-digit code, texts it through an SMS gateway and hands the form data plus the code to
 * Verify. Forgot-password opens a dialog, checks the number with the server and texts a newly
 * generated four-digit password.
 */
package com.elsalio.as.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

    /**
     * The first two fields belong to the login panel and the next four to the registration panel.
     * add_no lives inside the forgot-password dialog, so it is only set once that dialog has been
     * built.
     */
    EditText edtmobilelogin, edtpwdlogin, edtfullname, edtmno, edtpwd, edtconpwd, add_no;
    Button btnregister, btnlogin, ok_verify, cancel_vreify;
    ImageView imglogin, imgregister;
    LinearLayout linearregister, linearlogin;
    TextView txt_fp, for_pass;
    /**
     * dialog2 keeps the forgot-password dialog so that the server callback in checkmobilelogin can
     * dismiss it after a successful reset.
     */
    Dialog dialog2;
    /**
     * Records whether the login password is currently shown; only the eye-icon touch handler flips
     * it.
     */
    Boolean passwordShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtmobilelogin = (EditText) findViewById(R.id.edtmobilelogin);
        edtpwdlogin = (EditText) findViewById(R.id.edtpwdlogin);
        edtfullname = (EditText) findViewById(R.id.edtfullname);
        edtmno = (EditText) findViewById(R.id.edtmno);
        edtpwd = (EditText) findViewById(R.id.edtpwd);
        edtconpwd = (EditText) findViewById(R.id.edtconpwd);
        btnregister = (Button) findViewById(R.id.btnregister);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        imgregister = (ImageView) findViewById(R.id.imgregister);
        imglogin = (ImageView) findViewById(R.id.imglogin);
        linearregister = (LinearLayout) findViewById(R.id.linearregister);
        linearlogin = (LinearLayout) findViewById(R.id.linearlogin);
        for_pass = (TextView) findViewById(R.id.for_pass);

        // Tapping the eye icon at the right edge toggles password visibility
        edtpwdlogin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables() is the right-hand drawable, because the array
                // order is left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts as hitting the icon when its x lies within the icon's width
                    // of the field's right edge. For example, with a right edge of 1000 and a
                    // 64-pixel icon, any x of 936 or more is accepted.
                    if (event.getRawX() >= (edtpwdlogin.getRight() - edtpwdlogin.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (passwordShown) {
                            passwordShown = false;

                            // Hiding the password restores the masked text type, resets the
                            // typeface that the password variation changes, and puts back the
                            // crossed-out eye.
                            edtpwdlogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edtpwdlogin.setTypeface(Typeface.SANS_SERIF);
                            edtpwdlogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_remove_eye, 0);
                        } else {
                            // remains visible and set new icon

                            passwordShown = true;
                            edtpwdlogin.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edtpwdlogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye, 0);
                        }
                        // Consuming the event keeps a tap on the icon from also moving the cursor.
                        // Touches elsewhere return false, so normal editing continues.
                        return true;
                    }
                }
                return false;
            }
        });

        for_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so dialog2 and add_no always refer to the
                // latest one.
                dialog2 = new Dialog(Login.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.pop_up_for_forpass);
                // Copies the window's current attributes, stretches the dialog to full width and
                // centers it. The transparent background lets the layout's own shape show.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog2.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog2.getWindow().setAttributes(lp);
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                txt_fp = (TextView) dialog2.findViewById(R.id.txt_fp);
                add_no = (EditText) dialog2.findViewById(R.id.add_no);
                ok_verify = (Button) dialog2.findViewById(R.id.ok_verify1);
                cancel_vreify = (Button) dialog2.findViewById(R.id.cancel_vreify1);
                txt_fp.setText("Please Enter Your Mobile Number ");

                dialog2.show();
                cancel_vreify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                ok_verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input and input of the wrong form get different errors, and no
                        // request is made until the field passes.
                        if (add_no.getText().length() == 0) {
                            add_no.setError("Please Enter Your Mobile Number");

                        } else {
                            // Only exactly ten digits pass. For example, 1234567890 is accepted,
                            // while 12345 or +911234567890 is rejected.
                            if (add_no.getText().toString().matches("[0-9]{10}")) {
                                checkmobilelogin();
                            } else {

                                add_no.setError("Please Enter number with 10 digit");
                            }
                        }

                    }
                });


            }

        });


        // Picks the starting panel from the "from" extra that Logonregistersplash sets. "login",
        // in any case, shows the login panel, and any other value shows registration. The extra
        // has to be present, because its value is read directly.
        if (getIntent().getStringExtra("from").equalsIgnoreCase("login")) {
            linearregister.setVisibility(View.GONE);
            linearlogin.setVisibility(View.VISIBLE);

        } else {
            linearregister.setVisibility(View.VISIBLE);
            linearlogin.setVisibility(View.GONE);

        }

        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which focuses that field
                // and shows its error. The mobile check only requires at least ten characters, not
                // digits.
                if (edtfullname.getText().length() <= 0) {
                    edtfullname.requestFocus();
                    edtfullname.setError("Please enter Name");
                } else if (edtmno.getText().length() < 10) {
                    edtmno.requestFocus();
                    edtmno.setError("Invalid mobilenumber");
                } else if (edtpwd.getText().length() <= 0) {
                    edtpwd.requestFocus();
                    edtpwd.setError("Please enter password");
                } else if (edtconpwd.getText().length() <= 0) {
                    edtconpwd.requestFocus();
                    edtconpwd.setError("Please enter confirm password");
                } else if (!edtpwd.getText().toString().equals(edtconpwd.getText().toString())) {
                    edtconpwd.requestFocus();
                    edtconpwd.setError("Password does not match");
                } else {

                    // This does not create the account. checkmobileregister first checks the
                    // number and then moves on to OTP verification.
                    if (isNetworkAvailable()) {
                        checkmobileregister();
                    } else {
                        Toast.makeText(Login.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });


        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input of up to nine characters is rejected. Ten or more characters are sent
                // exactly as typed.
                if (edtmobilelogin.getText().length() <= 9) {
                    edtmobilelogin.requestFocus();
                    edtmobilelogin.setError("Invalid Mobile Number");
                } else if (edtpwdlogin.getText().length() < 1) {
                    edtpwdlogin.requestFocus();
                    edtpwdlogin.setError("Invalid Password");
                } else {
                    if (isNetworkAvailable()) {
                        userlogin();
                    } else {
                        Toast.makeText(Login.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // These two icons swap the panels. Each one hides itself and shows the other icon, so only
        // the switch to the hidden panel is offered.
        imglogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearregister.setVisibility(View.GONE);
                imglogin.setVisibility(View.GONE);
                linearlogin.setVisibility(View.VISIBLE);
                imgregister.setVisibility(View.VISIBLE);
            }
        });
        imgregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearregister.setVisibility(View.VISIBLE);
                imglogin.setVisibility(View.VISIBLE);
                linearlogin.setVisibility(View.GONE);
                imgregister.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null, so the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sends the login as a GET request with a 20-second timeout. The device token comes from
     * preferences and is "0" if it was never saved.
     */
    public void userlogin() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "login");
        params.put("mobile", "" + edtmobilelogin.getText().toString());
        params.put("password", "" + edtpwdlogin.getText().toString());
        params.put("tokenno", "" + getpreferences("devicetoken"));
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            // The progress dialog is created in onStart and closed in onSuccess and again in
            // onFinish, which the library calls after both success and failure.
            ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(Login.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject jsObject = response.getJSONObject(0);
                    // The server replies with a JSON array whose first object carries a "success"
                    // flag; "0" means the credentials were refused.
                    if (jsObject.getString("success").equalsIgnoreCase("0")){
                        Toast.makeText(Login.this, "Invalid Login", 2000).show();
                    }
                    else {

                        // Every key is read before anything is saved. A missing field therefore
                        // throws JSONException, and nothing is stored.
                        String mno = jsObject.getString("mobile");
                        String uniqcode = jsObject.getString("uniqcode");
                        String username = jsObject.getString("username");
                        String profile = jsObject.getString("profile");
                        String emailid = jsObject.getString("emailid");
                        String DOB = jsObject.getString("DOB");
                        String city = jsObject.getString("city");
                        String Address = jsObject.getString("Address");
                        Log.e("mno", "" + mno);
                        Log.e("uniqcode", "" + uniqcode);
                        // These keys in the "pref" file hold the signed-in user's details;
                        // userregister writes the same set.
                        SavePreferences("mno", "" + mno);
                        SavePreferences("uniqcode", "" + uniqcode);
                        SavePreferences("username", "" + username);
                        SavePreferences("profile", "" + profile);
                        SavePreferences("emailid", "" + emailid);
                        SavePreferences("DOB", "" + DOB);
                        SavePreferences("city", "" + city);
                        SavePreferences("Address", "" + Address);
                        // Closes the chooser screen through the static field that
                        // Logonregistersplash sets in onCreate, then this screen, so Back from
                        // NavigationDrawer does not return to either.
                        Logonregistersplash.activity.finish();
                        finish();


                        startActivity(new Intent(Login.this, NavigationDrawer.class));
                    }
                } catch (JSONException e) {
                    Log.e("Error", "" + e.toString());
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // Failures are only logged. The user sees the progress dialog close in onFinish
                // with no message.
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads a string from the "pref" file. A missing key gives "0", so an unsaved device token is
     * sent as "0".
     */
    private String getpreferences(String key) {
        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        String s = preferences.getString(key, "0");
        return s;
    }

    /**
     * Creates the account with a POST carrying the form fields and device token. On success, the
     * server's uniqcode and profile plus the typed name and number are stored, email, DOB, city
     * and address are stored blank, and isnewregister is set to "1".
     */
    public void userregister() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "userregister");
        params.put("edtfullname", "" + edtfullname.getText().toString());
        params.put("edtmno", "" + edtmno.getText().toString());
        params.put("edtpwd", "" + edtpwd.getText().toString());
        params.put("tokenno", "" + getpreferences("devicetoken"));
        client.post(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(Login.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject jsObject = response.getJSONObject(0);

                    // Here "1" means the account was created. Any other value is reported as the
                    // number already existing.
                    if (jsObject.getString("success").equalsIgnoreCase("1")) {
                        String uniqcode = jsObject.getString("uniqcode");
                        String profile = jsObject.getString("profile");
                        Log.e("mno", "" + edtmno.getText().toString());
                        Log.e("uniqcode", "" + uniqcode);
                        SavePreferences("mno", "" + edtmno.getText().toString());
                        SavePreferences("uniqcode", "" + uniqcode);
                        SavePreferences("username", "" + edtfullname.getText().toString());
                        SavePreferences("profile", "" + profile);
                        SavePreferences("emailid", "");
                        SavePreferences("DOB", "");
                        SavePreferences("city", "");
                        SavePreferences("Address", "");
                        SavePreferences("isnewregister", "1");
                        finish();
                        // finishAffinity also closes the activities beneath this one in the task
                        // that share its affinity, so NavigationDrawer starts without the login
                        // screens behind it.
                        ActivityCompat.finishAffinity(Login.this);
                        Toast.makeText(Login.this, "Successfully Register..", 2000).show();
                        startActivity(new Intent(Login.this, NavigationDrawer.class));
                    } else {
                        Toast.makeText(getApplicationContext(), "Mobile No AllReady Exits", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * commit writes synchronously, so each value is saved before the call returns. Callers save
     * one key per call, and userlogin makes eight such calls.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Forgot-password flow: a new four-digit password is generated here and sent to the server
     * with the number. It is texted to the user only if the server confirms that the number
     * exists.
     */
    public void checkmobilelogin() {
        // Each of the four positions draws one of ten digits from SecureRandom, so leading zeros
        // are kept, as in "0472". There are 10,000 possible values.
        final char[] chars = "0123456789".toCharArray();
        final StringBuilder sb = new StringBuilder();
        final Random random = new SecureRandom();
        for (int i = 0; i < 4; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("mobile", add_no.getText().toString());
        params.put("password", sb.toString());
        params.put("Requestfor", "checkmobile");

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {

            ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(Login.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("responsefor_pass", "" + response.toString());

                try {
                    JSONObject jsObject = response.getJSONObject(0);
                    // The callback captures sb, so the digits texted to the user are the same ones
                    // sent to the server.
                    if (jsObject.getString("success").equalsIgnoreCase("1")) {
                        //forgot password
                        smsoutstation(sb.toString());
                        Toast.makeText(getApplicationContext(), "New Password Send To Your Mobile.", Toast.LENGTH_SHORT).show();
                        // The number dialog closes only on success. For an unknown number it stays
                        // open for another attempt.
                        dialog2.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Texts the new password to the number in the dialog with an HTTP GET to the SMS gateway,
     * putting the message into the query string. The reply is only logged.
     */
    public void smsoutstation(final String password) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://sms.gateway.example/vendorsms/pushsms.aspx?user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&msisdn=" + add_no.getText().toString() + "&sid=YOUR_SENDER_ID&msg=" + password + " is your new password." + "&fl=0&gwid=2", null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", "" + response.toString());
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

    /**
     * Asks the server whether the number in edtmno is already registered. A "success" of "0" means
     * the number is free, and only then is an OTP generated and sent.
     */
    public void checkmobileregister() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", edtmno.getText().toString());
        params.put("Requestfor", "checkregmobile");

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {

            ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(Login.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API + String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("responsereg", "" + response.toString());

                try {
                    JSONObject jsObject = response.getJSONObject(0);
                    if (jsObject.getString("success").equalsIgnoreCase("0")) {
                        Log.e("IF", "" + response.toString());
                        // Builds four random digits the same way checkmobilelogin does; they serve
                        // as the OTP.
                        final char[] chars = "0123456789".toCharArray();
                        final StringBuilder sb = new StringBuilder();
                        final Random random = new SecureRandom();
                        for (int i = 0; i < 4; i++) {
                            char c = chars[random.nextInt(chars.length)];
                            sb.append(c);
                        }
                        // The SMS request starts without waiting for its result. Verify receives
                        // the form data, the device token and the same code under "otp".
                        smsoutstationregister(sb.toString());
                        Intent i=new Intent(Login.this,Verify.class);
                        i.putExtra("name",edtfullname.getText().toString());
                        i.putExtra("contact",edtmno.getText().toString());
                        i.putExtra("password",edtpwd.getText().toString());
                        i.putExtra("deviceId",getpreferences("devicetoken"));
                        i.putExtra("otp",sb.toString());
                        startActivity(i);

                    } else {
                        // Any "success" value other than "0" is treated as the number being taken,
                        // and the user stays on the registration panel.
                        Toast.makeText(getApplicationContext(), "Mobile Already Register", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Texts the OTP to the registration number. The number is URI-encoded before it goes into the
     * query string, and the gateway's reply is only logged.
     */
    public void smsoutstationregister(final String otp) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://sms.gateway.example/vendorsms/pushsms.aspx?user=YOUR_SMS_USER&password=YOUR_SMS_PASSWORD&msisdn=" + Uri.encode(edtmno.getText().toString()) + "&sid=YOUR_SENDER_ID&msg=" + otp + " is your OTP." + "&fl=0&gwid=2", null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("response", "" + response.toString());
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }
}
