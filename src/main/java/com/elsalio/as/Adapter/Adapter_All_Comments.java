/*
 * Lists comments, one row per map, showing the "username", "comment" and "date" values and a
 * profile picture from the "profile" key. getView recycles rows through the nested ViewHolder and
 * loads the picture with the shared ImageLoader, the application-wide Imageoptions and an
 * ImageLoadProcess bound to the row's progress bar. If binding throws, the error is logged and the
 * row is returned with whatever was set before the failure. The two preference helpers read and
 * write strings in the private "pref" file.
 */
package com.elsalio.as.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsalio.as.Helper.ImageLoadProcess;
import com.elsalio.as.R;
import com.elsalio.as.VariyaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_All_Comments extends BaseAdapter {
	LayoutInflater inflater = null;
	private Activity activity;
	int pos;


	private ArrayList<HashMap<String, String>> requestdata;

	public Adapter_All_Comments(ArrayList<HashMap<String, String>> requestdata, Activity activity) {
		try {
			this.activity = activity;
			this.requestdata = requestdata;

			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
		}

	}

	public int getCount() {
		return requestdata.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {

		TextView tvname;
		TextView tvtime;
		TextView tvmsg;
		ImageView imgphoto;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// Inflated only when the list offers no recycled view; otherwise the holder is read
			// back from the view's tag.
			view = inflater.inflate(R.layout.format_comment, null);
			holder = new ViewHolder();

			holder.tvname = (TextView) view.findViewById(R.id.tvname);
			holder.tvmsg = (TextView) view.findViewById(R.id.tvmsg);
			holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
			holder.imgphoto = (ImageView) view.findViewById(R.id.imgphoto);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		HashMap<String, String> map = requestdata.get(position);

		String postcode = map.get("postcode");
		String comment = map.get("comment");
		String date = map.get("date");
		String profile = map.get("profile");
		String username = map.get("username");

		// Texts are set in order, so an exception part way through leaves the later views showing
		// the values of the row this view last held.
		try {
			holder.tvtime.setText(date);
			holder.tvmsg.setText(comment);
			holder.tvname.setText(username);
			// Looked up on every bind; the listener receives the bar belonging to this row's view.
			ProgressBar progressBar_offer = (ProgressBar) view.findViewById(R.id.loading);


			ImageLoader.getInstance().displayImage(profile, holder.imgphoto, VariyaApplication.Imageoptions, new ImageLoadProcess(progressBar_offer));


		} catch (Exception e) {
			Log.e("Error", "" + e.toString());
		}
		return view;
	}

	private String getpreferences(String name) {
		SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Returns "0" when the key has never been saved.
		return pref.getString(name, "0");
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

}
