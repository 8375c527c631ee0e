/*
 * Shows a list of titled links from model_links objects, and opens a tapped link with an
 * ACTION_VIEW intent. Unlike the map-based adapters, getItem returns the model object itself, and
 * getView uses it to fill the title, prefixed with " * ", and the underlined link text. The title
 * and url views are adapter fields that are reassigned on every getView call, so outside a bind
 * they point to the row bound most recently. The click handler instead captures the row's own
 * model, so the intent always opens the tapped row's link.
 */
package com.elsalio.as.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elsalio.as.R;
import com.elsalio.as.model.model_links;

import java.util.ArrayList;

public class Adapter_links extends BaseAdapter {
    Button accepted, canceled;
    TextView title, url;

    private ArrayList<model_links> mDisplayedValues;
    private Context context;

    public Adapter_links(Context context, ArrayList<model_links> mDisplayedValues) {
        this.context = context;
        this.mDisplayedValues = mDisplayedValues;

    }


    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mDisplayedValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            // Rows are inflated with the parent but not attached, so layout parameters from the
            // item XML apply; reused rows skip inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_usefull_links, parent, false);
        }

        // No holder is used, so both views are looked up again on every bind.
        title = convertView.findViewById(R.id.title_Links);
        url = convertView.findViewById(R.id.Links);

        final model_links currentItem = (model_links) getItem(position);
        title.setText(" * " + currentItem.getTitle_link());

        url.setText(currentItem.getLinks());
        // OR-ing the flag adds an underline while keeping the paint flags the view already has.
        url.setPaintFlags(url.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The logged url field belongs to the most recently bound row, while the link in
                // the intent comes from currentItem, which belongs to the tapped row.
                Log.e("url text", url.getText().toString() +"||"+currentItem.getLinks() );

                if (currentItem.getLinks() != null && (currentItem.getLinks().startsWith("http://") || currentItem.getLinks().startsWith("https://"))) {
                    Log.e("url text1", currentItem.getLinks());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentItem.getLinks()));
                    context.startActivity(intent);
                } else {

                    Log.e("url text1", "" + currentItem.getLinks());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + currentItem.getLinks()));
                    context.startActivity(intent);

                }


            }
        });


        return convertView;
    }
}
