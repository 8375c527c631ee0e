/*
 * Lists meetings, each row showing a message, a location and a date taken as text from the
 * "Message", "Location" and "Meeting_Date" keys of the map at that position. The constructor keeps
 * the activity and the shared list and gets the inflater. getView inflates a row once, caches its
 * three text views in a ViewHolder tag, and fills them on every bind. getCount tracks the list's
 * live size. Two private helpers read and write strings in the "pref" preferences file.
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
import android.widget.TextView;

import com.elsalio.as.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_meeting extends BaseAdapter {

    LayoutInflater inflater = null;
    int pos;

    private Activity activity;
    private ArrayList<HashMap<String, String>> requestdata;
    public ImageLoader imageLoader;
    DisplayImageOptions options;


    public Adapter_meeting(ArrayList<HashMap<String, String>> requestdata, Activity a) {

        try {
            activity = a;
            this.requestdata = requestdata;
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(a));
            // These image options are built but not used, since this row layout holds only text
            // views.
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
        // Returns the boxed position rather than the map, so callers that need meeting data index
        // the list themselves.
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
        // Only a fresh inflate looks up the views; reused rows take the holder from their tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.format_meeting, null);

            holder = new ViewHolder();
            holder.meet_msg = (TextView) vi.findViewById(R.id.meet_msg);
            holder.meet_loc = (TextView) vi.findViewById(R.id.meet_loc);
            holder.meet_date = (TextView) vi.findViewById(R.id.meet_date);


            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();

        }

        HashMap<String, String> model = requestdata.get(position);
        String Message = model.get("Message");
        String Location = model.get("Location");
        // The date is shown exactly as stored, with no parsing or formatting.
        String Meeting_Date = model.get("Meeting_Date");

        // TextView shows null as empty text, so a missing key blanks the field and also clears
        // what a recycled row displayed before.
        try {
            (holder.meet_msg).setText(Message);
            (holder.meet_loc).setText(Location);
            (holder.meet_date).setText(Meeting_Date);

        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
        return vi;
    }

    static class ViewHolder {
        TextView meet_msg, meet_loc, meet_date;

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
