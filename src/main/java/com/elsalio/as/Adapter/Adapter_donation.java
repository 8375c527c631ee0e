/*
 * Lists donations, one row per map in the shared list: donor name, location, amount, purpose, and
 * an approval status shown as a word in green or red. getView inflates or reuses a row through a
 * ViewHolder tag and reads the "Person_Name", "Location", "Amount", "Purpose" and "Approve" keys
 * for that position. Any exception while binding is logged rather than thrown. Two private helpers
 * read and write the "pref" preferences file.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class Adapter_donation extends BaseAdapter {

    LayoutInflater inflater = null;
    int pos;

    private Activity activity;
    private ArrayList<HashMap<String, String>> requestdata;
    public ImageLoader imageLoader;
    DisplayImageOptions options;


    public Adapter_donation(ArrayList<HashMap<String, String>> requestdata, Activity a) {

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
            vi = inflater.inflate(R.layout.format_donationlist, null);


            holder = new ViewHolder();
            holder.d_name = (TextView) vi.findViewById(R.id.d_name);
            holder.d_location = (TextView) vi.findViewById(R.id.d_location);
            holder.d_amt = (TextView) vi.findViewById(R.id.d_amt);
            holder.d_purpose = (TextView) vi.findViewById(R.id.d_purpose);
            holder.tvStatus = (TextView) vi.findViewById(R.id.tvStatusId);


            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();

        }

        HashMap<String, String> model = requestdata.get(position);
        String person_name = model.get("Person_Name");
        String location = model.get("Location");
        String Amount = model.get("Amount");
        String Purpose = model.get("Purpose");
        String Status = model.get("Approve");

        try {

            holder.d_name.setText(person_name);
            holder.d_location.setText(location);
            // The amount string is shown with ".00 Rs" appended, so "500" becomes "500.00 Rs", and
            // a missing key becomes "null.00 Rs".
            holder.d_amt.setText(Amount + ".00 Rs");
            holder.d_purpose.setText(Purpose);
            // "0" in any letter case gives "Pending" in red (#FF0000), and any other value, such
            // as "1", gives "Approved" in green (#008000). A missing "Approve" key throws here,
            // and the catch leaves the status text and colour of a reused row unchanged.
            holder.tvStatus.setText(Status.equalsIgnoreCase("0") ? "Pending" : "Approved");
            holder.tvStatus.setTextColor(Color.parseColor(Status.trim() != null && !Status.equalsIgnoreCase("0") ? "#008000" : "#FF0000"));

        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
        return vi;
    }

    static class ViewHolder {
        TextView d_name, d_location, d_amt, d_purpose, tvStatus;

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
