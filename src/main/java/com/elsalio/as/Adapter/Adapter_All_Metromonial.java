/*
 * Shows profile rows, each built from a map with the keys "FullName", "City", "Education",
 * "Birthdate", "Maritial_Status" and "Image1". The texts are shown in upper case, and the picture
 * is loaded with the application-wide Imageoptions and an ImageLoadProcess on the row's progress
 * bar. Every row layout also holds an AdMob banner: on each bind a new AdRequest is loaded into
 * the row's AdView, and the banner is shown on even positions and hidden on odd ones. The
 * preference helpers use the private "pref" file.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_All_Metromonial extends BaseAdapter {
	LayoutInflater inflater = null;
	private Activity activity;
	int pos;


	private ArrayList<HashMap<String, String>> requestdata;

	public Adapter_All_Metromonial(ArrayList<HashMap<String, String>> requestdata, Activity activity) {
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

	static class ViewHolder {

		TextView tvname;
		TextView tvcity;
		TextView tveducation1;
		TextView tvdob1;
		TextView tvmstatus1;
		ImageView imgphoto;
		/**
		 * The banner view in each row; it is reused along with the row and reloaded on every bind.
		 */
		AdView mAdMobAdView;// AdMob
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.format_all_metro, null);
			holder = new ViewHolder();

			holder.tvname = (TextView) view.findViewById(R.id.tvname1);
			holder.tvcity = (TextView) view.findViewById(R.id.tvcity1);
			holder.tveducation1 = (TextView) view.findViewById(R.id.tveducation1);
			holder.tvdob1 = (TextView) view.findViewById(R.id.tvdob1);
			holder.tvmstatus1 = (TextView) view.findViewById(R.id.tvmstatus1);
			// The ids here carry a trailing 1 and must match those in format_all_metro.
			holder.imgphoto = (ImageView) view.findViewById(R.id.imgphoto1);

			//admob
			holder.mAdMobAdView = (AdView) view.findViewById(R.id.admob_adview);


			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		HashMap<String, String> map = requestdata.get(position);

		String Name = map.get("FullName");
		String City = map.get("City");
		String Education = map.get("Education");
		String Birthdate = map.get("Birthdate");
		String Maritial_Status = map.get("Maritial_Status");
		String Profile = map.get("Image1");

		try {
			// Each value is upper-cased with the default locale. A null field throws at that line,
			// and the following texts and the picture are skipped for this bind, while the ad code
			// below still runs because it is outside the try.
			holder.tvcity.setText(City.toUpperCase());
			holder.tveducation1.setText(Education.toUpperCase());
			holder.tvdob1.setText(Birthdate.toUpperCase());
			holder.tvmstatus1.setText(Maritial_Status.toUpperCase());
			holder.tvname.setText(Name.toUpperCase());
			ProgressBar progressBar_offer = (ProgressBar) view.findViewById(R.id.loading);


			ImageLoader.getInstance().displayImage(Profile, holder.imgphoto, VariyaApplication.Imageoptions, new ImageLoadProcess(progressBar_offer));
		} catch (Exception e) {
			Log.e("Error", "" + e.toString());
		}

        /*        Ad Integration    */

		AdRequest mAdMobAdRequest1 = new AdRequest.Builder()
				.build();
		// A request is loaded on every bind, whether or not the banner ends up visible.
		holder.mAdMobAdView.loadAd(mAdMobAdRequest1);

		// Even rows are found from the last decimal digit: position 12 gives "12", which ends in
		// "2", so the banner shows; position 7 gives "7", so it is hidden. For non-negative
		// positions this matches position % 2 == 0.
		String mystring = String.valueOf(position);

		// show the ad only on even rows
		if (mystring.endsWith("0") || mystring.endsWith("2") || mystring.endsWith("4") || mystring.endsWith("6") || mystring.endsWith("8")) {
			holder.mAdMobAdView.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the banner's space, so odd rows show no empty gap.
			holder.mAdMobAdView.setVisibility(View.GONE);
		}

		return view;
	}

	private String getpreferences(String name) {
		SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Missing keys give "0".
		return pref.getString(name, "0");
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes to disk before returning.
		editor.commit();
	}

}
