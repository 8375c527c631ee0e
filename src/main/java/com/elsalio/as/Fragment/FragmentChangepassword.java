/*
 * Lets the user change their password from a three-field form. The update button checks only that
 * the new and confirm fields are equal, and if they are it calls userupdatepwd. That method posts
 * the old and new passwords, together with the mobile number stored under "mno" in the "pref"
 * shared preferences, to UtillsCommon.API. The reply is a JSON array whose first object holds a
 * "success" flag; "0" means the old password was rejected, and any other value is reported as a
 * successful change.
 */
package com.elsalio.as.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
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

public class FragmentChangepassword extends Fragment
{
    /**
     * Kept across onCreateView calls, so a view built earlier can still be referenced when the
     * fragment's view is rebuilt.
     */
    View view;

    Button btnupdate;
    EditText edtoldpwd, edtnewpwd, edtconpwd;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {

        // A view from an earlier onCreateView may still be attached to its old parent, and a view
        // cannot have two parents, so it is detached here before a new one is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_changepwd, container, false);

        } catch (InflateException e) {
        }

        btnupdate=(Button)view.findViewById(R.id.btnupdate);
        edtoldpwd=(EditText)view.findViewById(R.id.edtoldpwd);
        edtnewpwd=(EditText)view.findViewById(R.id.edtnewpwd);
        edtconpwd=(EditText)view.findViewById(R.id.edtconpwd);




        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               // Only equality is tested, so two empty fields match and the request is still sent;
               // "abc" against "abd" shows the mismatch toast instead.
               if(edtnewpwd.getText().toString().equals(edtconpwd.getText().toString()))
               {
                   userupdatepwd();
               }
               else {
                   Toast.makeText(getActivity(),"Password does not match",Toast.LENGTH_SHORT).show();
               }
            }

        });




        // The empty listener makes the root view clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }


        });
        return view;
    }






    public void userupdatepwd() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("requestfor", "userupdatepwd");
        // If no number was stored, getpreferences returns "0", and "0" is what the server
        // receives.
        params.put("mobilenumber", "" + getpreferences("mno"));
        params.put("oldpass", "" + edtoldpwd.getText().toString());
        params.put("newpass", "" + edtnewpwd.getText().toString());

        // The handler runs onStart first, then onSuccess or onFailure, and onFinish last, so the
        // dialog created in onStart exists for every later callback.
        client.post(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            private ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please Wait...");
                dialog.show();
                // The dialog cannot be cancelled by the user. It is dismissed in onFinish, once
                // the request has ended either way.
                dialog.setCancelable(false);

                // params hold the passwords, so only the endpoint is logged
                Log.e("params", UtillsCommon.API);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", ""+response.toString());
                try {


                    // Only the first element is read; an empty array or a missing "success" key
                    // throws into the empty catch, so no toast is shown.
                    JSONObject jsonObject = response.getJSONObject(0);
                    String success = jsonObject.getString("success");
                    // The comparison ignores case, and every value other than "0" (for example
                    // "1") falls to the success toast.
                    if(success.equalsIgnoreCase("0")){
                        Toast.makeText(getActivity(),"Incorrect Old Password",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getActivity(),"Password Successfully Changed",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e)
                {

                }
                // onFinish dismisses the dialog again afterwards; dismissing a dialog that is no
                // longer showing has no effect.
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


    /**
     * commit writes to disk synchronously and returns only after the value is stored under the
     * given key in the "pref" file.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns "0" when the key has never been saved, so callers cannot tell a stored "0" from a
     * missing value.
     */
    private String getpreferences(String key){
        SharedPreferences sh= getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        String value= sh.getString(key,"0");
        return value;
    }
}
