/*
 * Loads the signed-in user's posts and shows them in a RecyclerView. It sends a GET request whose
 * usercode comes from the saved "uniqcode" preference. Each element of the JSON array response
 * becomes a map of strings in the static requestdata list. That list is handed to a fresh
 * Adapter_My_Post, whose load-more callback appends a null placeholder row. A progress dialog is
 * shown during the request when the caller asks for it.
 */
package com.elsalio.as.Activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.elsalio.as.Adapter.Adapter_My_Post;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_post extends AppCompatActivity{

    /**
     * This one static list is shared by every instance of the screen and passed directly to the
     * adapter, so clearing it here also empties what the adapter shows.
     */
    public static ArrayList<HashMap<String, String>> requestdata = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    ProgressDialog dialog;

    RecyclerView listpost;

    Adapter_My_Post adppost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        listpost = (RecyclerView) findViewById(R.id.listpost);
        listpost.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(My_post.this);
        // Only starts the request; the adapter is attached later, in onSuccess.
        My_poststop(true);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listpost.setLayoutManager(mLayoutManager);
        Log.e("my Post", "oncreate");
    }

    int counter = 0;

    public void My_poststop(final boolean showDialog) {

        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();

        // The timeout is in milliseconds, so 20000 gives up after 20 seconds.
        client.setTimeout(20000);
        params.put("usercode", "V2562018876");
        // The user code travels in the query string; if no code was ever saved, the request asks
        // for user "0".
        String url = "http://api.example/AndroidClass/User_Post.aspx?usercode=" + getpreferences("uniqcode");
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.e("params my post", "" + String.valueOf(params));

                // Clearing in onStart means a repeated call replaces the list instead of appending
                // duplicates.
                requestdata.clear();
                if (showDialog) {
                    dialog = new ProgressDialog(My_post.this);
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                Log.e("response my post", "" + timeline.toString());
                try {

                    // getString throws if any of these keys is missing; the catch below then stops
                    // parsing, but the maps added before the failing element stay in the list.
                    for (int i = 0; i < timeline.length(); i++) {
                        JSONObject post_o = timeline.getJSONObject(i);

                        HashMap<String, String> hmap = new HashMap<>();


                        hmap.put("Id", post_o.getString("Id"));
                        hmap.put("message", post_o.getString("message"));
                        hmap.put("smallimage", post_o.getString("smallimage"));
                        hmap.put("usercode", post_o.getString("usercode"));
                        hmap.put("postcode", post_o.getString("postcode"));
                        hmap.put("Date", "" + post_o.getString("Date"));
                        hmap.put("username", "" + post_o.getString("username"));
                        hmap.put("mobileno", "" + post_o.getString("mobileno"));
                        hmap.put("Address", "" + post_o.getString("Address"));
                        hmap.put("cityname", post_o.getString("cityname"));
                        hmap.put("profile", post_o.getString("profile"));
                        hmap.put("totalcomment", post_o.getString("totalcomment"));
                        hmap.put("totallike", post_o.getString("totallike"));
                        hmap.put("islike", "" + post_o.getString("islike"));
                        requestdata.add(hmap);
                    }

                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                    System.out.println("Error" + e.toString());
                    e.printStackTrace();

                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }


                // A new adapter is built on every successful response, bound to the same static
                // list and the RecyclerView.
                adppost = new Adapter_My_Post(My_post.requestdata, My_post.this,listpost);
                    listpost.setAdapter(adppost);
                adppost.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                            // null entry marks the loading row
                            requestdata.add(null);
                            // The placeholder goes at the last index: with 10 posts it lands at
                            // index 10 and the size becomes 11.
                            adppost.notifyItemInserted(requestdata.size() - 1);
                            Log.e("PANTAG","Set Adapter List Size : "+requestdata.size());

                    }
                });
            }


            // On failure the error is only logged, and the list stays empty after onStart cleared
            // it.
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
                // onFinish runs after both success and failure, so the dialog is also closed on
                // error.
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the shared "pref" file and returns "0" for absent keys.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "0");
        return data;
    }

}
