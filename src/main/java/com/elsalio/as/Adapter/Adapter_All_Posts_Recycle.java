/*
 * Feeds a RecyclerView of posts, each a string map in recents, binding text, images, like state
 * and an ad banner to a row, and turns a null map into a spinner row that serves as a paging
 * footer. A scroll listener set up in the constructor calls the OnLoadMoreListener once the last
 * row comes into view, then stays blocked until setLoaded re-arms it. Row taps open dialogs: a
 * profile card, a zoomable image with save and share, a comment list with a post box, or a list of
 * likers. Likes, comments and both lists go to the API endpoint as GET requests through
 * AsyncHttpClient. A single ProgressDialog and the static requestdata1 list are shared by all
 * popups, so each list fetch clears and refills the same list.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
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

import com.elsalio.as.Activities.OnLoadMoreListener;
import com.elsalio.as.CustomView.MyTextView;
import com.elsalio.as.CustomView.multitouch;
import com.elsalio.as.R;
import com.elsalio.as.imageloader.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

import static com.elsalio.as.Helper.UtillsCommon.API;

public class Adapter_All_Posts_Recycle extends RecyclerView.Adapter {
    /**
     * Most recently opened popup; showPopupimage, showPopupcomment and getalllikes each replace
     * it, so it refers to the last one built.
     */
    Dialog dialog1;
    /**
     * List and input views of the last popup opened; the async handlers of allcomment, alllikes
     * and insertpost write into whatever these fields point to when the response arrives.
     */
    ListView lstcomment;
    EditText edtcomment;
    MyTextView tvpost;
    String orderid = "";
    int scrollPos = 0;
    /**
     * Static, so one list is shared by every instance of this adapter; the comment and like popups
     * both fill it, and allcomment and alllikes clear it when their request starts.
     */
    public static ArrayList<HashMap<String, String>> requestdata1 = new ArrayList<HashMap<String, String>>();
    /**
     * Static and reassigned by each constructor call, so every instance uses the most recently
     * passed activity for dialogs, toasts, resources and preferences.
     */
    private static Activity activity;
    private static LayoutInflater inflater = null;
    HashMap<String, String> list;
    public ImageLoader imageLoader;
    public ArrayList<HashMap<String, String>> recents;
    File file;
    ProgressDialog dialog;
    /**
     * Per-row scratch values: onBindViewHolder overwrites them for each row it binds, so they hold
     * the last row bound; the click handlers read from recents instead.
     */
    String message, smallimage, usercode, islike, imgnamefordwnld = "", username, mobileno, profile, Date, totalcomment, totallike, Address;
    String postcode;
    TextView mobile, location;
    String cityname;
    String Merchant_Id, Car_Id;

    /**
     * View types returned by getItemViewType: VIEW_ITEM for a post map, VIEW_PROG for a null
     * entry.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Scroll bookkeeping; visibleThreshold is refreshed to the number of attached rows on every
     * scroll rather than being a fixed margin.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold;
    /**
     * True from the moment the end is reached until setLoaded is called; while true the scroll
     * listener triggers nothing.
     */
    private boolean loading;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Stores the data and activity, prepares the shared progress dialog and image loader, and
     * attaches the paging scroll listener. Any exception is swallowed, and if the layout manager
     * is not a LinearLayoutManager no listener is added, so onLoadMore is never called.
     */
    public Adapter_All_Posts_Recycle(ArrayList<HashMap<String, String>> recents,
                                     Activity activity, RecyclerView recyclerViewUsers) {
        try {
            this.recents = recents;
            this.activity = activity;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One ProgressDialog reused by insertlike, insertpost and alllikes.
            dialog = new ProgressDialog(activity);
            imageLoader = new ImageLoader(activity);

            if (recyclerViewUsers.getLayoutManager() instanceof LinearLayoutManager) {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewUsers.getLayoutManager();

                // setOnScrollListener sets a single listener on the RecyclerView, replacing one
                // set earlier rather than adding to it.
                recyclerViewUsers.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        visibleThreshold = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        // End test: first visible position plus visible row count reaching the
                        // item count. With 20 items, first visible 15 and 5 rows on screen, 20 <=
                        // 20 triggers; with first visible 14, 20 <= 19 does not.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null && totalItemCount >= 10) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The footer counts too, since a null entry in recents is a row.
     */
    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)
        return recents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in recents is how a spinner row is shown.
        return recents.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only post rows are bound from data; any other holder is the progress footer.
        if (holder instanceof MyViewHolder) {
            try {
                // A missing key leaves its field null; a null message, islike or smallimage throws
                // inside this try, the exception is logged, and the rest of the block is skipped,
                // while the name and photo listeners below are still attached.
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


                ((MyViewHolder) holder).tvtime.setText(Date);
                ((MyViewHolder) holder).tvname.setText(username);

                // A fresh ad request is loaded for every bound row, even those where the banner is
                // then hidden; only rows 0, 3, 6 and so on show it.
                AdRequest adRequest = new AdRequest.Builder().build();
                ((MyViewHolder) holder).mAdMobAdView.loadAd(adRequest);
                if (position % 3 == 0) {
                    ((MyViewHolder) holder).mAdMobAdView.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).mAdMobAdView.setVisibility(View.GONE);
                }
                ((MyViewHolder) holder).tvtotalcomments.setText(totalcomment + " comments");
                ((MyViewHolder) holder).tvtotallike.setText(totallike + " Likes");
                // The second check repeats the first; a blank or whitespace-only message hides the
                // text view entirely.
                if (!message.trim().equals("") && !message.trim().isEmpty()) {
                    ((MyViewHolder) holder).tvmessage.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).tvmessage.setText(message);
                    // Makes web URLs inside the message clickable.
                    Linkify.addLinks(((MyViewHolder) holder).tvmessage, Linkify.WEB_URLS);
                } else {
                    ((MyViewHolder) holder).tvmessage.setVisibility(View.GONE);
                }
                // "1", in any case, means the current user has already liked the post.
                if (islike.equalsIgnoreCase("1")) {
                    ((MyViewHolder) holder).tvlike.setTextColor(activity.getResources().getColor(R.color.likecolor));
                    ((MyViewHolder) holder).tvlike.setText("Liked");
                } else {
                    ((MyViewHolder) holder).tvlike.setTextColor(Color.parseColor("#7F8183"));
                    ((MyViewHolder) holder).tvlike.setText("Like");
                }

                // "0" or an empty string means the post has no image, and the image view is
                // hidden.
                if (!smallimage.equalsIgnoreCase("0") && !smallimage.equalsIgnoreCase("")) {
                    ((MyViewHolder) holder).imgpost.setVisibility(View.VISIBLE);
                    imageLoader.DisplayImage(smallimage, ((MyViewHolder) holder).imgpost);
                } else {
                    ((MyViewHolder) holder).imgpost.setVisibility(View.GONE);
                }
                // The profile photo is loaded for every row with no empty-check, unlike the post
                // image.
                imageLoader.DisplayImage(profile, ((MyViewHolder) holder).imgphoto);

                ((MyViewHolder) holder).linearcomment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupcomment(recents.get(position).get("postcode"));
                    }
                });
                ((MyViewHolder) holder).linearlikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getalllikes(recents.get(position).get("postcode"));
                    }
                });
                ((MyViewHolder) holder).imgpost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("click","click");
                        Log.e("click121",recents.get(position).get("smallimage")+"**");
                        showPopupimage(recents.get(position).get("smallimage"));
                    }
                });
                ((MyViewHolder) holder).linearlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guard reads islike from the map, which insertlike sets to "1" only
                        // after a successful response.
                        if(recents.get(position).get("islike").equalsIgnoreCase("1"))
                        {
                            Toast.makeText(activity,"Already Liked..",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Optimistic count: a stored "4" becomes "5 Likes" on screen and is
                            // written back into the map, so a rebind of this row shows 5 as well.
                            // A failed request takes it back.
                            int totallikecur=Integer.parseInt(recents.get(position).get("totallike"))+1;
                            ((MyViewHolder) holder).tvlike.setTextColor(activity.getResources().getColor(R.color.likecolor));
                            ((MyViewHolder) holder).tvtotallike.setText(totallikecur + " Likes");
                            recents.get(position).put("totallike",""+totallikecur );
                            // The position is passed so the callbacks can mark or roll back this
                            // map entry.
                            insertlike(recents.get(position).get("postcode"),position);
                        }
                    }
                });

            } catch (Exception e) {

                Log.e("Error", "" + e.toString());
            }

            ((MyViewHolder) holder).tvname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Profile card built from the map at click time: name, phone, city and address
                    // joined by a comma, and the profile image.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.pop_up);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    ImageView imgphoto = (ImageView) dialog.findViewById(R.id.imggallery1);
                    TextView txn = (TextView) dialog.findViewById(R.id.username);
                    TextView loc = (TextView) dialog.findViewById(R.id.loc);
                    TextView mobile = (TextView) dialog.findViewById(R.id.mobile1);
                    TextView hashtag = (TextView) dialog.findViewById(R.id.user_id);

                    txn.setText(recents.get(position).get("username"));
                    mobile.setText(recents.get(position).get("mobileno"));
                    // Java string concatenation turns a missing city or address into the text
                    // "null" here.
                    loc.setText(recents.get(position).get("cityname") + "," + recents.get(position).get("Address"));
                    imageLoader.DisplayImage(recents.get(position).get("profile"), imgphoto);

                    dialog.show();

                }
            });
            ((MyViewHolder) holder).imgphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.pop_up);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    ImageView imgphoto = (ImageView) dialog.findViewById(R.id.imggallery1);
                    TextView txn = (TextView) dialog.findViewById(R.id.username);
                    TextView loc = (TextView) dialog.findViewById(R.id.loc);
                    TextView mobile = (TextView) dialog.findViewById(R.id.mobile1);
                    TextView hashtag = (TextView) dialog.findViewById(R.id.user_id);

                    txn.setText(recents.get(position).get("username"));
                    mobile.setText(recents.get(position).get("mobileno"));
                    loc.setText(recents.get(position).get("cityname") + "," + recents.get(position).get("Address"));
                    imageLoader.DisplayImage(recents.get(position).get("profile"), imgphoto);

                    dialog.show();

                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }

    }

    /**
     * Caches each row's views once so onBindViewHolder does not repeat the lookups on every bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvname, mobile1, tvtime, tvtotallike, tvtotalcomments,tvmessage,loction;
        ImageView imgpost, imgphoto;
        AdView mAdMobAdView;
        LinearLayout linearlikes, linearlike, linearcomment;
        TextView tvlike;

        public MyViewHolder(View v) {
            super(v);
            tvname = (TextView) v.findViewById(R.id.tvname);
            mobile1 = (TextView) v.findViewById(R.id.mobile1);
            loction = (TextView) v.findViewById(R.id.loc);
            tvtime = (TextView) v.findViewById(R.id.tvtime);
            tvmessage = (TextView) v.findViewById(R.id.tvmessage);
            tvtotallike = (TextView) v.findViewById(R.id.tvtotallike);
            tvtotalcomments = (TextView) v.findViewById(R.id.tvtotalcomments);
            imgpost = (ImageView) v.findViewById(R.id.imgpost);
            imgphoto = (ImageView) v.findViewById(R.id.imgphoto);
            linearlike = (LinearLayout) v.findViewById(R.id.linearlike);
            linearcomment = (LinearLayout) v.findViewById(R.id.linearcomment);
            linearlikes = (LinearLayout) v.findViewById(R.id.linearlikes);
            tvlike = (TextView) v.findViewById(R.id.tvlike);
            mAdMobAdView = (AdView) v.findViewById(R.id.admob_adview);
        }

    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Picks the layout from the view type; inflating with attachToRoot false lets RecyclerView
     * attach the row itself while still using the parent's layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_listdata, parent, false);

            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Re-arms paging after a page has loaded; without this call the scroll listener stays blocked.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Only stored here; it is called from the scroll listener set up in the constructor.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Sends the like for the current user, whose code comes from preferences key uniqcode ("0" if
     * absent). On success the map's islike becomes "1"; on failure the count raised by the tap is
     * lowered again and the row is rebound.
     */
    public void insertlike(final String postcode,final int pos) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "insertlike");
        params.put("postcode", postcode);
        params.put("usercode", getpreferences("uniqcode"));

        client.get(API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("params", API + String.valueOf(params));
                // The dialog is shown only if no other request has it up already, and made
                // non-cancelable so the user waits for the reply.
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject explrObject;
                    try {

                        // getJSONObject and getString throw on an empty array or a missing key,
                        // which leaves islike unchanged.
                        explrObject = response.getJSONObject(0);
                        String success = explrObject.getString("success");
                        Log.e("success", "" + success);
                        // The row is marked liked whenever the first array element has a "success"
                        // key, whatever its value. onFinish dismisses the progress dialog on every
                        // path.
                        recents.get(pos).put("islike","1");
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } finally {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The like was not stored, so the count raised on the tap goes back.
                recents.get(pos).put("totallike", (Integer.parseInt(recents.get(pos).get("totallike")) - 1) + "");
                // Rebinding the row redraws the like count from the lowered map value.
                notifyItemChanged(pos);
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            // Text, non-JSON failures are routed to the JSON overload with a null body, so they
            // also roll the count back.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            // Runs after either success or failure.
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a full-screen dialog with the post image on a multi-touch view; the download and share
     * buttons each reload the same URL through Picasso into one of the two Target fields below.
     */
    public void showPopupimage(final String image) {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_imagezoom);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog1.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog1.getWindow().setAttributes(lp);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        multitouch imageView = (multitouch) dialog1.findViewById(R.id.imgimage);
        ImageView downlaod = (ImageView) dialog1.findViewById(R.id.imgdwnlad);
        ImageView share = (ImageView) dialog1.findViewById(R.id.imgshare);


        downlaod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picasso hands the bitmap to target, which writes it to storage on a worker
                // thread.
                Picasso.with(activity).load(image).into(target);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "Please Wait....", Toast.LENGTH_LONG).show();
                // Sharing needs the image saved first, so the toast above covers the load and the
                // write.
                Picasso.with(activity).load(image).into(targetoffline);

            }
        });
        imageView.setOnTouchListener(new MultiTouchListener());
        imageLoader.DisplayImage(image, imageView);
        dialog1.show();
    }

    /**
     * Share target: saves the loaded bitmap as a JPEG and then opens a share chooser for that
     * file. Held in a field so the same instance stays referenced while Picasso loads.
     */
    Target targetoffline = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // The file is written off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The timestamp, to the second, names the file; the leading dot in the name
                    // makes it a hidden file on Unix-like file systems.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // Saved in a folder at the root of shared external storage, unlike
                    // getLocalBitmapUri, which uses the app-specific directory.
                    String extr = Environment.getExternalStorageDirectory() + "/variya/";
                    File mFolder = new File(extr);
                    if (!mFolder.exists()) {
                        // If the folder cannot be made, creating the file below throws and the
                        // catch logs it.
                        mFolder.mkdir();
                    }
                    // Stored in shared fields, so the later of two concurrent saves decides what
                    // imgnamefordwnld and file hold.
                    imgnamefordwnld = extr + "/." + timeStamp + ".jpg";
                    file = new File(imgnamefordwnld);

                    try {
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        // JPEG at quality 100, the highest setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        Uri imageUri = Uri.fromFile(file);
                        Log.e("finish", "finish");
                        if (imageUri != null) {
                            // ACTION_SEND with EXTRA_STREAM and an image MIME type offers the file
                            // to any app that accepts images.
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, imageUri);
                            share.setType("image/*");
                            activity.startActivity(Intent.createChooser(share, "Share Image"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        // A failed load does nothing, so the user sees only the earlier toast.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.e("Start", "start");
        }
    };

    /**
     * Download target: the same save as targetoffline, followed by a toast instead of a share.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String extr = Environment.getExternalStorageDirectory() + "/variya/";
                    File mFolder = new File(extr);
                    if (!mFolder.exists()) {
                        mFolder.mkdir();
                    }

                    imgnamefordwnld = extr + "/." + timeStamp + ".jpg";
                    file = new File(imgnamefordwnld);

                    try {
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        // Toasts must be shown from the main thread, hence runOnUiThread from this
                        // worker.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity,
                                        "Successfully Download"
                                        , Toast.LENGTH_SHORT).show();
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Builds the comment popup, stores its list, input and post button in the shared fields, and
     * starts loading the existing comments before showing it.
     */
    public void showPopupcomment(final String postcode) {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_comment);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog1.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(lp);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lstcomment = (ListView) dialog1.findViewById(R.id.lstcomment);
        edtcomment = (EditText) dialog1.findViewById(R.id.edtcomment);
        tvpost = (MyTextView) dialog1.findViewById(R.id.tvpost);
        allcomment(postcode);
        tvpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; whitespace-only text is still posted.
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
     * Same popup setup as for comments, but with the likes layout and no post handler; alllikes
     * fills the list.
     */
    public void getalllikes(final String postcode) {
        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_likes);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog1.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(lp);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lstcomment = (ListView) dialog1.findViewById(R.id.lstcomment);
        edtcomment = (EditText) dialog1.findViewById(R.id.edtcomment);
        tvpost = (MyTextView) dialog1.findViewById(R.id.tvpost);
        alllikes(postcode);
        dialog1.show();
    }

    /**
     * Posts a comment and, on success, appends it to the popup's list using the text and date
     * returned by the server and the current user's name and photo from preferences.
     */
    public void insertpost(final String postcode, final String comment) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "insertcomment");
        params.put("postcode", postcode);
        params.put("usercode", getpreferences("uniqcode"));
        params.put("comment", comment);

        client.get(API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
                Log.e("params", API + String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject explrObject;
                    try {

                        explrObject = response.getJSONObject(0);
                        String success = explrObject.getString("success");
                        // getString throws if any of these keys is missing, which skips the append
                        // and leaves the typed text in place.
                        String usercode = explrObject.getString("usercode");
                        String postcode = explrObject.getString("postcode");
                        String scomment = explrObject.getString("comment");
                        String sdate = explrObject.getString("date");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("postcode", postcode);
                        map.put("comment", scomment);
                        map.put("date", sdate);
                        map.put("username", getpreferences("username"));
                        map.put("profile", getpreferences("profile"));
                        // Appends to the shared list that allcomment filled for this popup, then
                        // gives the list view a new adapter over it.
                        requestdata1.add(map);
                        // The input is cleared only on success, so a failed post keeps the text
                        // for another try.
                        edtcomment.setText("");
                        lstcomment.setAdapter(new Adapter_All_Comments(requestdata1, activity));
                        dialog.dismiss();
                        // Rebinds every feed row of this adapter.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } finally {

                }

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
     * Fetches the users who liked a post into requestdata1 and shows them with Adapter_All_Likes;
     * the server's curdate field is stored under the key date.
     */
    public void alllikes(final String postcode) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getalllikes");
        params.put("postcode", postcode);

        client.get(API, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.e("params", API + String.valueOf(params));
                // Cleared when the request starts, so the list ends up holding only this post's
                // likers.
                requestdata1.clear();
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                JSONObject explrObject;
                try {
                    for (int i = 0; i < response.length(); i++) {
                        explrObject = response.getJSONObject(i);
                        String date = explrObject.getString("curdate");
                        String username = explrObject.getString("username");
                        String profile = explrObject.getString("profile");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("date", date);
                        map.put("username", username);
                        map.put("profile", profile);
                        // Entries with an empty username are dropped.
                        if (username.length() != 0) {
                            requestdata1.add(map);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("Error", "" + e.toString());
                    e.printStackTrace();
                }

                lstcomment.setAdapter(new Adapter_All_Likes(requestdata1, activity));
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
     * Loads a post's comments into requestdata1 for the comment popup, without showing the
     * progress dialog.
     */
    public void allcomment(final String postcode) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getallcomments");
        params.put("postcode", postcode);

        client.get(API, params, new JsonHttpResponseHandler() {
            ProgressDialog dialog;

            @Override
            public void onStart() {
                Log.e("paramscmt", API + String.valueOf(params));
                requestdata1.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("responsecmt", "" + response.toString());

                JSONObject explrObject;
                try {
                    for (int i = 0; i < response.length(); i++) {
                        explrObject = response.getJSONObject(i);
                        String scopstcode = explrObject.getString("postcode");
                        String scomment = explrObject.getString("comment");
                        String sdate = explrObject.getString("date");
                        String susername = explrObject.getString("username");
                        String sprofile = explrObject.getString("profile");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("postcode", scopstcode);
                        map.put("comment", scomment);
                        map.put("date", sdate);
                        map.put("username", susername);
                        map.put("profile", sprofile);
                        // Entries with an empty username are dropped.
                        if (susername.length() != 0) {
                            requestdata1.add(map);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("Error", "" + e.toString());
                    e.printStackTrace();
                }

                // Set even after a parse error, so whatever was parsed before it is shown.
                lstcomment.setAdapter(new Adapter_All_Comments(requestdata1, activity));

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
     * Copies the ImageView's bitmap to a PNG in the app's external pictures directory and returns
     * a file Uri, or null when the drawable is not a BitmapDrawable or writing fails; the
     * millisecond timestamp keeps file names apart.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
// Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
// Store image to the app's pictures directory on external storage
        Uri bmpUri = null;
        try {
// Use methods on Context to access package-specific directories on external storage.
            File file = new File(activity.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Reads a string from the private "pref" file; a missing key yields "0", which is then what
     * the requests send as usercode.
     */
    private String getpreferences(String key) {
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String val = pref.getString(key, "0");
        return val;
    }

    /**
     * Writes to the same "pref" file that getpreferences reads; commit saves synchronously before
     * returning.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
