/*
 * Lists members, each row showing the "username" and "city" values in upper case and a rounded
 * picture from the "profile" key. The constructor sets up the shared ImageLoader with a default
 * configuration and builds the row options: radius 10 corners, a user123 placeholder, memory
 * caching, EXIF orientation and RGB_565 bitmaps. getView recycles rows through the nested
 * ViewHolder. A failure while binding is logged and the row is still returned. The preference
 * helpers use the private "pref" file.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalio.as.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_All_Member extends BaseAdapter {
	LayoutInflater inflater = null;
	private Activity activity;
	int pos;


	private ArrayList<HashMap<String, String>> requestdata;
	public ImageLoader imageLoader;
	DisplayImageOptions options;


	public Adapter_All_Member(ArrayList<HashMap<String, String>> requestdata, Activity activity) {
		try {
			this.activity = activity;
			this.requestdata = requestdata;
			imageLoader = ImageLoader.getInstance();
			// ImageLoader keeps the first configuration it is given, so this call only matters if
			// nothing initialized the singleton before.
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

			options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10))
					.showImageOnLoading(R.drawable.user123).cacheInMemory(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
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

	static class ViewHolder {

		TextView tvname;
		/**
		 * The member's city.
		 */
		TextView tvcity;
		ImageView imgphoto;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.format_allmember, null);
			holder = new ViewHolder();

			holder.tvname = (TextView) view.findViewById(R.id.tvname);
			holder.tvcity = (TextView) view.findViewById(R.id.tvcity);
			holder.imgphoto = (ImageView) view.findViewById(R.id.imgphoto);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		HashMap<String, String> map = requestdata.get(position);

		String username = map.get("username");
		String city = map.get("city");
		String profile = map.get("profile");

		try {
			// toUpperCase uses the device's default locale, so letters such as "i" may map
			// differently by locale. A null city throws here before the name and picture are set,
			// so a recycled row keeps the previous member's name and picture.
			holder.tvcity.setText(city.toUpperCase());
			holder.tvname.setText(username.toUpperCase());

			// The placeholder from options shows until the picture loads.
			imageLoader.displayImage(profile, holder.imgphoto, options);
		} catch (Exception e) {
			Log.e("Error", "" + e.toString());
		}
		return view;
	}

	private String getpreferences(String name) {
		SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Returns "0" when the key is absent.
		return pref.getString(name, "0");
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously.
		editor.commit();
	}

}
