/*
 * Lets the member type feedback and sends it to the server together with their stored user code.
 * The Send button refuses a blank or whitespace-only box with a toast; otherwise insertfeedback
 * sends a GET request carrying the request type, the code read from the "pref" preferences and the
 * box's text. A success reply shows a toast and clears the box. Failures are only logged, and an
 * uncancellable ProgressDialog stays up until the request finishes.
 */
package com.elsalio.as.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message box whose text is sent to the server as feedback. An empty box is refused.
 */
public class FragmentFeedback extends Fragment {
    View view;
    EditText edtfeedback;
    Button btnsend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        edtfeedback = (EditText) view.findViewById(R.id.edtfeedback);
        btnsend = (Button) view.findViewById(R.id.btnsend);

        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims the text, but insertfeedback sends it untrimmed, so any leading
                // or trailing spaces reach the server.
                if (edtfeedback.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please enter your feedback", Toast.LENGTH_SHORT).show();
                } else {
                    insertfeedback();
                }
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

    public void insertfeedback() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("requestfor", "insertfeedback");
        // uniqcode is read from the "pref" preferences; when that key is missing, getpreferences
        // returns "0" and the request carries "0".
        params.put("usercode", "" + getpreferences("uniqcode"));
        // Sent as a query parameter of a GET request, so the message text becomes part of the URL.
        params.put("Message", "" + edtfeedback.getText().toString());

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            private ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API + String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    // The reply must be an array whose first object has a success field. An empty
                    // array or a missing field throws, is caught below, and leaves the box
                    // untouched.
                    JSONObject w = response.getJSONObject(0);
                    // Only "1" counts as success. Any other value, for example "0", shows nothing
                    // to the user and keeps the text in the box.
                    if (w.getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), "Feedback Sent Successfully", Toast.LENGTH_SHORT).show();
                        edtfeedback.setText("");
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
    }

    /**
     * Returns "0" when the key is absent.
     */
    private String getpreferences(String key) {
        // Uses the same "pref" file that FragmentProfile reads and writes, so both see the same
        // stored keys.
        SharedPreferences sh = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sh.getString(key, "0");
    }
}
