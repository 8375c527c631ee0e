/*
 * Shows a text page from the server under a title. loadPage is static so that several fragments
 * can share it: it inflates fragment_page, sets the title, and sends a GET request with
 * requestfor=getpage and the Page name. When the reply's first object has success "1", its Content
 * goes into tvcontent. The view is returned before the reply arrives, so the content box starts
 * empty and fills in later, while an uncancellable ProgressDialog stays up until the request
 * finishes.
 */
package com.elsalio.as.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The community's history, a page of text from the server. loadPage also serves
 * FragmentTermCondition and FragmentContactUs.
 */
public class FragmentHistory extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shown title and the requested Page are both "History" here; the terms and contact
        // fragments pass differing pairs, such as "Terms & Conditions" with "TermCondition".
        return loadPage(this, inflater, container, "History", "History");
    }

    /**
     * Inflates fragment_page, sets the title and fills the content with the server's text for the
     * given Page.
     */
    static View loadPage(final Fragment fragment, LayoutInflater inflater, ViewGroup container, String title, String page) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ((TextView) view.findViewById(R.id.tvtitle)).setText(title);
        // Final so that the anonymous handler can still reach it after loadPage has returned.
        final TextView tvcontent = (TextView) view.findViewById(R.id.tvcontent);

        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "getpage");
        params.put("Page", page);

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            private ProgressDialog dialog;

            @Override
            public void onStart() {
                // The activity is looked up through the fragment passed in at the moment the
                // request starts, because a static method has no fragment of its own.
                dialog = new ProgressDialog(fragment.getActivity());
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API + String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject w = response.getJSONObject(0);
                    // Any value other than "1", or a reply that is not a non-empty array of
                    // objects, leaves tvcontent empty, and only the log records why.
                    if (w.getString("success").equalsIgnoreCase("1")) {
                        tvcontent.setText(w.getString("Content"));
                    }
                } catch (Exception e) {
                    Log.e("Error", "" + e.toString());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });

        // Clickable root: taps on blank areas stop here instead of reaching the home grid beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
}
