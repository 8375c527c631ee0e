/*
 * Lists committee members, each row showing a name, an optional description in parentheses and a
 * rounded photo. Tapping a row opens a centred pop-up with the same photo, the name and the
 * description. getView reads the row's map once per bind into final locals: "Name", "Description"
 * and "Image" are used. The click listener is rebound on every bind and captures those locals, so
 * the pop-up always shows the data the row was last bound with, even after the view is recycled.
 * Two private helpers read and write the "pref" preferences file.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class Adapter_commity extends BaseAdapter {

    LayoutInflater inflater = null;
    int pos;

    private Activity activity;
    private ArrayList<HashMap<String, String>> requestdata;
    public ImageLoader imageLoader;
    DisplayImageOptions options;


    public Adapter_commity(ArrayList<HashMap<String, String>> requestdata, Activity a) {

        try {
            activity = a;
            this.requestdata = requestdata;
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(a));
            // The rounded corners and the logo placeholder also apply to the pop-up image, which
            // uses the same options.
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(10))

                    .showImageOnLoading(R.drawable.logo)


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
            vi = inflater.inflate(R.layout.format_commity, null);


            holder = new ViewHolder();
            holder.tvname = (TextView) vi.findViewById(R.id.tvname);
            holder.tvpost = (TextView) vi.findViewById(R.id.tvpost);
            holder.imgphoto = vi.findViewById(R.id.imgphoto);


            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();

        }

        HashMap<String, String> model = requestdata.get(position);
        // A missing "Description" key reads as blank, since post is trimmed below.
        final String post = model.get("Description") == null ? "" : model.get("Description");
        final String name = model.get("Name");

        final String profile = model.get("Image");
        final String state = model.get("State");
        final String city = model.get("City");
        final String mobileNo = model.get("Mobile_No");
        final String address = model.get("Address");


        try {
            // A blank or whitespace-only description empties tvpost, so a recycled row drops the
            // text it last had.
            if (post.trim().length() == 0) {
                holder.tvpost.setText("");
            } else {
                // A description such as "Treasurer" is shown as "(Treasurer)".
                holder.tvpost.setText("(" + post + ")");
            }
            holder.tvname.setText(name);
            // On Android, System.out output goes to logcat.
            System.out.println("mobilenoooo" + mobileNo);

            imageLoader.displayImage(profile, holder.imgphoto, options);
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }

        // A new listener is attached on every bind, replacing the one a recycled view carried, so
        // a tap never opens the previous row's data.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog;
                // A new dialog is built on each tap and tied to the activity's window.
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pop_up);
                // The window's current attributes are copied first so that only the width, height
                // and gravity change: full screen width, height wrapped to content, centred.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ImageView iv_gallery = (ImageView) dialog.findViewById(R.id.imggallery1);
                TextView username = (TextView) dialog.findViewById(R.id.username);
                TextView loc_tv = (TextView) dialog.findViewById(R.id.loc);
                TextView user_id = (TextView) dialog.findViewById(R.id.user_id);
                TextView lable_discription = (TextView) dialog.findViewById(R.id.lable_discription);
                TextView lable_sc = (TextView) dialog.findViewById(R.id.lable_sc);


                username.setText(name);


                // With no description, each of the three views is flipped: GONE becomes VISIBLE,
                // and any other state, including INVISIBLE, becomes GONE. Because the dialog is
                // inflated fresh on every tap, the result depends only on the initial visibility
                // set in pop_up.
                if (post.trim().length() == 0) {
                    lable_sc.setVisibility(lable_sc.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    lable_discription.setVisibility(lable_discription.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    loc_tv.setVisibility(loc_tv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                } else {
                    // The pop-up shows the raw description, without the parentheses used in the
                    // row.
                    loc_tv.setText(post);
                }


                imageLoader.displayImage(profile, iv_gallery, options);
                dialog.show();
            }
        });

        return vi;
    }

    static class ViewHolder {
        TextView tvname, tvpost;
        ImageView imgphoto;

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
