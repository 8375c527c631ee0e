/*
 * Lists the people stored for a state that the user picks from a spinner. onCreateView calls
 * getallstate, which fills the static requestdata list with Id/State pairs and gives it to a
 * SpinnerAdapter. Selecting a spinner row copies that row's Id into stateid and calls
 * getallmember. getallmember fetches records for that State_Id into requestdataformember and shows
 * them in the grid through Adapter_commity. Both requests share one ProgressDialog. The two lists
 * are static, so every instance of this fragment shares them and they outlive any single view.
 */
package com.elsalio.as.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elsalio.as.Adapter.Adapter_commity;
import com.elsalio.as.Adapter.SpinnerAdapter;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommity extends Fragment {
    View view;
    Spinner spin_city;


    ImageView icon;
    /**
     * Holds "1" until the first spinner selection replaces it with the Id of the chosen row.
     */
    String stateid="1";


    LinearLayout lstcomment1;

    /**
     * Row order here matches spinner positions, because onItemSelected indexes this list with the
     * spinner position.
     */
    public static ArrayList<HashMap<String, String>> requestdata = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> requestdataformember = new ArrayList<HashMap<String, String>>();
    GridView gridViewmember;

    /**
     * Shared by getallstate and getallmember; each one calls show only when the dialog is not
     * already showing, so overlapping requests do not stack dialogs.
     */
    ProgressDialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {




        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_commity, container, false);

        } catch (InflateException e) {
        }

        // Created before getallstate runs, because that request's onStart uses the dialog straight
        // away.
        dialog = new ProgressDialog(getActivity());

        spin_city=(Spinner)view.findViewById(R.id.spin_city);
        gridViewmember=(GridView)view.findViewById(R.id.gridViewmember);

        lstcomment1=(LinearLayout)view.findViewById(R.id.lstcomment1);

        icon = (ImageView)view.findViewById(R.id.icon);
        icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tapping the icon opens the spinner's dropdown just as tapping the spinner itself
                // would.
                spin_city.performClick();
            }
        });


// The empty listener makes the layout clickable, so its taps are consumed there instead of passing
// to the views beneath it.
lstcomment1.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

    }
});
        // The request runs asynchronously and its callbacks arrive later on the UI thread, so the
        // selection listener set just below is already in place when the spinner gets its adapter.
        getallstate();
        spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes requestdata directly; picking the third row (position 2)
                // sends the Id of the third state that GetState returned.
                stateid=requestdata.get(position).get("Id");
                getallmember();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });








        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }


        });
        return view;
    }

    public void getallmember() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Requests that get no answer within 20000 ms (20 seconds) end in onFailure and then
        // onFinish.
        client.setTimeout(20000);
        params.put("requestfor", "getpersonality");
        params.put("State_Id", stateid);

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                Log.e("params", UtillsCommon.API+String.valueOf(params));

                // Cleared before the new reply arrives, so switching states replaces the previous
                // state's people instead of appending to them.
                requestdataformember.clear();
                if(!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response121", ""+response.toString());
                try {
                    // Every element must have all seven keys; if one is missing, getString throws
                    // and the loop stops. The rows parsed up to that point stay in the list, but
                    // no new adapter is set.
                    for(int i=0;i<response.length();i++) {
                        JSONObject w = response.getJSONObject(i);
                        String City=w.getString("City");
                        String Description=w.getString("Description");
                        String State=w.getString("State");
                        String Address=w.getString("Address");
                        String Mobile_No=w.getString("Mobile_No");

                        // Description arrives as HTML; converting it and taking toString keeps
                        // only the text, so "<b>Hi</b>" is stored as "Hi".
                        Description= Html.fromHtml(Description).toString();
                        String Name=w.getString("Name");
                        String Image=w.getString("Image");

                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("City", City);
                        hashMap.put("Description", Description);
                        hashMap.put("Name", Name);
                        hashMap.put("State", State);
                        hashMap.put("Address", Address);
                        hashMap.put("Mobile_No", Mobile_No);
                        hashMap.put("Image", Image);

                        requestdataformember.add(hashMap);

                    }

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // A new adapter is built on every load, over the same static list that was
                    // just refilled.
                    gridViewmember.setAdapter(new Adapter_commity(requestdataformember, getActivity()));
                } catch (JSONException e)
                {
                    Log.e("Error", ""+e.toString());
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                }
                else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so on the failure path this is the
                // only dismissal. It dismisses the shared dialog whichever request finishes.
                dialog.dismiss();
            }
        });
    }
    public void getallstate() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "GetState");

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                Log.e("params", UtillsCommon.API+String.valueOf(params));

                // Cleared so that spinner positions stay aligned with this list; without it, a
                // second load would append duplicate states after the old ones.
                requestdata.clear();

                if(!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", ""+response.toString());
                try {
                    // A JSONException on any element skips the adapter update below, so the
                    // spinner keeps whatever adapter it had before.
                    for(int i=0;i<response.length();i++) {
                        JSONObject w = response.getJSONObject(i);
                        String Id=w.getString("Id");
                        String State=w.getString("State");

                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("Id", Id);
                        hashMap.put("State", State);
                        requestdata.add(hashMap);
                    }

                    // Once the spinner has an adapter with rows, it selects the first row, and
                    // that selection triggers onItemSelected and so getallmember for that state.
                    SpinnerAdapter adapter = new SpinnerAdapter(
                            getActivity(), R.layout.spinner_layout, R.id.txt, requestdata);
                    spin_city.setAdapter(adapter);
                } catch (JSONException e) {
                    Log.e("Error", ""+e.toString());
                    e.printStackTrace();
                }

                // This dismisses the dialog even if a getallmember started by the spinner
                // selection has already shown it again.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                }
                else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns "0" when the key was never saved.
     */
    private String getpreferences(String key){
        SharedPreferences sh= getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        String value= sh.getString(key,"0");
        return value;
    }
}
