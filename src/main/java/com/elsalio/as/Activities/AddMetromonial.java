/*
 * Collects a matrimonial profile and submits it. A photo picked from the gallery is copied to a
 * cache file, held in file, and previewed in img_photo. On submit, the required fields and the
 * photo are checked in turn. Only when all of them pass is the photo uploaded; its returned URL
 * goes to insertmatrimonial, which sends every form field together with the stored usercode and
 * gender. The activity closes once the server reports success.
 */
package com.elsalio.as.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form for a new matrimonial profile. Gender comes from the "gender" preference; the photo is
 * uploaded to Image_Upload_API2 before the profile is sent with insertmatrimonial.
 */
public class AddMetromonial extends AppCompatActivity {

    /**
     * Only fullname, city, mobile_no, education, birthdate and address are checked for input; the
     * others are sent as typed, empty strings included.
     */
    EditText fullname, city, mobile_no, occupation, education, birthdate, address, emailid,
            village, caste, height, gothra, disability, fathername, fathermobile,
            father_occupation, monthly_income, about_me;
    /**
     * Their selected entries are sent as text, so the server receives the spinner item labels.
     */
    Spinner maritial_status, manglik;
    ImageView img_photo;
    Button btn_photo, btn_submit;
    /**
     * Cached copy of the picked photo; it stays null until a pick succeeds, and the submit handler
     * refuses to send while it is null.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_metromonial);
        fullname = (EditText) findViewById(R.id.edt_fullname);
        city = (EditText) findViewById(R.id.edt_city);
        mobile_no = (EditText) findViewById(R.id.edt_mobile);
        occupation = (EditText) findViewById(R.id.edt_occupation);
        education = (EditText) findViewById(R.id.edt_education);
        birthdate = (EditText) findViewById(R.id.edt_birthdate);
        address = (EditText) findViewById(R.id.edt_address);
        emailid = (EditText) findViewById(R.id.edt_email);
        village = (EditText) findViewById(R.id.edt_village);
        caste = (EditText) findViewById(R.id.edt_caste);
        height = (EditText) findViewById(R.id.edt_height);
        gothra = (EditText) findViewById(R.id.edt_gothra);
        disability = (EditText) findViewById(R.id.edt_disability);
        fathername = (EditText) findViewById(R.id.edt_fathername);
        fathermobile = (EditText) findViewById(R.id.edt_fathermobile);
        father_occupation = (EditText) findViewById(R.id.edt_fatheroccupation);
        monthly_income = (EditText) findViewById(R.id.edt_income);
        about_me = (EditText) findViewById(R.id.edt_aboutme);
        maritial_status = (Spinner) findViewById(R.id.spin_marital);
        manglik = (Spinner) findViewById(R.id.spin_manglik);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        btn_photo = (Button) findViewById(R.id.btn_photo);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 is what onActivityResult checks for this pick.
                startActivityForResult(intent, 1);
            }
        });

        // In this class, insertmatrimonial is called only from the upload callback, so the profile
        // goes out only after an upload has returned an image URL.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty required field is reported, in form order.
                if (fullname.getText().toString().length() == 0) {
                    Toast.makeText(AddMetromonial.this, "Please enter Full Name", Toast.LENGTH_SHORT).show();
                } else if (city.getText().toString().length() == 0) {
                    Toast.makeText(AddMetromonial.this, "Please enter City", Toast.LENGTH_SHORT).show();
                } else if (mobile_no.getText().toString().length() == 0) {
                    Toast.makeText(AddMetromonial.this, "Please enter Mobile No", Toast.LENGTH_SHORT).show();
                } else if (education.getText().toString().length() == 0) {
                    Toast.makeText(AddMetromonial.this, "Please enter Education", Toast.LENGTH_SHORT).show();
                } else if (birthdate.getText().toString().length() == 0) {
                    Toast.makeText(AddMetromonial.this, "Please enter Birthdate", Toast.LENGTH_SHORT).show();
                } else if (address.getText().toString().length() == 0) {
                    Toast.makeText(AddMetromonial.this, "Please enter Address", Toast.LENGTH_SHORT).show();
                } else if (file == null) {
                    Toast.makeText(AddMetromonial.this, "Please select a photo", Toast.LENGTH_SHORT).show();
                } else {
                    // The photo is uploaded on every submit, so pressing submit again after a
                    // failed insert uploads it again.
                    UtillsCommon.uploadimage(AddMetromonial.this, UtillsCommon.Image_Upload_API2, file, new UtillsCommon.OnImageUploaded() {
                        @Override
                        public void onImageUploaded(String imageurl) {
                            insertmatrimonial(imageurl);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A new pick replaces file with a new cache copy; if copyToCache returns null, file
            // becomes null and an earlier pick no longer counts.
            file = UtillsCommon.copyToCache(this, data.getData(), "metro_" + System.currentTimeMillis() + ".jpg");
            if (file != null) {
                // decodeFile returns null for data it cannot decode, which leaves the preview
                // empty.
                img_photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }
        }
    }

    public void insertmatrimonial(String image) {
        // Each submission builds a fresh client with a 20-second timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "insertmatrimonial");
        // usercode and Gender come from stored preferences, not from the form; either is sent as
        // "0" if it was never stored.
        params.put("usercode", getpreferences("uniqcode"));
        params.put("Gender", getpreferences("gender"));
        params.put("FullName", fullname.getText().toString());
        // Image1 is the URL passed back by the upload callback.
        params.put("Image1", image);
        params.put("City", city.getText().toString());
        // Mobile numbers are sent as typed text, with no format check beyond the non-empty check.
        params.put("Mobile_No", mobile_no.getText().toString());
        params.put("Occupation", occupation.getText().toString());
        params.put("Education", education.getText().toString());
        params.put("Birthdate", birthdate.getText().toString());
        params.put("Maritial_Status", maritial_status.getSelectedItem().toString());
        params.put("Manglik", manglik.getSelectedItem().toString());
        params.put("Disability", disability.getText().toString());
        params.put("Address", address.getText().toString());
        params.put("EmailID", emailid.getText().toString());
        params.put("Village", village.getText().toString());
        params.put("Caste", caste.getText().toString());
        params.put("Height", height.getText().toString());
        params.put("Gothra", gothra.getText().toString());
        params.put("FatherName", fathername.getText().toString());
        params.put("FatherMobile", fathermobile.getText().toString());
        params.put("Father_Occupation", father_occupation.getText().toString());
        params.put("Monthly_Income", monthly_income.getText().toString());
        params.put("About_Me", about_me.getText().toString());
        // All fields go as query parameters of a GET request to UtillsCommon.API.
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                // Logs the endpoint with the parameters, form values included.
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                dialog = new ProgressDialog(AddMetromonial.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                dialog.dismiss();
                try {
                    // Only the first element's success value is read. Anything other than "1", an
                    // empty array or a missing field leaves the form open with its input kept.
                    if (response.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(AddMetromonial.this, "Profile Added Successfully", Toast.LENGTH_SHORT).show();
                        // Closing the activity returns to whichever screen launched it.
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                }
            }

            // This overload receives the error body parsed as a JSON object, or null; it only
            // logs, and the form stays filled for another try.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            // onFinish runs after either outcome, so the progress dialog is closed on failure as
            // well.
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads from the private "pref" store, with "0" as the default for absent keys.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "0");
        return data;
    }
}
