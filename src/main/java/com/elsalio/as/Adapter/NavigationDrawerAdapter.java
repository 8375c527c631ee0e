/*
 * Fills navigation drawer rows from NavDrawerItem entries, each giving a title and an icon
 * drawable resource id. Every getView call inflates a new row and ignores the recycled view.
 * Holder therefore only groups the views looked up for that one row and is not kept as a cache.
 */
package com.elsalio.as.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elsalio.as.CustomView.MyTextView;
import com.elsalio.as.R;
import com.elsalio.as.model.NavDrawerItem;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {
    private Context c;
    private LayoutInflater inflater;
    private ArrayList<NavDrawerItem> menu = null;

    public NavigationDrawerAdapter(Context c, ArrayList<NavDrawerItem> menu) {
        this.c = c;
        this.menu = menu;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return menu.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getItemId, which returns the index, getItem returns the NavDrawerItem itself.
        return menu.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new Holder and row are made on every call, so cost grows with each bind rather than
        // with the number of visible rows.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.drawer_list_item, null);

        holder.tv_categ = (MyTextView) rowView.findViewById(R.id.tv_cat);
        holder.iv_icon = (ImageView) rowView.findViewById(R.id.iv_icon);
        holder.relativedrawer = (RelativeLayout) rowView.findViewById(R.id.relativedrawer);
        // If the title or icon lookup throws, for example because the icon id names no drawable,
        // the stack trace is printed and the row is returned with whatever was set.
        try {
            holder.tv_categ.setText(menu.get(i).getTitle());
            holder.iv_icon.setImageDrawable(c.getResources().getDrawable(menu.get(i).getIcon()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    public class Holder {
        MyTextView tv_categ;
        ImageView iv_icon;
        RelativeLayout relativedrawer;
    }
}
