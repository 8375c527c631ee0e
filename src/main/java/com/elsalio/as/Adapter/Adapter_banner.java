/*
 * Shows banner images in a list, each with a close control that asks for confirmation and then
 * deletes that banner on the server. getView inflates or reuses a row, loads the image named by
 * the "Image" key and wires the close view. Choosing "Yes" reads the row's "Id" and passes it,
 * with the position, to delete_banner. That method sends a GET with requestfor=deletebanner and
 * the id to UtillsCommon.API. When a JSON array comes back, it removes that position from the
 * shared list, refreshes the adapter, shows a toast and finishes the activity; failures are only
 * logged.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Adapter_banner extends BaseAdapter {

    LayoutInflater inflater = null;
    int pos;

    private Activity activity;
    private ArrayList<HashMap<String, String>> requestdata;
    public ImageLoader imageLoader;
    DisplayImageOptions options;


    public Adapter_banner(ArrayList<HashMap<String, String>> requestdata, Activity a) {

        try {
            activity = a;
            this.requestdata = requestdata;
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(a));
            // There is no loading placeholder and no memory caching here, so a row stays empty
            // until its image is fetched.
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(10))


                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return requestdata.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.all_banner_list, null);
            holder = new ViewHolder();
            holder.imgphoto_banner = vi.findViewById(R.id.imgphoto_banner);
            holder.view_img_close = vi.findViewById(R.id.view_img_close);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();

        }

        // bound on every call so a recycled row deletes the item it currently shows
        holder.view_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setMessage("Sure you want to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The map is looked up when "Yes" is pressed, using the position
                                // captured at bind time, so it reads whatever entry sits at that
                                // index at that moment.
                                HashMap<String, String> model = requestdata.get(position);

                                String Id = model.get("Id");
                                delete_banner(Id, position);

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        })
                        .show();
            }
        });

        HashMap<String, String> model = requestdata.get(position);
        String img = model.get("Image");
        String Id = model.get("Id");

        try {
            imageLoader.displayImage(img, holder.imgphoto_banner, options);
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }


        return vi;
    }

    static class ViewHolder {
        ImageView imgphoto_banner;
        ImageView view_img_close;
        ProgressBar progressBar1;
    }


    /**
     * The position must still index the same entry when the response arrives, because removal is
     * by index; for example, deleting position 1 from a three-item list leaves the former entries
     * 0 and 2, and getCount then returns 2.
     */
    public void delete_banner(final String id, int position) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The position is boxed so the anonymous handler can use it, and intValue() below makes
        // remove(int) act by index; remove(Object) with an Integer would search a list of maps and
        // remove nothing.
        final Integer pos = position;
        params.put("requestfor", "deletebanner");
        params.put("Id", id);
        Log.e("params_id", "" + id);
        // AsyncHttpClient runs the request off the calling thread, and by default its callbacks
        // return to the thread that made the call, so the list and adapter updates below run
        // there.
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("params_img", UtillsCommon.API + String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.e("response", "" + response.toString());
                requestdata.remove(pos.intValue());
                notifyDataSetChanged();
                // The toast still shows after the activity finishes.
                Toast.makeText(activity, "Img Deleted Successfully", Toast.LENGTH_SHORT).show();
                // Finishing closes the whole screen after the list update, so the refreshed list
                // is shown only briefly, if at all.
                activity.finish();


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
     * Reads from the private "pref" file. A missing key returns "0".
     */
    private String getpreferences(String string) {
        SharedPreferences settings;
        String text;
        settings = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        text = settings.getString(string, "0");
        return text;
    }

    private void SavePreferences(String key, String val) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);

        editor = settings.edit();
        editor.putString(key, val);
        // commit writes synchronously and its boolean result is not checked.
        editor.commit();
    }

}
