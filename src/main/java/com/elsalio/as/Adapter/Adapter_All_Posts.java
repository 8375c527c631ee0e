/*
 * Shows a feed of posts as list rows and handles what users do on each row: liking a post, reading
 * and adding comments, listing who liked it, and opening its image in a popup. getView binds one
 * post map per row and sets click listeners that call the popup builders or insertlike. Every
 * network call is a GET to UtillsCommon.API, chosen by its "requestfor" parameter and handled
 * asynchronously. The popups share the dialog1, lstcomment, edtcomment and tvpost fields and the
 * static requestdata1 list, and the response handlers use them. Most requests also share one
 * ProgressDialog. A scroll listener on a RecyclerView asks the OnLoadMoreListener for more posts.
 */
package com.elsalio.as.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsalio.as.Activities.OnLoadMoreListener;
import com.elsalio.as.CustomView.MyTextView;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.elsalio.as.imageloader.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_All_Posts extends BaseAdapter {
    LayoutInflater inflater = null;
    private Activity activity;
    Dialog dialog1;
    MyTextView tvpost;
    /**
     * Set to true after a load-more trigger. While it is true, the scroll listener requests no
     * further pages.
     */
    private boolean loading;
    private int lastVisibleItem, totalItemCount;
    String orderid = "";
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Rows for the open comments or likes popup. It is static, so every instance of this adapter
     * shares it. allcomment and alllikes clear it when their request starts, their response fills
     * it, and insertpost adds one row to it.
     */
    public static ArrayList<HashMap<String, String>> requestdata1 = new ArrayList<>();
    /**
     * The caller's list of posts, held by reference. getView reads each map by key, and the like
     * handlers write "totallike" and "islike" back into the same map.
     */
    private ArrayList<HashMap<String, String>> requestdata;
    private int visibleThreshold;
    EditText edtcomment;
    int pos;
    ProgressDialog dialog;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    HashMap<String, String> list;
    int scrollPos = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    ListView lstcomment;

    /**
     * Stores the activity and list, and creates the inflater, the shared ProgressDialog and the
     * image loader. Any exception during setup is swallowed, so fields after the failing step are
     * left unset.
     */
    public Adapter_All_Posts(ArrayList<HashMap<String, String>> requestdata, Activity a, RecyclerView recyclerView) {
        try {

            activity = a;
            this.requestdata = requestdata;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ProgressDialog(activity);
            imageLoader = new ImageLoader(activity);


            // Only a LinearLayoutManager provides findFirstVisibleItemPosition. With any other
            // manager, no load-more listener is installed.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                recyclerView
                        .setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // The first visible position plus the visible child count
                                // estimates the end of the screen. For example, with 20 items, 5
                                // on screen and the first visible at 15, 20 <= 15 + 5, so the
                                // trigger fires.
                                visibleThreshold = linearLayoutManager.getChildCount();
                                totalItemCount = linearLayoutManager.getItemCount();
                                lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                                if (!loading
                                        && (totalItemCount) <= ((lastVisibleItem) + visibleThreshold)) {

                                    // Lists with fewer than 10 items never call onLoadMore.
                                    // However, loading is still set to true at the next step.
                                    if (onLoadMoreListener != null && totalItemCount >= 10) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                    // Set even when onLoadMore was not called, so the listener
                                    // fires at most once while loading stays true.
                                    loading = true;
                                }
                            }
                        });
            }
        } catch (Exception e) {

        }
    }


    /**
     * Reads the size of the caller's list on each call, so items the caller adds show up once the
     * adapter is notified.
     */
    public int getCount() {


        return requestdata.size();
    }

    /**
     * Returns the position itself, not the post map. getItemId does the same.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views found in one inflated row. It is stored as the row's tag, so recycled rows
     * skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvname, tvmessage, tvtotallike, tvtotalcomments, tvtime, tvlike;
        ImageView imgpost, imgphoto;
        LinearLayout linearcomment, linearlikes, linearlike;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder viewHolder;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.format_listdata, null);
            viewHolder = new ViewHolder();
            viewHolder.tvname = (TextView) vi.findViewById(R.id.tvname);
            viewHolder.tvtime = (TextView) vi.findViewById(R.id.tvtime);
            viewHolder.tvmessage = (TextView) vi.findViewById(R.id.tvmessage);
            // At this point the view still holds the layout's own text. Message text set later is
            // linked at the step that sets it, and only for web URLs.
            Linkify.addLinks(viewHolder.tvmessage, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            viewHolder.tvtotallike = (TextView) vi.findViewById(R.id.tvtotallike);
            viewHolder.tvtotalcomments = (TextView) vi.findViewById(R.id.tvtotalcomments);
            viewHolder.imgpost = (ImageView) vi.findViewById(R.id.imgpost);
            viewHolder.imgphoto = (ImageView) vi.findViewById(R.id.imgphoto);
            viewHolder.linearlike = (LinearLayout) vi.findViewById(R.id.linearlike);
            viewHolder.linearcomment = (LinearLayout) vi.findViewById(R.id.linearcomment);
            viewHolder.linearlikes = (LinearLayout) vi.findViewById(R.id.linearlikes);
            viewHolder.tvlike = (TextView) vi.findViewById(R.id.tvlike);

            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        // This field is overwritten on every bind. The click listeners therefore read
        // requestdata.get(position) at click time, which also lets them see later changes such as
        // islike becoming "1".
        list = requestdata.get(position);

        String message = list.get("message");

        final String smallimage = list.get("smallimage");
        final String usercode = list.get("usercode");
        final String postcode = list.get("postcode");
        final String username = list.get("username");
        final String profile = list.get("profile");
        final String curdate = list.get("Date");
        final String totalcomment = list.get("totalcomment");
        final String totallike = list.get("totallike");
        final String islike = list.get("islike");


        // A missing key gives null. If message, islike or smallimage is null, the dereference
        // throws and the catch logs it, so a recycled row keeps the earlier post's values from
        // that point on.
        try {

            viewHolder.tvtime.setText(curdate);
            viewHolder.tvname.setText(username);
            // A missing count is concatenated as the text "null".
            viewHolder.tvtotalcomments.setText(totalcomment + " comments");
            viewHolder.tvtotallike.setText(totallike + " Likes");


            // A blank or whitespace-only message hides the view, so a recycled row does not keep
            // the old post's text.
            if (message.trim().length() > 0) {
                viewHolder.tvmessage.setVisibility(View.VISIBLE);
                viewHolder.tvmessage.setText(message);
                Linkify.addLinks(viewHolder.tvmessage, Linkify.WEB_URLS);
            } else {
                viewHolder.tvmessage.setVisibility(View.GONE);
            }

            // "1", compared case-insensitively, means the current user liked the post. Any other
            // value shows a grey "Like".
            if (islike.equalsIgnoreCase("1")) {
                viewHolder.tvlike.setTextColor(activity.getResources().getColor(R.color.likecolor));
                viewHolder.tvlike.setText("Liked");
            } else {
                viewHolder.tvlike.setTextColor(Color.parseColor("#7F8183"));
                viewHolder.tvlike.setText("Like");
            }


            // "0" in smallimage means the post has no image, so the view is hidden. Any other
            // value is loaded as an image.
            if (smallimage.equalsIgnoreCase("0")) {
                viewHolder.imgpost.setVisibility(View.GONE);
            } else {
                viewHolder.imgpost.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(smallimage, viewHolder.imgpost);

            }

            imageLoader.DisplayImage(profile, viewHolder.imgphoto);
            viewHolder.linearcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupcomment(requestdata.get(position).get("postcode"));
                }
            });

            viewHolder.linearlikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getalllikes(requestdata.get(position).get("postcode"));
                }
            });

            viewHolder.imgpost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("click", "click");
                    showPopupimage(requestdata.get(position).get("smallimage"));
                }
            });

            viewHolder.linearlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the live map, not the islike value captured at bind time, so a like
                    // confirmed by the server since the last bind is seen here.
                    if (((requestdata.get(position).get("islike"))).equalsIgnoreCase("1")) {
                        Toast.makeText(activity, "Already Liked..", Toast.LENGTH_SHORT).show();
                    } else {


                        // The count is raised and shown before the server answers. islike only
                        // becomes "1" in insertlike's onSuccess, so a second tap before that
                        // response adds another like locally; a failed request takes one back.
                        // parseInt throws if totallike is not
                        // a decimal integer, and this runs in the click callback, outside
                        // getView's try.
                        int cnt = Integer.parseInt((requestdata.get(position).get("totallike")));
                        cnt += 1;

                        // Only the colour and the count change here. The label reads "Liked" only
                        // after the row is bound again with islike set to "1".
                        viewHolder.tvlike.setTextColor(activity.getResources().getColor(R.color.likecolor));
                        viewHolder.tvtotallike.setText(cnt + " Likes");
                        requestdata.get(position).put("totallike", cnt + "");

                        // Passes the position so the response handlers update the same post map.
                        insertlike(requestdata.get(position).get("postcode"), position);

                    }


                }
            });
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
        return vi;
    }

    /**
     * Replaces dialog1 with a new full-width, wrap-height, centred dialog. The transparent window
     * background leaves only the layout's own drawing visible.
     */
    public void showPopupimage(String smallimage) {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_imagezoom);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the window's current attributes so that only width, height and gravity are
        // overridden.
        params.copyFrom(dialog1.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(params);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageView = (ImageView) dialog1.findViewById(R.id.imgimage);

        imageLoader.DisplayImage(smallimage, imageView);
        dialog1.show();
    }

    /**
     * Sends the like for the stored "uniqcode" user, which is "0" if the preference was never
     * saved. The non-cancelable dialog is dismissed when the request finishes, whatever its outcome;
     * a failed request also takes back the count raised on the tap.
     */
    public void insertlike(String postcode1, final int position) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "insertlike");
        params.put("postcode", postcode1);
        // The preference set under "uniqcode" identifies the liking user.
        params.put("usercode", getpreferences("uniqcode"));

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));


                // Shared with the other requests. It is shown only if it is not already showing,
                // so overlapping requests reuse one visible dialog.
                if (dialog.isShowing() != true) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statuscode, Header[] headers, JSONArray timeline) {
                Log.e("response", "" + timeline.toString());
                try {
                    // "success" is only logged. Any array whose first object has that key marks
                    // the post liked, whatever its value. A missing key throws before islike is
                    // set.
                    String success = timeline.getJSONObject(0).getString("success");
                    Log.e("success", "" + success);
                    // After this, later taps on the row show "Already Liked..".
                    requestdata.get(position).put("islike", "1");

                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // The like was not stored, so the count raised on the tap goes back.
                requestdata.get(position).put("totallike", (Integer.parseInt(requestdata.get(position).get("totallike")) - 1) + "");
                // Rebinds the rows so the lowered count is shown.
                notifyDataSetChanged();
                if (response != null) {

                    Log.e("info", String.valueOf(response));
                } else {

                    Log.e("info", "Something got very very wrong");
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Routes text failure responses to the JSON failure handler, so they also take
                // back the count.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }


    /**
     * Builds the comments popup and stores its list, input field and post button in fields.
     * allcomment runs before the dialog shows, and its response fills lstcomment. The handlers
     * read these fields when the response arrives, so they use whichever popup was opened last.
     */
    public void showPopupcomment(final String postcode) {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_comment);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog1.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(params);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        lstcomment = (ListView) dialog1.findViewById(R.id.lstcomment);
        edtcomment = (EditText) dialog1.findViewById(R.id.edtcomment);
        tvpost = (MyTextView) dialog1.findViewById(R.id.tvpost);

        allcomment(postcode);


        tvpost.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Only empty input is rejected. Whitespace-only text is still sent.
                if (edtcomment.getText().toString().length() > 0) {
                    insertpost(postcode, edtcomment.getText().toString());
                } else {
                    Toast.makeText(activity, "No Comments to post", 2000).show();
                }
            }
        });


        dialog1.show();
    }

    /**
     * Builds the likes popup the same way and stores its list in lstcomment before alllikes runs,
     * so the response has a list to fill.
     */
    public void getalllikes(final String postcode) {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_likes);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog1.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(params);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        lstcomment = (ListView) dialog1.findViewById(R.id.lstcomment);
        edtcomment = (EditText) dialog1.findViewById(R.id.edtcomment);
        tvpost = (MyTextView) dialog1.findViewById(R.id.tvpost);

        alllikes(postcode);


        dialog1.show();
    }

    /**
     * Sends a comment from the stored "uniqcode" user. On failure it only logs, and the typed text
     * stays in the field.
     */
    public void insertpost(String postcode, String comment1) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "insertcomment");
        params.put("postcode", postcode);
        params.put("usercode", getpreferences("uniqcode"));
        params.put("comment", comment1);


        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (dialog.isShowing() != true) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
                Log.e("params", UtillsCommon.API + String.valueOf(params));
            }

            @Override
            public void onSuccess(int statuscode, Header[] headers, JSONArray timeline) {
                Log.e("response", "" + timeline.toString());
                try {
                    // Only the first object of the response is used. Its postcode, comment and
                    // date are combined with the local "username" and "profile" preferences to
                    // make the new row.
                    JSONObject jsonobject = timeline.getJSONObject(0);
                    String success = jsonobject.getString("success");
                    String usercode = jsonobject.getString("usercode");
                    String postcode = jsonobject.getString("postcode");
                    String comment = jsonobject.getString("comment");
                    String date = jsonobject.getString("date");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("postcode", postcode);
                    map.put("comment", comment);
                    map.put("date", date);
                    map.put("username", getpreferences("username"));
                    map.put("profile", getpreferences("profile"));

                    requestdata1.add(map);
                    edtcomment.setText("");
                    // A fresh adapter over requestdata1 is set instead of notifying the old one,
                    // so the list shows the appended comment.
                    lstcomment.setAdapter(new Adapter_All_Comments(requestdata1, activity));
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                if (response != null) {

                    Log.e("info", String.valueOf(response));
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
     * Loads the users who liked a post. The list is cleared when the request starts, so a failed
     * request leaves the popup list empty.
     */
    public void alllikes(final String postcode) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getalllikes");
        params.put("postcode", postcode);


        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                requestdata1.clear();
                // you can use a custom Progress Dialog here.
                if (dialog.isShowing() != true) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statuscode, Header[] headers, JSONArray timeline) {
                Log.e("response", "" + timeline.toString());
                try {
                    // If any object lacks a key, parsing stops. The rows read so far are kept and
                    // still shown, because setAdapter runs after the catch.
                    for (int i = 0; i < timeline.length(); i++) {
                        JSONObject jsonobject = timeline.getJSONObject(i);
                        // The server's "curdate" is stored under "date".
                        String date = jsonobject.getString("curdate");
                        String username = jsonobject.getString("username");
                        String profile = jsonobject.getString("profile");

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("date", date);
                        map.put("username", username);
                        map.put("profile", profile);

                        requestdata1.add(map);
                    }
                } catch (JSONException e) {
                    Log.e("Error", "" + e.toString());
                    e.printStackTrace();
                }
                lstcomment.setAdapter(new Adapter_All_Likes(requestdata1, activity));
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                if (response != null) {
                    Log.e("info", String.valueOf(response));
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
     * Loads all comments for a post into requestdata1. Unlike the other requests, this one shows
     * no progress dialog.
     */
    public void allcomment(String postcode1) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getallcomments");
        params.put("postcode", postcode1);


        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                requestdata1.clear();

            }

            @Override
            public void onSuccess(int statuscode, Header[] headers, JSONArray timeline) {
                Log.e("response", "" + timeline.toString());
                try {
                    for (int i = 0; i < timeline.length(); i++) {
                        JSONObject jsonobject = timeline.getJSONObject(i);
                        String postcode = jsonobject.getString("postcode");
                        String comment = jsonobject.getString("comment");

                        String date = jsonobject.getString("date");
                        String username = jsonobject.getString("username");
                        String profile = jsonobject.getString("profile");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("postcode", postcode);
                        map.put("comment", comment);
                        map.put("date", date);
                        map.put("username", username);
                        map.put("profile", profile);

                        requestdata1.add(map);
                    }
                } catch (JSONException e) {
                    Log.e("Error", "" + e.toString());
                    e.printStackTrace();
                }
                lstcomment.setAdapter(new Adapter_All_Comments(requestdata1, activity));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                if (response != null) {
                    Log.e("info", String.valueOf(response));
                } else {
                    Log.e("info", "Something got very very wrong");
                }


            }
        });
    }

    /**
     * Reads from the private "pref" file. A key that was never saved gives "0".
     */
    private String getpreferences(String pref_name) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(pref_name, "0");
    }

    private void SavePreferences(String key, String value) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded. That result is
        // discarded here.
        editor.commit();
    }
}
