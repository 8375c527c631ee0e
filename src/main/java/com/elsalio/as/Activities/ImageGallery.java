/*
 * Shows one matrimonial profile's pictures in a swipeable pager. onCreate reads the Userid extra
 * and passes it to getimages, which requests getmatrimonialimages for that id. It collects each
 * element's Image into IMAGES and installs a new SlidingImage_Adapter over that list.
 */
package com.elsalio.as.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.elsalio.as.Adapter.SlidingImage_Adapter;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pictures of one matrimonial profile (extra "Userid") in a ViewPager.
 */
public class ImageGallery extends AppCompatActivity {

    /**
     * Image strings in response order; the list is cleared before each refill, so the pages match
     * only the latest response.
     */
    ArrayList<String> IMAGES = new ArrayList<>();
    ViewPager pager_gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        pager_gallery = (ViewPager) findViewById(R.id.pager_gallery);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The launching intent must carry the Userid extra; without it, getStringExtra returns
        // null.
        getimages(getIntent().getStringExtra("Userid"));
    }

    public void getimages(String userid) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "getmatrimonialimages");
        // The parameter key sent is UserID, while the extra read in onCreate is Userid.
        params.put("UserID", userid);
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                dialog = new ProgressDialog(ImageGallery.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                IMAGES.clear();
                try {
                    // A missing Image key stops the loop, and the pager then shows only the images
                    // read before it.
                    for (int i = 0; i < response.length(); i++) {
                        IMAGES.add(response.getJSONObject(i).getString("Image"));
                    }
                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                }
                // An empty array still installs an adapter, leaving the pager with no pages.
                pager_gallery.setAdapter(new SlidingImage_Adapter(ImageGallery.this, ImageGallery.this, IMAGES));
                dialog.dismiss();
            }

            // Only logs; no adapter is installed on this path.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            // Runs after either outcome, so the dialog closes on failure too.
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }
}
