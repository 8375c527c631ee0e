/*
 * Shows one picture per row, taken from each map's "Image" entry, and opens a full-screen popup of
 * that picture when it is tapped. getView reuses row views through the holder type declared in
 * Adapter_banner and loads each picture with the shared ImageLoader and the application-wide
 * Imageoptions, passing the row's progress bar to an ImageLoadProcess listener. showPopupimage
 * builds a new dialog on every tap and keeps it in dialog1, so that field holds only the latest
 * popup. getView relies on the inflater the constructor gets from the activity.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elsalio.as.CustomView.multitouch;
import com.elsalio.as.Helper.ImageLoadProcess;
import com.elsalio.as.R;
import com.elsalio.as.VariyaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_All_Class extends BaseAdapter {
    LayoutInflater inflater = null;
    private Activity activity;
    int pos;
    Dialog dialog1;

    private ArrayList<HashMap<String, String>> requestdata;

    public Adapter_All_Class(ArrayList<HashMap<String, String>> requestdata, Activity activity) {
        try {
            this.activity = activity;
            this.requestdata = requestdata;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }

    }

    /**
     * The list is kept by reference, so the row count follows later changes to the caller's list.
     */
    public int getCount() {
        return requestdata.size();
    }

    /**
     * Returns the position itself, not the map; callers that need the data must index requestdata.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        // The holder class comes from Adapter_banner; only its imgphoto_banner field is filled
        // here.
        Adapter_banner.ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.all_center_list, null);
            holder = new Adapter_banner.ViewHolder();

            holder.imgphoto_banner = (ImageView) view.findViewById(R.id.view_img);

            view.setTag(holder);
        } else {
            holder = (Adapter_banner.ViewHolder) view.getTag();

        }

        String image_url = requestdata.get(position).get("Image");

        // Set on every bind because a recycled view still carries the listener of the row it
        // showed before; the captured final position makes the tap open this row's picture.
        holder.imgphoto_banner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupimage(requestdata.get(position).get("Image"));

            }
        });


        System.out.println("IMageLoading");
        // Looked up on each bind rather than cached in the holder.
        ProgressBar progressBar_offer = (ProgressBar) view.findViewById(R.id.loading);


        ImageLoader.getInstance().displayImage(image_url, holder.imgphoto_banner, VariyaApplication.Imageoptions, new ImageLoadProcess(progressBar_offer));
        return view;
    }

    public void showPopupimage(String image_url) {

        dialog1 = new Dialog(activity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_imagezoom1);
        // Copying the current attributes first keeps the dialog's other window settings and
        // overrides only the size, so the popup fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog1.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog1.getWindow().setAttributes(lp);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        // The view with this id must be a multitouch instance or the cast fails;
        // MultiTouchListener handles its touch gestures.
        multitouch image_full = (multitouch) dialog1.findViewById(R.id.imgimage1);
        image_full.setOnTouchListener(new MultiTouchListener());


        ProgressBar progressBar_offer12 = (ProgressBar) dialog1.findViewById(R.id.loading);


        // The load runs asynchronously, so the dialog can be shown at once while the picture fills
        // in.
        ImageLoader.getInstance().displayImage(image_url, image_full, VariyaApplication.Imageoptions, new ImageLoadProcess(progressBar_offer12));
        dialog1.show();


    }


}
