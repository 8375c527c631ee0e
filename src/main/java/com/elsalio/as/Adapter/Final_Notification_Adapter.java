/*
 * Binds a list of Notification_Model entries to rows that show a bold user name, the message, the
 * comment and a profile picture loaded by Universal Image Loader. The constructor prepares the
 * shared loader, a rounded-corner display option set and the inflater. getView reuses each row's
 * ViewHolder through the view tag, so the child lookups run once per inflated row. The two
 * preference helpers read and write strings in the private "pref" store.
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
import com.elsalio.as.model.Notification_Model;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class Final_Notification_Adapter extends BaseAdapter {
    int pos;
    LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<Notification_Model> requestdata;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    public Final_Notification_Adapter(ArrayList<Notification_Model> requestdata,
                                      Activity act) {


        // activity must be assigned first, because the loader configuration and the inflater below
        // are both obtained from it.
        try {
            activity = act;
            this.requestdata = requestdata;
            // ImageLoader is a process-wide singleton, so every adapter that calls init here
            // shares one loader and its memory cache.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            // Pictures get corners rounded with radius 10 and show user123 while loading. They are
            // cached in memory so scrolling back does not fetch them again, and they follow EXIF
            // rotation. RGB_565 uses 2 bytes per pixel, so a 100×100 picture takes 20,000 bytes
            // instead of 40,000 with ARGB_8888.
            options = new DisplayImageOptions.Builder()

                    .displayer(new RoundedBitmapDisplayer(10))
                    .showImageOnLoading(R.drawable.user123).cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {

        }

    }

    @Override
    public int getCount() {
        // The list is held by reference, so rows added to it by the caller appear after
        // notifyDataSetChanged.
        return requestdata.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position, not the model, so callers that need the Notification_Model
        // must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        final ViewHolder viewHolder;

        // Only a freshly inflated row gets a new ViewHolder stored in its tag. A recycled row
        // already carries one from when it was inflated, which is why the else branch can cast
        // getTag() directly.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.format_notification, null);

            viewHolder = new ViewHolder();
            viewHolder.tvname = (TextView) vi.findViewById(R.id.tvname);
            viewHolder.message = (TextView) vi.findViewById(R.id.message);
            viewHolder.comment = (TextView) vi.findViewById(R.id.comment);
            viewHolder.imgphoto = (ImageView) vi.findViewById(R.id.imgphoto);

            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null value read here is joined into the HTML below as the text "null".
        Notification_Model notification = requestdata.get(position);
        String usercode = notification.getUsercode();
        String comment = notification.getComment();
        String profile = notification.getProfile();
        String message = notification.getMessage();
        // The <b> tag renders the user name in bold. displayImage sets the placeholder at once and
        // swaps in the picture when it arrives. An exception is logged and the row is still
        // returned.
        try {
            viewHolder.tvname.setText(Html.fromHtml("<b>" + usercode + "</b><medium> has commented on  </medium>"));
            viewHolder.message.setText(Html.fromHtml("<medium>" + message + "</medium>"));
            viewHolder.comment.setText(Html.fromHtml("<medium>" + comment + "</medium>"));
            imageLoader.displayImage(profile, viewHolder.imgphoto, options);
        } catch (Exception e) {
            Log.e("Error", e.toString() + "");
        }


        return vi;
    }

    /**
     * Reads a string from the private "pref" store and returns "0" for a key that was never saved.
     */
    private String getpreferences(String paramname) {
        SharedPreferences pref = activity.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        String returnvalue = pref.getString(paramname, "0");
        return (returnvalue);

    }

    /**
     * commit writes the change synchronously on the calling thread before returning.
     */
    private void SavePreferences(String param_name, String param_value) {
        SharedPreferences settings = activity.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(param_name, param_value);
        editor.commit();
    }

    /**
     * Holds the row's child views so getView can skip findViewById for recycled rows.
     */
    static class ViewHolder {
        TextView tvname, message, comment, tvtime;
        ImageView imgphoto;
    }
}
