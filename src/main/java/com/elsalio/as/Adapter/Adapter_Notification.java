/*
 * Feeds a list view with notification rows, each built from one map in the shared list: a bold
 * name followed by fixed "has commented on" text, a message line and a rounded profile image
 * loaded by Universal Image Loader. The constructor keeps the activity and the list, sets up the
 * image options and gets the inflater. getView then inflates or reuses a row, caching its views in
 * a ViewHolder tag, and fills it from the "usercode", "message" and "profile" keys of the map at
 * that position. getCount follows the list's live size, so changes made to it show after the owner
 * notifies the adapter. Two private helpers read and write strings in the "pref" preferences file.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Html;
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

public class Adapter_Notification extends BaseAdapter {

    LayoutInflater inflater = null;
    int pos;

    private Activity activity;
    private ArrayList<HashMap<String, String>> requestdata;
    public ImageLoader imageLoader;
    DisplayImageOptions options;


    /**
     * The list is stored by reference, so the caller and this adapter share one list; any
     * exception during setup is swallowed, leaving later fields at their defaults.
     */
    public Adapter_Notification(ArrayList<HashMap<String, String>> requestdata, Activity a) {

        try {
            activity = a;
            this.requestdata = requestdata;
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(a));
            // Corners are rounded with a 10 pixel radius, user123 shows until the photo arrives,
            // decoded images stay in memory, EXIF orientation is applied, and RGB_565 uses 2 bytes
            // per pixel instead of the 4 of ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(10))

                    .showImageOnLoading(R.drawable.user123)


                    .cacheInMemory(true)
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
        // Returns the position boxed as an Integer rather than the map, so callers that need row
        // data must index the list themselves.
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
        // Only a freshly inflated row builds a holder; reused rows get theirs back from the tag
        // set below, so findViewById runs once per row view rather than on every bind.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.format_notification, null);


            holder = new ViewHolder();
            holder.tvname = (TextView) vi.findViewById(R.id.tvname);
            holder.message = (TextView) vi.findViewById(R.id.message);
            holder.imgphoto = vi.findViewById(R.id.imgphoto);


            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();

        }

        HashMap<String, String> model = requestdata.get(position);
        String usercode = model.get("usercode");
        String comment = model.get("comment");
        String profile = model.get("profile");
        String message = model.get("message");

        try {

            // The strings are parsed as HTML, so markup inside usercode or message is interpreted,
            // and string concatenation turns a missing key into the literal text "null".
            holder.tvname.setText(Html.fromHtml("<b>" + usercode + "</b><medium> has commented on  </medium>"));
            holder.message.setText(Html.fromHtml("<medium>" + message + "</medium>"));

            // The image loads asynchronously; for a recycled row, the loader ties the new request
            // to the same ImageView in place of the old one.
            imageLoader.displayImage(profile, holder.imgphoto, options);
        } catch (Exception e) {
            // A failure while binding is only logged, and the row is returned with whatever it
            // showed before.
            Log.e("Error", "" + e.toString());
        }
        return vi;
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
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // not checked here.
        editor.commit();
    }

    static class ViewHolder {
        TextView tvname, message, tvtime;
        ImageView imgphoto;

    }

}
