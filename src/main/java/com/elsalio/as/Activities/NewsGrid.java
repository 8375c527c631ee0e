/*
 * Shows a paged news feed and a form for publishing a post. getallpost fetches one page for the
 * stored usercode: page 1 replaces requestdata, and later pages are appended after a null loading
 * row that onLoadMore inserts. The adapter calls onLoadMore, and setLoaded is called once a
 * non-empty page arrives. Posting uploads a picked image first when there is one. addpost then
 * sends the message and image URL, and a success resets page to 1 and reloads the feed.
 */
package com.elsalio.as.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elsalio.as.Adapter.Adapter_All_Posts_Recycle;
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
 * News feed, newest first, ten posts a page, with a box on top to publish a post (text and/or a
 * picture from the gallery).
 */
public class NewsGrid extends AppCompatActivity {

    /**
     * Rows shared with adppost, which reads this same list, so every change here must be followed
     * by a notify call.
     */
    ArrayList<HashMap<String, String>> requestdata = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    RecyclerView listpost;
    Adapter_All_Posts_Recycle adppost;

    EditText edtmessage;
    ImageView imgselect;
    Button btnimage, btnpost;
    /**
     * Cached copy of the picked image; null means a text-only post, and addpost's success resets
     * it to null.
     */
    File file;
    /**
     * Number of the last page requested. It starts at 1, onLoadMore increments it before fetching,
     * and a failed later page steps it back.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_grid);
        listpost = (RecyclerView) findViewById(R.id.listpost);
        edtmessage = (EditText) findViewById(R.id.edtmessage);
        imgselect = (ImageView) findViewById(R.id.imgselect);
        btnimage = (Button) findViewById(R.id.btnimage);
        btnpost = (Button) findViewById(R.id.btnpost);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter installs its load-more scroll listener from the layout manager, so the
        // layout manager is set first.
        mLayoutManager = new LinearLayoutManager(NewsGrid.this);
        listpost.setLayoutManager(mLayoutManager);
        adppost = new Adapter_All_Posts_Recycle(requestdata, NewsGrid.this, listpost);
        listpost.setAdapter(adppost);
        adppost.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // null entry marks the loading row
                requestdata.add(null);
                // notifyItemInserted uses the new last index, size - 1; with 10 posts loaded, the
                // loading row lands at index 10.
                adppost.notifyItemInserted(requestdata.size() - 1);
                page++;
                // Later pages load without the progress dialog, with the loading row standing in
                // for it.
                getallpost(page, false);
            }
        });

        btnimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        btnpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: no text and no image is refused; an image is uploaded first and its
                // URL sent, with or without text; text alone is sent with "0" as the image value.
                if (edtmessage.getText().toString().length() == 0 && file == null) {
                    Toast.makeText(NewsGrid.this, "Please enter something to post", Toast.LENGTH_SHORT).show();
                } else if (file != null) {
                    UtillsCommon.uploadimage(NewsGrid.this, UtillsCommon.Image_Upload_API, file, new UtillsCommon.OnImageUploaded() {
                        @Override
                        public void onImageUploaded(String imageurl) {
                            addpost(imageurl);
                        }
                    });
                } else {
                    addpost("0");
                }
            }
        });

        // The first page loads with the blocking dialog.
        getallpost(page, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Each pick gets its own cache file name; a null copy leaves file null and the preview
            // untouched.
            file = UtillsCommon.copyToCache(this, data.getData(), "post_" + System.currentTimeMillis() + ".jpg");
            if (file != null) {
                // Shown only after a successful copy; addpost's success hides it again.
                imgselect.setVisibility(View.VISIBLE);
                imgselect.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }
        }
    }

    public void getallpost(final int pageno, final boolean showDialog) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "getallpost");
        params.put("usercode", getpreferences("uniqcode"));
        // The page number is sent as a string, for example "2" for the first load-more.
        params.put("page", "" + pageno);
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                // With showDialog false, dialog stays null, which is why the later dismiss calls
                // check for null.
                if (showDialog) {
                    dialog = new ProgressDialog(NewsGrid.this);
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                Log.e("response all post", "" + timeline.toString());
                // Page 1 replaces the feed, which the reload after a new post relies on; any other
                // page keeps the rows already shown.
                if (pageno == 1) {
                    requestdata.clear();
                } else {
                    // drops the loading row
                    requestdata.remove(null);
                }
                try {
                    // Every post needs all fourteen keys. One missing key throws and stops the
                    // loop, so only the posts before it are added.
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
                    e.printStackTrace();
                }
                // A full refresh, because removing the loading row and appending rows both changed
                // positions.
                adppost.notifyDataSetChanged();
                // An empty page is past the last one: loading stays set, so the scroll listener
                // asks for no further page (the relayout after removing the loading row would
                // otherwise fire it again at once).
                if (timeline.length() > 0) {
                    adppost.setLoaded();
                }
                // Guards the no-dialog case for pages after the first.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e,
                                  JSONObject errorResponse) {
                // Only later pages added a loading row, so only they remove it and undo the page
                // increment; a failed first page leaves requestdata as it was.
                if (pageno > 1) {
                    requestdata.remove(null);
                    page--;
                    adppost.notifyDataSetChanged();
                }
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after either outcome; the null check covers fetches started
                // without a dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
    public void addpost(String smallimage) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "addpost");
        params.put("usercode", getpreferences("uniqcode"));
        // The message is read from the box when addpost runs, which, after an upload, is when the
        // upload callback fires.
        params.put("message", edtmessage.getText().toString());
        // Either the uploaded image URL or "0" for a text-only post.
        params.put("smallimage", smallimage);
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                dialog = new ProgressDialog(NewsGrid.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response add post", "" + response.toString());
                dialog.dismiss();
                try {
                    // Only the first element's success field is read. Any other value, an empty
                    // array or a missing field leaves the form as typed.
                    if (response.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(NewsGrid.this, "Post Added Successfully", Toast.LENGTH_SHORT).show();
                        edtmessage.setText("");
                        file = null;
                        imgselect.setVisibility(View.GONE);
                        // Resetting page to 1 makes getallpost clear the list, so the feed
                        // restarts from its first page.
                        page = 1;
                        getallpost(page, true);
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
     * Reads from the private "pref" store with "0" when the key is absent, so usercode becomes "0"
     * when no user code was saved.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "0");
        return data;
    }

}
