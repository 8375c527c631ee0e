/*
 * Lists users who liked something: each row shows the "username" and "date" values and a rounded
 * picture from the "profile" key of one map. It keeps its own ImageLoader reference and its own
 * DisplayImageOptions, both set up in the constructor, instead of the application-wide options.
 * getView recycles rows through the nested ViewHolder and passes no loading listener. Any
 * exception while binding a row is logged and the row is still returned. The preference helpers
 * use the private "pref" file.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalio.as.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_All_Likes extends BaseAdapter {
    LayoutInflater inflater = null;
    private Activity activity;
    int pos;


    private ArrayList<HashMap<String, String>> requestdata;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    public Adapter_All_Likes(ArrayList<HashMap<String, String>> requestdata, Activity activity) {
        try {
            this.activity = activity;
            this.requestdata = requestdata;
            // init is called on the shared singleton; ImageLoader keeps the first configuration it
            // receives, so if it was already initialized elsewhere this default configuration has
            // no effect.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

            // Corners are rounded with radius 10 and user123 shows while loading. RGB_565 stores 2
            // bytes per pixel instead of 4, so a 100x100 picture takes about 20 KB rather than 40
            // KB in the memory cache.
            options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10)).showImageOnLoading(R.drawable.user123).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // If anything above throws, the catch leaves inflater null and getView then fails on
            // first inflate.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }

    }

    public int getCount() {
        return requestdata.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {

        TextView tvname;
        TextView tvtime;
        TextView tvmsg;
        ImageView imgphoto;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row only when no recycled view is offered; otherwise the cached holder is
        // reused.
        if (view == null) {
            view = inflater.inflate(R.layout.format_likes, null);
            holder = new ViewHolder();

            holder.tvname = (TextView) view.findViewById(R.id.tvname);
            holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
            holder.imgphoto = (ImageView) view.findViewById(R.id.imgphoto);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        HashMap<String, String> map = requestdata.get(position);


        String date = map.get("date");
        String profile = map.get("profile");
        String username = map.get("username");

        try {
            holder.tvtime.setText(date);

            holder.tvname.setText(username);
            // Without a listener, the user123 placeholder alone marks the loading state until the
            // picture arrives.
            imageLoader.displayImage(profile, holder.imgphoto, options);

        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
        return view;
    }

    private String getpreferences(String name) {
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Missing keys yield "0".
        return pref.getString(name, "0");
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit blocks until the value is written.
        editor.commit();
    }

}
