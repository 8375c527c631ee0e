/*
 * Shows a list of post maps in a RecyclerView and wires each row's taps to popups and network
 * calls; a null entry in the list becomes a spinner row. When a LinearLayoutManager is scrolled
 * near the end, the load-more listener fires once, and the loading flag then blocks further calls
 * until setLoaded clears it. Likes, comments, like lists and deletes are sent as AsyncHttpClient
 * GET requests. Their handlers update the row maps in recents, the static requestdata1 list, and
 * the ListView of whichever popup was last stored in dialog1. The image popup saves or shares the
 * picture through two Picasso targets, which write JPEG files on a background thread.
 */
package com.elsalio.as.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elsalio.as.Activities.My_post;
import com.elsalio.as.Activities.OnLoadMoreListener;
import com.elsalio.as.CustomView.MyTextView;
import com.elsalio.as.CustomView.multitouch;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.elsalio.as.imageloader.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses two view types: a full post row for a non-null map, and a progress row for a null entry,
 * which the caller adds while the next page loads.
 */
public class Adapter_My_Post extends RecyclerView.Adapter {
    /**
     * Rows being shown, held by reference, so this adapter and the caller share both the list and
     * its maps. Click handlers change "islike" and "totallike" in place, and each row is read by
     * keys such as "postcode", "Id", "smallimage" and "profile".
     */
    public ArrayList<HashMap<String, String>> recents;
    /**
     * Static, so every new adapter overwrites it, and all instances use the activity passed to the
     * most recent constructor call. Dialogs, toasts, preferences, file paths and intents all
     * depend on it.
     */
    private static Activity activity;
    public ImageLoader imageLoader;
    private static LayoutInflater inflater = null;
    /**
     * Each bind overwrites these fields, so they only ever hold the last bound row's values. Click
     * handlers read from recents at tap time instead of using these fields.
     */
    String Car_Id,Merchant_Id,username,cityname,mobileno,Address,profile,message,smallimage,Date,usercode,totalcomment,totallike,islike;
    HashMap<String, String> list;
    TextView location,mobile;
    /**
     * One progress dialog shared by insertlike, insertpost and alllikes. Each call shows it only
     * if it is not already showing, so overlapping requests share one spinner, and the first
     * onFinish to run dismisses it.
     */
    ProgressDialog dialog;
    /**
     * Set once a load-more has been triggered. Only setLoaded clears it.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Static, so every adapter instance and both popups share it. allcomment and alllikes clear it
     * when their request starts, and insertpost appends to it, so it only holds whichever popup
     * filled it most recently.
     */
    public static ArrayList<HashMap<String, String>> requestdata1 = new ArrayList<HashMap<String, String>>();
    /**
     * Each popup reassigns this field, together with lstcomment, edtcomment and tvpost. A late
     * network response therefore fills the ListView of the latest popup.
     */
    Dialog dialog1;
    ListView lstcomment;
    EditText edtcomment;
    MyTextView tvpost;
    String postcode;
    /**
     * Scroll snapshot written on every onScrolled call and used only in the load-more test.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    private int visibleThreshold;
    String orderid="";
    LinearLayout delete;
    File file;
    int scrollPos=0;
    /**
     * Values returned by getItemViewType and read by onCreateViewHolder to choose a layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * A failure at any step is caught without action, so fields set after that step stay null.
     */
    public Adapter_My_Post(ArrayList<HashMap<String, String>> recents, Activity a, RecyclerView recyclerView) {
        try {
            this.recents = recents;
            activity = a;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ProgressDialog(activity);
            imageLoader = new ImageLoader(activity);
            // Only a LinearLayoutManager (or a subclass) gets a scroll listener. With any other
            // layout manager, load-more never fires.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // setOnScrollListener keeps a single listener, so it replaces any listener set
                // earlier through the same call.
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        // visibleThreshold holds the number of attached children, and
                        // lastVisibleItem holds the first visible position. The test below is true
                        // once the attached window reaches the last item. Example: 10 items, first
                        // visible position 4 and 6 children attached gives 10 <= 10, so it fires.
                        visibleThreshold =  linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                        if (!loading
                                && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                            if (onLoadMoreListener != null && totalItemCount>=10) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    /**
     * The count includes null spinner entries, because they take a position like any post.
     */
    @Override
    public int getItemCount() {
        return recents.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A null map marks the progress row that the caller inserts while loading.
        return recents.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Only MyViewHolder rows are bound with data; the else branch just keeps the spinner
        // turning.
        if (holder instanceof MyViewHolder)
        {
            try {
                // A missing key leaves the field null. The calls on message, islike and smallimage
                // below then throw. The catch at the end of this block logs the error, and any
                // listeners after the throw point are not attached for this bind.
                list = recents.get(position);
                message = list.get("message");
                smallimage = list.get("smallimage");
                usercode = list.get("usercode");
                postcode = list.get("postcode");
                username = list.get("username");
                cityname = list.get("cityname");
                mobileno = list.get("mobileno");
                Address = list.get("Address");
                profile = list.get("profile");
                Date = list.get("Date");
                totalcomment = list.get("totalcomment");
                totallike = list.get("totallike");
                islike = list.get("islike");
                ((MyViewHolder)holder).tvtime.setText(Date);
                ((MyViewHolder)holder).tvname.setText(username);
                ((MyViewHolder)holder).tvtotalcomments.setText(totalcomment+" comments");
                ((MyViewHolder)holder).tvtotallike.setText(totallike+" Likes");
                // A message that is blank after trimming hides the text view, which frees its
                // space in the row.
                if(message.trim().length()>0)
                {
                    ((MyViewHolder)holder).tvmessage.setVisibility(View.VISIBLE);
                    ((MyViewHolder)holder).tvmessage.setText(message);
                    // Makes web addresses in the message tappable. Call it after setText, because
                    // it works on the text already set.
                    Linkify.addLinks(((MyViewHolder)holder).tvmessage, Linkify.WEB_URLS);
                }
                else {
                    ((MyViewHolder)holder).tvmessage.setVisibility(View.GONE);
                }
                // The server marks a liked post with "1". Any other value shows the grey "Like"
                // state.
                if(islike.equalsIgnoreCase("1"))
                {
                    ((MyViewHolder)holder).tvlike.setTextColor(activity.getResources().getColor(R.color.likecolor));
                    ((MyViewHolder)holder).tvlike.setText("Liked");
                }
                else
                {
                    ((MyViewHolder)holder).tvlike.setTextColor(Color.parseColor("#7F8183"));
                    ((MyViewHolder)holder).tvlike.setText("Like");
                }
                // Either "0" or an empty string means the post has no picture, so the image view
                // is hidden.
                if(smallimage.equalsIgnoreCase("0") || smallimage.equalsIgnoreCase(""))
                {
                     ((MyViewHolder) holder).imgpost.setVisibility(View.GONE);
                }
                else
                {
                    ((MyViewHolder) holder).imgpost.setVisibility(View.VISIBLE);
                    // A recycled holder may have shown another post's picture, so visibility and
                    // image are both set on every bind.
                    imageLoader.DisplayImage(smallimage, ((MyViewHolder) holder).imgpost);
                }
                imageLoader.DisplayImage(profile, ((MyViewHolder)holder).imgphoto);
                ((MyViewHolder)holder).linearcomment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured when the row is bound, so the tap reads whichever
                        // map sits at that index in recents at tap time.
                        showPopupcomment(recents.get(position).get("postcode"));
                    }
                });
                ((MyViewHolder)holder).linearlikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getalllikes(recents.get(position).get("postcode"));
                    }
                });
                ((MyViewHolder)holder).tvtotalcomments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupcomment(recents.get(position).get("postcode"));
                    }
                });
                ((MyViewHolder)holder).delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirms before deleting. Only "Yes" sends the request, and "No" just
                        // closes the dialog.
                        new AlertDialog.Builder(activity)
                                .setMessage("Sure you want to Delete?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                       // The server needs the row's "Id" to delete it, not its
                                       // "postcode".
                                       String Id= recents.get(position).get("Id");
                                        delete(Id);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
                ((MyViewHolder) holder).imgpost.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.e("click","click");
                        // Opens the zoom popup with the row's current "smallimage" value.
                        showPopupimage(recents.get(position).get("smallimage"));
                    }
                });
                ((MyViewHolder) holder).linearlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the map rather than the label text, so a like stored by
                        // insertlike's success handler is respected even before the row is
                        // rebound.
                        if(recents.get(position).get("islike").equalsIgnoreCase("1"))
                        {
                            Toast.makeText(activity, "Already Liked..", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Raises the count on screen before the request returns. Example: "7"
                            // becomes 8, and the row shows "8 Likes".
                            int i= Integer.parseInt(recents.get(position).get("totallike"));
                            i++;
                            ((MyViewHolder) holder).tvlike.setTextColor(activity.getResources().getColor(R.color.likecolor));
                            ((MyViewHolder) holder).tvtotallike.setText(i+" Likes");
                            // The raised count is written back to the map, so the failure handler
                            // in insertlike can subtract one from it. "islike" only becomes "1"
                            // once the server answers successfully.
                            recents.get(position).put("totallike",i+"");
                            insertlike(recents.get(position).get("postcode"),position);
                        }

                    }
                });
            }
            catch (Exception ex)
            {
                // Logs any bind failure and continues, so the tvname and imgphoto listeners below
                // are still attached.
                Log.e("Error",""+ex.toString());
            }
            ((MyViewHolder) holder).tvname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a new full-width, untitled dialog on each tap, with a transparent
                    // window background so the layout draws its own edges.
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.pop_up);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT
                    );
                    dialog.getWindow().setBackgroundDrawable(colorDrawable);
                    ImageView imgslideimage = (ImageView) dialog.findViewById(R.id.imggallery1);
                    TextView userName = (TextView) dialog.findViewById(R.id.username);
                    TextView loc = (TextView) dialog.findViewById(R.id.loc);
                    TextView mobile = (TextView) dialog.findViewById(R.id.mobile1);
                    TextView user_id = (TextView)dialog.findViewById(R.id.user_id);

                    userName.setText(recents.get(position).get("username"));
                    mobile.setText(recents.get(position).get("mobileno"));
                    // Shows the location as the city name, a comma, then the "Address" value.
                    loc.setText(recents.get(position).get("cityname")+","+recents.get(position).get("Address"));
                    imageLoader.DisplayImage(recents.get(position).get("profile"), imgslideimage);
                    dialog.show();

                }
            });
            // Tapping the profile photo opens the same profile popup as tapping the name.
            MyViewHolder vHolder = (MyViewHolder) holder;
            vHolder.imgphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.pop_up);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT
                    );
                    dialog.getWindow().setBackgroundDrawable(colorDrawable);
                    ImageView imgslideimage = (ImageView) dialog.findViewById(R.id.imggallery1);
                    TextView userName = (TextView) dialog.findViewById(R.id.username);
                    TextView loc = (TextView) dialog.findViewById(R.id.loc);
                    TextView mobile = (TextView) dialog.findViewById(R.id.mobile1);
                    TextView user_id = (TextView)dialog.findViewById(R.id.user_id);

                    userName.setText(recents.get(position).get("username"));
                    mobile.setText(recents.get(position).get("mobileno"));
                    loc.setText(recents.get(position).get("cityname")+","+recents.get(position).get("Address"));
                    imageLoader.DisplayImage(recents.get(position).get("profile"), imgslideimage);
                    dialog.show();

                }
            });
        }
        else
        {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }
    /**
     * Works only when the ImageView holds a BitmapDrawable; for any other drawable, or none, it
     * returns null. The bitmap is written as a PNG to the app's external pictures folder, with the
     * current time in milliseconds in the file name, so repeat calls create new files.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        try {
            File file =  new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the 90 quality value has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when writing the file throws an IOException.
        return bmpUri;
    }
    /**
     * Opens a full-screen dialog where the image can be zoomed, downloaded or shared. Both buttons
     * fetch the same URL again through Picasso and hand the bitmap to a target field.
     */
    public void showPopupimage(final String image)
    {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_imagezoom);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog1.getWindow().setAttributes(layoutParams);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        multitouch imageView = (multitouch) dialog1.findViewById(R.id.imgimage);
        ImageView download = (ImageView)dialog1.findViewById(R.id.imgdwnlad);
        ImageView share = (ImageView)dialog1.findViewById(R.id.imgshare);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picasso keeps only a weak reference to a Target. Because target is a field of
                // this adapter, it stays reachable until the bitmap arrives.
                Picasso.with(activity).load(image).into(target);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shown at once because the share chooser only opens after the download and the
                // file write finish.
                Toast.makeText(activity, "Please Wait....", Toast.LENGTH_LONG).show();
                Picasso.with(activity).load(image).into(targetoffline);

            }
        });
        // Lets the user drag and pinch-zoom the picture.
        imageView.setOnTouchListener(new MultiTouchListener());
        imageLoader.DisplayImage(image, imageView);
        dialog1.show();
    }


    /**
     * The caller must call this after appending the next page; until then scrolling will not
     * request more.
     */
    public void setLoaded() {

        loading = false;
    }


    /**
     * Inflates a post row for VIEW_ITEM and a spinner row for anything else.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_post_and_delete, parent, false);

            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }
    /**
     * Without a listener the scroll test still sets loading, but nothing is requested.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this. onLoadMoreListener = mOnLoadMoreListener;
    }
    /**
     * Looks up each row view once when the holder is created, so binding does no findViewById
     * calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvname,mobile1,loction,tvtime,tvmessage,tvtotallike,tvtotalcomments;
        ImageView imgpost,imgphoto;
        LinearLayout linearlike,linearcomment,linearlikes,delete;
        TextView tvlike;
        public MyViewHolder(View view) {
            super(view);
            tvname = (TextView)view.findViewById(R.id.tvname);
            mobile1 = (TextView)view.findViewById(R.id.mobile1);
            loction = (TextView)view.findViewById(R.id.loc);
            tvtime = (TextView)view.findViewById(R.id.tvtime);
            tvmessage = (TextView)view.findViewById(R.id.tvmessage);
            tvtotallike = (TextView)view.findViewById(R.id.tvtotallike);
            tvtotalcomments = (TextView)view.findViewById(R.id.tvtotalcomments);
            imgpost = (ImageView) view.findViewById(R.id.imgpost);
            imgphoto = (ImageView) view.findViewById(R.id.imgphoto);
            linearlike = (LinearLayout)view.findViewById(R.id.linearlike);
            linearcomment = (LinearLayout)view.findViewById(R.id.linearcomment);
            linearlikes = (LinearLayout)view.findViewById(R.id.linearlikes);
            delete = (LinearLayout)view.findViewById(R.id.delete);
            tvlike = (TextView)view.findViewById(R.id.tvlike);
        }
    }
    /**
     * Holds the spinner for a null list entry.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Stores a like for postcode on the server. The user code comes from preferences and falls
     * back to "0" when no "uniqcode" is saved. position points back to the row whose count was
     * already raised, so success or failure can update that same map.
     */
    public void insertlike(final String postcode, final int position)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "insertlike");
        params.put("postcode",postcode);
        params.put("usercode",getpreferences("uniqcode"));
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                    Log.e("params", UtillsCommon.API + String.valueOf(params));
                        // Made non-cancelable so the user cannot dismiss the spinner while the
                        // request is running.
                        if (!dialog.isShowing()) {
                            dialog.setMessage("Please Wait...");
                            dialog.show();
                            dialog.setCancelable(false);
                        }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,final JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    {
                        JSONObject j = null;
                        try {
                            // Only the first array element is read. If it parses, the row is
                            // marked liked; the "success" value is only logged. A JSONException
                            // leaves "islike" unchanged.
                            j = response.getJSONObject(0);
                            Log.e("success",""+j.getString("success"));
                            recents.get(position).put("islike","1");
                            dialog.dismiss();
                        } catch (Exception e) { e
                                .printStackTrace();
                        }
                    }
                } finally {
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The like was not stored, so the count raised on the tap goes back.
                recents.get(position).put("totallike", (Integer.parseInt(recents.get(position).get("totallike")) - 1) + "");
                // Rebinds the row so the label shows the lowered count taken from the map.
                notifyItemChanged(position);
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Handles a non-JSON failure body the same way as a JSON failure, so the raised
                // like count is also lowered in this case.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the spinner always closes.
                dialog.dismiss();
            }

        });

    }
    /**
     * Builds the comment popup, starts loading the existing comments, and shows the popup before
     * they arrive. The list fills in when allcomment's response comes back.
     */
    public void showPopupcomment(final String postcode) {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_comment);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(layoutParams);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog1.getWindow().setBackgroundDrawable(colorDrawable);
        lstcomment = (ListView)dialog1.findViewById(R.id.lstcomment);
        edtcomment = (EditText)dialog1.findViewById(R.id.edtcomment);
        tvpost = (MyTextView)dialog1.findViewById(R.id.tvpost);
        // Runs after the views are looked up, because allcomment's handler writes into lstcomment.
        allcomment(postcode);
        tvpost.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Only empty text is rejected; the length is not trimmed, so text made only of
                // spaces is still posted.
                if(edtcomment.getText().toString().length()>0)
                {
                    insertpost(postcode,edtcomment.getText().toString());
                }
                else
                {
                    // Passes 2000 directly as the toast duration; the lint check on this method is
                    // suppressed for that value.
                    Toast.makeText(activity, "No Comments to post", 2000).show();
                }
            }
        });
        dialog1.show();

    }
    /**
     * Same popup setup as showPopupcomment, but with the likes layout. alllikes fills lstcomment
     * with the users who liked the post.
     */
    public void getalllikes(String postcode)
    {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_likes);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(layoutParams);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);

        dialog1.getWindow().setBackgroundDrawable(colorDrawable);
        lstcomment = (ListView)dialog1.findViewById(R.id.lstcomment);
        edtcomment = (EditText)dialog1.findViewById(R.id.edtcomment);
        tvpost = (MyTextView)dialog1.findViewById(R.id.tvpost);
        alllikes(postcode);
        dialog1.show();
    }

    /**
     * Posts a comment and, on success, adds it to the open comment list straight from the server's
     * reply, so no second fetch is needed. The user name and profile come from local preferences,
     * not from the reply.
     */
    public void insertpost(final String postcode, final String comment)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "insertcomment");
        params.put("postcode",postcode);
        params.put("usercode",getpreferences("uniqcode"));
        params.put("comment",comment);
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
                Log.e("params", UtillsCommon.API + String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,final JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    {
                        JSONObject j = null;
                        try {
                            // Every key read here must exist in the first element; one missing key
                            // throws, and the comment is then not added to the list, although the
                            // server may already have stored it.
                            j = response.getJSONObject(0);
                            String str_success= j.getString("success");
                            String str_usercode= j.getString("usercode");
                            String str_postcode= j.getString("postcode");
                            String str_comment= j.getString("comment");
                            String str_date= j.getString("date");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("postcode",str_postcode);
                            map.put("comment",str_comment);
                            map.put("date",str_date);
                            map.put("username",getpreferences("username"));
                            map.put("profile",getpreferences("profile"));
                            requestdata1.add(map);
                            // Clears the input only after the server confirms, so a failed post
                            // keeps the text for another try.
                            edtcomment.setText("");
                            // Builds a new adapter over the shared list rather than notifying the
                            // old one.
                            lstcomment.setAdapter(new Adapter_All_Comments(requestdata1,activity));
                            dialog.dismiss();
                            // Rebinds the post rows, but "totalcomment" in recents is not changed,
                            // so the shown comment count stays the same.
                            notifyDataSetChanged();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } finally { }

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
     * Loads the users who liked a post into the open likes popup through requestdata1.
     */
    public void alllikes(String postcode)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getalllikes");
        params.put("postcode",postcode);
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                // The shared list is cleared when the request starts, so it is already empty
                // before the response arrives, even if the request later fails.
                requestdata1.clear();
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,final JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject j = null;
                    for (int i = 0; i < response.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        j = response.getJSONObject(i);
                        // Likes use the key "curdate" where comments use "date"; the map stores
                        // both under "date" so the row adapters read one key.
                        String date = j.getString("curdate");
                        String username = j.getString("username");
                        String profile = j.getString("profile");
                        map.put("date", date);
                        map.put("username", username);
                        map.put("profile", profile);
                        // Rows with an empty user name are dropped.
                        if (username.length() != 0) {
                            requestdata1.add(map);
                        }
                    }

                } catch (JSONException e) {
                    Log.e("Error",""+e.toString());
                    e.printStackTrace();
                }
                // Runs after a JSONException too, so the popup shows every like parsed before the
                // bad element.
                lstcomment.setAdapter(new Adapter_All_Likes(requestdata1,activity));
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
     * Loads a post's comments into the shared list, using the same clearing and filtering rules as
     * alllikes. No progress dialog is shown, because the handler declares its own dialog field,
     * which hides the adapter's shared one.
     */
    public void allcomment(String postcode)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getallcomments");
        params.put("postcode",postcode);
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;
            @Override
            public void onStart() {
                Log.e("paramscmt", UtillsCommon.API + String.valueOf(params));
                // Clearing here empties the list that insertpost appends to, so the popup's
                // contents always start from the server's copy.
                requestdata1.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,final JSONArray response) {
                Log.e("responsecmt", "" + response.toString());
                try {
                    JSONObject j=null;
                    for(int i=0;i<response.length();i++){
                        HashMap<String, String> map = new HashMap<String, String>();
                        j = response.getJSONObject(i);
                        String str_postcode = j.getString("postcode");
                        String str_comment = j.getString("comment");
                        String str_date = j.getString("date") ;
                        String str_username = j.getString("username");
                        String str_profile = j.getString("profile");
                        map.put("postcode", str_postcode);
                        map.put("comment", str_comment);
                        map.put("date", str_date);
                        map.put("username", str_username);
                        map.put("profile", str_profile);
                        // Comments with an empty user name are skipped.
                        if (str_username.length()!=0)
                        {
                            requestdata1.add(map);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("Error",""+e.toString());
                    e.printStackTrace();
                }
                // Also runs after a parse error, so the popup shows the comments read before it.
                lstcomment.setAdapter(new Adapter_All_Comments(requestdata1,activity));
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
     * Asks the server to delete the post with this Id. The row is not removed locally: on success
     * the My_post screen is restarted, which reloads the list.
     */
    private void delete(final String Id) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        Log.e("Id", "" + params);
        // Uri.encode percent-escapes the Id, so characters such as spaces or '&' cannot break the
        // query. params is empty, and the Id travels only in the URL.
        client.get(activity, "http://posts.example/AndroidClass/Delete_Post.aspx?Id="+Uri.encode(Id),params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                Log.e("paramsDelete", "" + String.valueOf(params));
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                Log.e("responseDelete", "" + response.toString());
                Intent intent=new Intent(activity,My_post.class);
                // CLEAR_TOP finishes the activities above an existing My_post in the task, and
                // NEW_TASK lets the start work from the stored activity reference.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

        });
    }
    /**
     * Receives the bitmap for the download button and saves it as a visible JPEG file at quality
     * 100.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Compression and file I/O run on a new thread; the toast goes back through
            // runOnUiThread because toasts must be shown on the UI thread.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // The name has one-second resolution, so two saves within the same second get
                    // the same path. createNewFile then returns false, and the stream overwrites
                    // the existing file.
                    String imgName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // The path already ends in '/', and another '/' is added below. java.io.File
                    // collapses the doubled separator.
                    String imgPath = Environment.getExternalStorageDirectory()+"/variya/";
                    File dir=new File(imgPath);
                    if(!dir.exists())
                    {
                        // mkdir creates only the last folder; the external storage root must
                        // already exist.
                        dir.mkdir();
                    }

                          // Stored in the shared field, so it always holds the path written most
                          // recently by either target.
                          imgnamefordwnld = imgPath + "/" + imgName + ".jpg";
                    file = new File(imgnamefordwnld);
                    try {
                        file.createNewFile();

                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Successfully Download", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (Exception e) {
                        // Any write failure is only printed, and no toast is shown.
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
    };
    /**
     * Receives the bitmap for the share button. It writes the bitmap to a file and opens a share
     * chooser for it.
     */
    Target targetoffline = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String imgName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imgPath = Environment.getExternalStorageDirectory()+"/variya/";
                    File dir=new File(imgPath);
                    if(!dir.exists())
                    {
                        dir.mkdir();
                    }

                    // The leading dot gives the file a hidden name, so shared copies stay apart
                    // from visible downloads in the same folder.
                    imgnamefordwnld = imgPath + "/."  + imgName+ ".jpg";
                    file = new File(imgnamefordwnld);
                    try {
                        file.createNewFile();

                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();;
                        // Uri.fromFile never returns null here, so the chooser is always launched
                        // after a successful write.
                        Uri myUri = Uri.fromFile(file);
                        Log.e("finish","finish");
                        if (myUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                            shareIntent.setType("image/*");
                            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();

        }

        // Runs on the calling thread before the load starts; it only logs.
        public void onPrepareLoad(Drawable placeHolderDrawable) {

            Log.e("Start", "start");
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
    };

    /**
     * Shared by both targets and written from their background threads. It holds the path of the
     * last file written.
     */
    String imgnamefordwnld="";

    /**
     * Reads a key from the app's "pref" file, returning "0" when the key is absent. That fallback
     * is what insertlike and insertpost send, or store, for a missing user code, name or profile.
     */
    private String getpreferences(String value) {
        SharedPreferences pref;
        pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return pref.getString(value, "0");
    }
    /**
     * commit writes the value to disk synchronously, on the calling thread, before returning.
     */
    private void SavePreferences(String keyname, String value) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyname, value);
        editor.commit();
    }
}
