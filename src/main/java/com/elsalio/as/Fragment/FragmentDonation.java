/*
 * Builds a donation screen in which a form, placed as the header of a grid, submits a donation
 * request, and the grid below lists the requests already stored for the user. onCreateView
 * inflates the layout, attaches the header, fills the name field from the "username" preference
 * and calls getalldonation. The button checks that all four fields are non-empty and then calls
 * insertdonation, which sends them with the "uniqcode" user id. When the server returns success
 * "1", insertdonation calls getalldonation again, so the list reloads. getalldonation fills the
 * static requestdataformember list and binds it through Adapter_donation.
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

import com.elsalio.as.Adapter.Adapter_donation;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDonation extends Fragment {
    View view,headerView;



    Button btnupdate;

    GridViewWithHeaderAndFooter donation_list;
    EditText name,amount,purpose,location;


    /**
     * Static and therefore shared by every instance. getalldonation clears it at the start of each
     * load and replaces it with a new empty list when the server reports no data.
     */
    public static ArrayList<HashMap<String, String>> requestdataformember = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> requestdata = new ArrayList<HashMap<String, String>>();
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {




        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.donation, container, false);

        } catch (InflateException e) {
        }


        donation_list=(GridViewWithHeaderAndFooter)view.findViewById(R.id.donation_list);
        // The header is inflated without a parent, and the form fields are looked up in headerView
        // rather than view because they exist only inside the header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.donation_header, null);

        // The header is attached here, before any adapter; the grid only gets an adapter later,
        // inside getalldonation's reply.
        donation_list.addHeaderView(headerView);

        btnupdate=(Button)headerView.findViewById(R.id.btnupdate);

        purpose=(EditText)headerView.findViewById(R.id.purpose);
        name=(EditText)headerView.findViewById(R.id.name);
        location=(EditText)headerView.findViewById(R.id.location);
        amount=(EditText)headerView.findViewById(R.id.amount);
// When no username was saved, getpreferences returns "0", so the field starts out showing "0".
name.setText(getpreferences("username"));


        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Fields are checked in the order name, location, amount, purpose, and only the
                // first empty one is reported. Only the length is tested, so any non-empty text,
                // such as a single space or a non-numeric amount, passes.
                if(name.getText().toString().length()==0){
                    Toast.makeText(getActivity(),"Please enter your name",Toast.LENGTH_SHORT).show();
                } else if(location.getText().toString().length()==0){
                    Toast.makeText(getActivity(),"Please enter your location",Toast.LENGTH_SHORT).show();
                }  else if(amount.getText().toString().length()==0){
                    Toast.makeText(getActivity(),"Please enter your amount",Toast.LENGTH_SHORT).show();
                }  else if(purpose.getText().toString().length()==0){
                    Toast.makeText(getActivity(),"Please enter your purpose",Toast.LENGTH_SHORT).show();
                }
                else {
                    insertdonation();
                }
            }
        });




        getalldonation();




        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }


        });
        return view;
    }



    public void insertdonation() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("requestfor", "getdonation");
        params.put("Person_Name", "" + name.getText().toString());
        params.put("User_ID", "" + getpreferences("uniqcode"));
        params.put("Location", "" + location.getText().toString());
        params.put("Amount", "" + amount.getText().toString());
        params.put("Purpose", "" + purpose.getText().toString());
        // client.get sends these params in the URL query string, including the name and the
        // amount.
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            private ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please Wait...");
                dialog.show();
                dialog.setCancelable(false);

                // The logged string includes the params, so the entered values appear in the log.
                Log.e("params", UtillsCommon.API+String.valueOf(params));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", ""+response.toString());
                try {


                    JSONObject jsonObject = response.getJSONObject(0);
                    String success = jsonObject.getString("success");
                    // Only "1" (in any letter case) shows the toast and reloads the list; any
                    // other value leaves the screen as it was, with no message.
                    if(success.equalsIgnoreCase("1")){
                        Toast.makeText(getActivity(),"Donation Request Sent Successfully",Toast.LENGTH_SHORT).show();
                        // The reload starts while this request's dialog is still showing. Its
                        // onStart clears the shared list before the new rows arrive.
                        getalldonation();
                    }


                } catch (Exception e)
                {

                }
                // onFinish dismisses the dialog again; a second dismiss on a dialog that is not
                // showing has no effect.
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




    public void getalldonation() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // This request shows no progress dialog. A request that gets no answer within 20 seconds
        // only writes a log line in onFailure.
        client.setTimeout(20000);
        params.put("Requestfor", "GetDonation");
        params.put("User_ID", ""+getpreferences("uniqcode"));

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                Log.e("params", UtillsCommon.API+String.valueOf(params));

                // Cleared at the start, so a reload after insertdonation does not append rows that
                // are already listed.
                requestdataformember.clear();


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response121", ""+response.toString());
                if (!isAdded()) {
                    // The screen was closed before its answer came.
                    return;
                }
                try {
                    // The flag is read from element 0, but the loop then reads the five fields
                    // from every element, including element 0. Element 0 must therefore carry both
                    // "success" and the row data, for example
                    // {"success":"1","Person_Name":"A","Location":"B","Amount":"10","Purpose":"C","Approve":"0"}.
                    JSONObject jsonObject = response.getJSONObject(0);
                    String success = jsonObject.getString("success");
                    if(success.equalsIgnoreCase("1")){
                        for(int i=0;i<response.length();i++) {
                            JSONObject w = response.getJSONObject(i);
                            String Person_Name=w.getString("Person_Name");
                            String Location=w.getString("Location");
                            String Amount=w.getString("Amount");
                            String Purpose=w.getString("Purpose");
                            String Approve=w.getString("Approve");

                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("Person_Name", Person_Name);
                            hashMap.put("Location", Location);
                            hashMap.put("Amount", Amount);
                            hashMap.put("Purpose", Purpose);
                            hashMap.put("Approve", Approve);

                            requestdataformember.add(hashMap);

                        }



                        // A new adapter is set on every successful load, replacing whatever the
                        // grid showed before.
                        donation_list.setAdapter(new Adapter_donation(requestdataformember, getActivity()));
                    }
                    else {
                        // The static field is pointed at a new empty list instead of being
                        // cleared. The grid then shows no rows, and the toast explains why.
                        requestdataformember=new ArrayList<HashMap<String, String>>();
                        donation_list.setAdapter(new Adapter_donation(requestdataformember, getActivity()));
                        Toast.makeText(getActivity(), "No Data Avaliable", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e)
                {
                    // Reached when a key such as "Approve" is missing from any element. The rows
                    // parsed up to that point stay in the list, but the grid keeps its previous
                    // adapter.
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
        });
    }

    /**
     * commit writes synchronously into the "pref" file, the same file getpreferences reads from.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns "0" for keys never saved, which is why both the prefilled name and the User_ID can
     * be "0".
     */
    private String getpreferences(String key){
        SharedPreferences sh= getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        String value= sh.getString(key,"0");
        return value;
    }
}
