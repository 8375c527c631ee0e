/*
 * Builds grid cells that each pair a caption with an icon, taking both from two parallel arrays at
 * the cell's position. Only the caption array sets how many cells there are, so the icon array
 * must hold at least as many entries. A recycled cell passed in by the grid is reused; otherwise a
 * fresh layout is inflated.
 */
package com.elsalio.as.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalio.as.R;

public class CustomGridViewAdapter extends BaseAdapter {
    private final int[] gridViewImageId;
    private final String[] gridViewString;
    private Context mContext;

    public CustomGridViewAdapter(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
    }

    @Override
    public int getCount() {
        // The caption array's length alone decides the count. With 6 captions, positions 0 to 5
        // reach getView, so gridViewImageId needs at least 6 entries.
        return gridViewString.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A layout is inflated only when the grid offers no recycled view. A recycled cell still
        // shows its previous caption and icon until the two setters below overwrite them.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.gridview_layout, null);
        }
        //setting menu items to gridview
        TextView textView = (TextView) convertView.findViewById(R.id.android_gridview_text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.android_gridview_image);

        textView.setText(gridViewString[position]);
        imageView.setImageResource(gridViewImageId[position]);


        return convertView;

    }
}
