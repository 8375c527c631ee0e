/*
 * Supplies spinner rows, each showing the "name" value of one map from the list. The row layout
 * comes from the groupid resource id and must contain a MyTextViewguj with id txt. getView
 * inflates a new row each time it is called. The constructor also initialises the shared image
 * loader and its display options.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elsalio.as.CustomView.MyTextViewguj;
import com.elsalio.as.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class SpinnerAdapterdesc extends BaseAdapter {
    Activity context;
    /**
     * Replaced by the constructor argument, so the count always follows the caller's list.
     */
    ArrayList<HashMap<String, String>> requestdata = new ArrayList<HashMap<String, String>>();
    int groupid;
    LayoutInflater inflater;
    public ImageLoader imageLoader;
    DisplayImageOptions options;

    public SpinnerAdapterdesc(Activity context, int groupid, int id,
                              ArrayList<HashMap<String, String>> requestdata) {
        try {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.groupid = groupid;
            this.requestdata = requestdata;


            imageLoader = ImageLoader.getInstance();
            // Initialises the shared image loader singleton using this activity for the default
            // configuration.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            // Options show the launcher icon while loading, cache in memory, respect EXIF
            // orientation and decode to RGB_565.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_launcher)
                    .cacheInMemory(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

        } catch (Exception e) {

        }

    }

    @Override
    public int getCount() {
        return requestdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives the caller the row's full map, while getItemId returns only the position.
        return requestdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {
        // Any recycled view is ignored and a fresh groupid row is inflated, sized by parent but
        // not attached to it.
        child = inflater.inflate(groupid, parent, false);

        // The displayed text comes from the "name" key, and HashMap.get returns null when it is
        // missing.
        String itemname = requestdata.get(pos).get("name");

        MyTextViewguj name = (MyTextViewguj) child.findViewById(R.id.txt);
        name.setText(itemname);

        return child;
    }
}
