/*
 * Fetches every top banner with a gettopbanner request and shows them in a list. onCreate wires
 * the back button and starts getallbanner. The Image values in the response are collected into
 * requestdata, which a new Adapter_All_Class receives once the response is read.
 */
package com.elsalio.as.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.elsalio.as.Adapter.Adapter_All_Class;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every top banner in a list; tapping one opens it zoomed (done by Adapter_All_Class).
 */
public class AllCenters extends AppCompatActivity {

    ArrayList<HashMap<String, String>> requestdata = new ArrayList<>();
    ListView listcenter;
    /**
     * Kept as a field rather than a handler local; onStart, onSuccess and onFinish of the one
     * request all use it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_centers);
        listcenter = (ListView) findViewById(R.id.listcenter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getallbanner();
    }

    public void getallbanner() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        // The request carries only requestfor, with no user code.
        params.put("requestfor", "gettopbanner");
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                // The list is cleared when the request starts, so after a failed request it is
                // empty instead of holding an older result.
                requestdata.clear();
                dialog = new ProgressDialog(AllCenters.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    // Only the first element carries "success"; every element carries "Image".
                    if (response.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
                        // If any element lacks Image, the loop stops there and only the earlier
                        // entries are shown.
                        for (int i = 0; i < response.length(); i++) {
                            HashMap<String, String> hmap = new HashMap<>();
                            hmap.put("Image", response.getJSONObject(i).getString("Image"));
                            requestdata.add(hmap);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                }
                // The adapter is set even when the check fails or throws, which gives an empty
                // list.
                listcenter.setAdapter(new Adapter_All_Class(requestdata, AllCenters.this));
                dialog.dismiss();
            }

            // Only logs; no adapter is set on this path.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            // onFinish runs after either outcome, so the dialog also closes after a failure.
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }
}
