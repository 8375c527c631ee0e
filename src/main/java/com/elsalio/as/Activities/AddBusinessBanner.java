/*
 * Lists the signed-in member's banners and lets them add one. onCreate wires the back and add
 * buttons, then calls getmybanner, which fetches the banners for the stored usercode and rebuilds
 * the list adapter from requestdata. Picking an image returns to onActivityResult with request
 * code 1. The picked image is copied to a cache file and uploaded through
 * UtillsCommon.uploadimage, and the URL string it passes back goes to addbanner. A successful
 * addbanner calls getmybanner again, so the list refreshes after each addition.
 */
package com.elsalio.as.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elsalio.as.Adapter.Adapter_banner;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's own business banners (delete through Adapter_banner), and adding one: a picture
 * from the gallery, uploaded to Image_Upload_API2 and then stored with addbanner.
 */
public class AddBusinessBanner extends AppCompatActivity {

    /**
     * Rows for the list, one map per banner with keys Id and Image; getmybanner clears and refills
     * it on each call, so repeated reloads do not stack duplicates.
     */
    ArrayList<HashMap<String, String>> requestdata = new ArrayList<>();
    ListView listbanner;
    Button btnaddbanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_banner);
        listbanner = (ListView) findViewById(R.id.listbanner);
        btnaddbanner = (Button) findViewById(R.id.btnaddbanner);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnaddbanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 is the value onActivityResult checks to recognise this gallery
                // pick.
                startActivityForResult(intent, 1);
            }
        });

        getmybanner();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no content URI, is ignored: nothing is uploaded and the
        // list is unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The millisecond time in the name gives each pick its own cache file instead of
            // reusing one name.
            File file = UtillsCommon.copyToCache(this, data.getData(), "banner_" + System.currentTimeMillis() + ".jpg");
            // When copyToCache returns null, the pick is dropped without a message.
            if (file != null) {
                UtillsCommon.uploadimage(AddBusinessBanner.this, UtillsCommon.Image_Upload_API2, file, new UtillsCommon.OnImageUploaded() {
                    @Override
                    public void onImageUploaded(String imageurl) {
                        addbanner(imageurl);
                    }
                });
            }
        }
    }

    public void getmybanner() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "getmybanner");
        // usercode comes from the "uniqcode" preference; if it was never stored, getpreferences
        // yields "0" and that is sent instead.
        params.put("usercode", getpreferences("uniqcode"));
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                dialog = new ProgressDialog(AddBusinessBanner.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                requestdata.clear();
                try {
                    // Each element needs both Id and Image. A missing key throws and the loop
                    // stops there, so only the rows read so far reach the adapter.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject w = response.getJSONObject(i);
                        HashMap<String, String> hmap = new HashMap<>();
                        hmap.put("Id", w.getString("Id"));
                        hmap.put("Image", w.getString("Image"));
                        requestdata.add(hmap);
                    }
                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                }
                // A new adapter is built on every reload, reading the same requestdata list.
                listbanner.setAdapter(new Adapter_banner(requestdata, AddBusinessBanner.this));
                dialog.dismiss();
            }

            // This overload receives the error body parsed as a JSON object, or null; it only
            // logs, so the list keeps whatever it showed before.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            // onFinish runs after success or failure, so the dialog also closes when the request
            // fails.
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    public void addbanner(String image) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "addbanner");
        params.put("usercode", getpreferences("uniqcode"));
        // Image carries the URL string returned by the upload callback, not the local file.
        params.put("Image", image);
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                dialog = new ProgressDialog(AddBusinessBanner.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                dialog.dismiss();
                try {
                    // Only the first element's success field is checked. An empty array or a
                    // missing field throws and is logged, and no toast or reload follows.
                    if (response.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(AddBusinessBanner.this, "Banner Added Successfully", Toast.LENGTH_SHORT).show();
                        // Reloads the list so the new banner appears.
                        getmybanner();
                    }
                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                }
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

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads a value from the private "pref" store, returning "0" when the key is absent.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "0");
        return data;
    }
}
