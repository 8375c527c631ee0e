/*
 * Fetches the meeting list from the server and shows it in a ListView through Adapter_meeting.
 * onCreateView inflates the layout and calls getmeeting at once, which sends a GET request with
 * requestfor=getmeeting. The handler empties requestdata when the request starts, turns each
 * element of the returned JSON array into a map of Message, Location and Meeting_Date, and then
 * sets the adapter. An uncancellable ProgressDialog covers the screen from the start of the
 * request until onFinish, and failures are only logged.
 */
package com.elsalio.as.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elsalio.as.Adapter.Adapter_meeting;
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

/**
 * Lists the meetings (message, location, date).
 */
public class Fragement_Meeting extends Fragment {
    View view;
    ListView lstmeeting;
    /**
     * Rows for the adapter, one map per meeting. Only the success handler fills it, and it is
     * emptied at the start of each request so that a repeated fetch replaces the rows instead of
     * appending duplicates.
     */
    ArrayList<HashMap<String, String>> requestdata = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meeting, container, false);
        lstmeeting = (ListView) view.findViewById(R.id.lstmeeting);

        getmeeting();

        // Clickable root: taps on blank areas stop here instead of reaching the home grid beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    public void getmeeting() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 20000 ms, so a request that gets no answer within 20 seconds ends as a failure.
        client.setTimeout(20000);
        params.put("requestfor", "getmeeting");

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            private ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                requestdata.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject w = response.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("Message", w.getString("Message"));
                        hashMap.put("Location", w.getString("Location"));
                        hashMap.put("Meeting_Date", w.getString("Meeting_Date"));
                        requestdata.add(hashMap);
                    }
                    // A new adapter is created on each success and given the same requestdata list
                    // the handler has just filled.
                    lstmeeting.setAdapter(new Adapter_meeting(requestdata, getActivity()));
                } catch (JSONException e) {
                    Log.e("Error", "" + e.toString());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only logs, so the user sees no message; the dialog is still closed by onFinish.
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after failure as well as after success, so this dismissal is the
                // one that covers the failure path.
                dialog.dismiss();
            }
        });
    }
}
