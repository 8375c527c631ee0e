/*
 * Shows one row per map in the given list, with a username, a date and a profile photo. Photos
 * load through the shared Universal Image Loader with rounded corners, a placeholder image and
 * memory caching.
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

public class Adapter_Likes extends BaseAdapter {
    LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<HashMap<String, String>> requestdata;
    int pos;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Any exception during setup is swallowed, which can leave the inflater or options unset.
     */
    public Adapter_Likes(ArrayList<HashMap<String, String>> requestdata, Activity a) {
        try {

            activity = a;
            this.requestdata = requestdata;
            imageLoader = ImageLoader.getInstance();
            // Runs init on the app-wide singleton every time an adapter is built. Universal Image
            // Loader keeps its first configuration and ignores later ones.
            imageLoader.init(ImageLoaderConfiguration.createDefault(a));
            // Corner radius is 10 pixels. user123 shows while an image loads. RGB_565 uses 2 bytes
            // per pixel instead of 4 for ARGB_8888, halving the memory per cached bitmap. EXIF
            // orientation is applied when decoding.
            options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10)).showImageOnLoading(R.drawable.user123).cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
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
        TextView tvname, tvtime, tvmsg;
        ImageView imgphoto;


    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder viewHolder;

        // A row is inflated only when no recycled view is passed in. Otherwise the holder comes
        // back from the view's tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.like_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvname = (TextView) vi.findViewById(R.id.tvname);
            viewHolder.tvtime = (TextView) vi.findViewById(R.id.tvtime);
            viewHolder.imgphoto = (ImageView) vi.findViewById(R.id.imgphoto);

            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        // Each map is read by the keys "date", "profile" and "username". A missing key gives null,
        // and setText shows null as empty text.
        HashMap<String, String> list = requestdata.get(position);


        final String curdate = list.get("date");
        final String profile = list.get("profile");
        final String username = list.get("username");

        try {

            viewHolder.tvtime.setText(curdate);
            viewHolder.tvname.setText(username);

            // Images load asynchronously with the options built in the constructor. Any exception
            // is only logged.
            imageLoader.displayImage(profile, viewHolder.imgphoto, options);
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
        return vi;
    }

    /**
     * Reads from the private "pref" file and gives "0" for a key that was never saved.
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
        editor.commit();
    }
}
