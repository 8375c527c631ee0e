/*
 * Shows matrimonial profiles in a grid and lets the user narrow them by name, by bride or groom,
 * and by marital status and manglik filters. Every listing comes from a GET to UtillsCommon.API:
 * getallmember runs the full or name-search request built by reqPrm, and getfiltermember runs the
 * filter request. Both clear and refill the shared static list, then bind a new
 * Adapter_All_Metromonial to it. The Gender sent with each request is read from the "pref"
 * SharedPreferences file, so it must be saved before a reload. Tapping a tile passes that row's
 * fields to the detail screen, and one ProgressDialog covers whichever request is running.
 */
package com.elsalio.as.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.elsalio.as.Activities.AddMetromonial;
import com.elsalio.as.Activities.MetromonialProfileDetail;
import com.elsalio.as.Adapter.Adapter_All_Metromonial;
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

public class FragmentMatrimonial extends Fragment {
    /**
     * Parsed profiles, one map per row keyed by the server's field names; the adapter is built
     * from this list and item clicks index into it by grid position. Being public static, one list
     * is shared by every instance of this fragment.
     */
    public static ArrayList<HashMap<String, String>> requestdataformember = new ArrayList<>();
    Dialog dialog_filter;
    Spinner metro_marital_f, metro_malink_f;
    Button apply_f, clear_f;
    /**
     * Only the radio group writes this field; requests read the gender from the preference
     * instead.
     */
    String gender = "";
    GridView gridViewmetromonial;
    /**
     * Shared by both request paths; each handler shows it in onStart and dismisses it on finish.
     */
    ProgressDialog dialog;
    View view;
    RadioGroup radiogroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is detached from its old parent, then replaced
        // by a fresh inflation below.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_matrimonial, container, false);
        } catch (InflateException e) {

        }
        // Must exist before the first request, because the handler's onStart shows it.
        dialog = new ProgressDialog(getActivity());

        // First load is the full listing for the saved gender, or for "0" when no gender has been
        // saved yet.
        getallmember(reqPrm(true));

        EditText etSearch = (EditText) view.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Fires a request on every keystroke; each one clears the list in onStart, and
                // whichever response arrives last decides what the grid shows. Typing "Ra" sends a
                // search for "R" and then one for "Ra".
                getallmember(reqPrm(charSequence.toString()));

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup_metro);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Either choice is saved as the "gender" preference, with the value the home
                // screen's bride and groom tiles save, and reloads the full listing. reqPrm and
                // the filter send the Gender from that preference.
                switch (checkedId) {
                    case R.id.bride:
                        gender = "Female";
                        SavePreferences("gender", gender);
                        getallmember(reqPrm(true));
                        break;
                    case R.id.groom:
                        gender = "Male";
                        SavePreferences("gender", gender);
                        getallmember(reqPrm(true));
                        break;
                }
            }
        });

        gridViewmetromonial = (GridView) view.findViewById(R.id.gridViewmetromonial);
        gridViewmetromonial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Each extra comes from the row at grid position i, which matches the list index
                // because the adapter was built from this list; a key the row lacks gives a null
                // extra.
                Intent intent = new Intent(getActivity(), MetromonialProfileDetail.class);
                intent.putExtra("UserID", requestdataformember.get(i).get("UserID"));
                intent.putExtra("Image1", requestdataformember.get(i).get("Image1"));
                intent.putExtra("FullName", requestdataformember.get(i).get("FullName"));
                intent.putExtra("City", requestdataformember.get(i).get("City"));
                intent.putExtra("Mobile_No", requestdataformember.get(i).get("Mobile_No"));
                intent.putExtra("Disability", requestdataformember.get(i).get("Disability"));
                intent.putExtra("Birthdate", requestdataformember.get(i).get("Birthdate"));
                intent.putExtra("Address", requestdataformember.get(i).get("Address"));
                intent.putExtra("Village", requestdataformember.get(i).get("Village"));
                intent.putExtra("City", requestdataformember.get(i).get("City"));
                intent.putExtra("Caste", requestdataformember.get(i).get("Caste"));
                intent.putExtra("Gothra", requestdataformember.get(i).get("Gothra"));
                intent.putExtra("Height", requestdataformember.get(i).get("Height"));
                intent.putExtra("FatherName", requestdataformember.get(i).get("FatherName"));
                intent.putExtra("FatherMobile", requestdataformember.get(i).get("FatherMobile"));
                intent.putExtra("Father_Occupation", requestdataformember.get(i).get("Father_Occupation"));
                intent.putExtra("Maritial_Status", requestdataformember.get(i).get("Maritial_Status"));
                intent.putExtra("Education", requestdataformember.get(i).get("Education"));
                intent.putExtra("Occupation", requestdataformember.get(i).get("Occupation"));
                intent.putExtra("Maritial_Status", requestdataformember.get(i).get("Maritial_Status"));
                intent.putExtra("Monthly_Income", requestdataformember.get(i).get("Monthly_Income"));
                intent.putExtra("About_Me", requestdataformember.get(i).get("About_Me"));
                startActivity(intent);

            }
        });

        // A no-op listener makes the root view clickable, so taps on empty space are consumed here
        // rather than reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        FloatingActionButton filter = (FloatingActionButton) view.findViewById(R.id.filter_metro);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, and the spinner and button fields are
                // reassigned to its views, so getfiltermember always reads the latest dialog.
                dialog_filter = new Dialog(getActivity());
                dialog_filter.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_filter.setContentView(R.layout.pop_up_for_filter);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog_filter.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                dialog_filter.getWindow().setAttributes(params);
                // Full width, content height and centred; the transparent background lets the
                // layout's own shape show instead of the default dialog frame.
                dialog_filter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog_filter.show();
                metro_marital_f = (Spinner) dialog_filter.findViewById(R.id.metro_marital_f);
                metro_malink_f = (Spinner) dialog_filter.findViewById(R.id.metro_malink_f);
                apply_f = (Button) dialog_filter.findViewById(R.id.apply_f);
                clear_f = (Button) dialog_filter.findViewById(R.id.clear_f);
                // Apply sends the chosen spinner values; the dialog closes only once that request
                // parses successfully.
                apply_f.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getfiltermember();
                    }
                });
                clear_f.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clear reloads the full listing for the saved gender and ignores the
                        // spinners, but leaves the filter dialog open.
                        getallmember(reqPrm(true));
                    }
                });

            }
        });

        FloatingActionButton sub_user = (FloatingActionButton) view.findViewById(R.id.fab_metro);
        sub_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the screen for adding a new matrimonial profile; this list is not reloaded
                // when it returns, only on the next request.
                Intent add_member = new Intent(getActivity(), AddMetromonial.class);
                startActivity(add_member);
            }
        });

        return view;
    }

    /**
     * Runs the listing request with the given params and rebuilds the grid from the JSON array it
     * returns. The first element's "success" field decides between an empty grid and parsing every
     * element as a profile row.
     */
    public void getallmember(RequestParams params) {
        final AsyncHttpClient client = new AsyncHttpClient();
        // 20000 ms, so a request gives up after 20 seconds and goes to onFailure.
        client.setTimeout(20000);

        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("params1212", "" + UtillsCommon.API + params);
                // Clearing before the reply keeps the list from mixing rows of an old and a new
                // request.
                requestdataformember.clear();
                // If another request already shows the dialog it is left as it is, so overlapping
                // searches don't re-show it.
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", response.toString() + "");
                requestdataformember.clear();
                JSONObject jsons = null;
                try {
                    // Only the first element is checked for the "success" flag; a JSONException
                    // here leaves jsons null.
                    jsons = response
                            .getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsons.getString("success").equalsIgnoreCase("0")) {
                        requestdataformember.clear();
                        // A null adapter empties the grid, so a search with no match shows nothing
                        // rather than the old rows.
                        gridViewmetromonial.setAdapter(null);
                        dialog.dismiss();
                    } else {

                        dialog.dismiss();
                        try {
                            // Index 0 is parsed too, so when "success" is not "0" the first
                            // element is itself a profile. Any missing key makes getString throw,
                            // which ends the loop with the earlier rows already added and skips
                            // the setAdapter call below.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                String FullName = object.getString("FullName");
                                String UserID = object.getString("UserID");
                                String Image1 = object.getString("Image1");
                                String City = object.getString("City");
                                String Mobile_No = object.getString("Mobile_No");
                                String Occupation = object.getString("Occupation");
                                String Education = object.getString("Education");
                                String Birthdate = object.getString("Birthdate");
                                String Maritial_Status = object.getString("Maritial_Status");
                                String Disability = object.getString("Disability");
                                String Address = object.getString("Address");
                                String EmailID = object.getString("EmailID");
                                String Village = object.getString("Village");
                                String Cityy = object.getString("City");
                                String Caste = object.getString("Caste");
                                String Height = object.getString("Height");
                                String Gothra = object.getString("Gothra");
                                String FatherName = object.getString("FatherName");
                                String FatherMobile = object.getString("FatherMobile");
                                String Father_Occupation = object.getString("Father_Occupation");
                                String MobileNo = object.getString("Mobile_No");
                                String Monthly_Income = object.getString("Monthly_Income");
                                String About_Me = object.getString("About_Me");


                                HashMap<String, String> hm = new HashMap<>();
                                hm.put("FullName", FullName);
                                hm.put("UserID", UserID);
                                hm.put("Image1", Image1);
                                hm.put("City", City);
                                hm.put("Mobile_No", Mobile_No);
                                hm.put("Occupation", Occupation);
                                hm.put("Education", Education);
                                hm.put("Birthdate", Birthdate);
                                hm.put("Maritial_Status", Maritial_Status);
                                hm.put("Disability", Disability);
                                hm.put("Address", Address);
                                hm.put("EmailID", EmailID);
                                hm.put("Village", Village);
                                // "City" and "Mobile_No" are each read twice from the same key, so
                                // the second put stores the same value as the first.
                                hm.put("City", Cityy);
                                hm.put("Caste", Caste);
                                hm.put("Gothra", Gothra);
                                hm.put("Height", Height);
                                hm.put("Mobile_No", MobileNo);
                                hm.put("Monthly_Income", Monthly_Income);
                                hm.put("About_Me", About_Me);
                                hm.put("FatherName", FatherName);
                                hm.put("FatherMobile", FatherMobile);
                                hm.put("Father_Occupation", Father_Occupation);
                                requestdataformember.add(hm);
                            }
                            // Bound only after every row parsed, so the grid never shows a partial
                            // list from this response.
                            gridViewmetromonial.setAdapter(new Adapter_All_Metromonial(requestdataformember, getActivity()));
                        } catch (JSONException e) {
                            Log.e("Error", "" + e.toString());
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // The dialog is closed whether or not the server sent an error body; the list
                // stays empty from onStart.
                dialog.dismiss();
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the dialog is always closed once the request
                // ends.
                dialog.dismiss();
            }
        });
    }


    /**
     * Sends the filter dialog's marital status and manglik choices with the saved gender, then
     * rebuilds the grid the same way as getallmember. It must be called while the filter dialog's
     * spinners are set, since it reads them directly.
     */
    public void getfiltermember() {
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(20000);
        params.put("Requestfor", "GetAllMatrimonialDatattt");
        // Each spinner's selected item is sent as its displayed text, so the server must accept
        // the same labels the spinner shows.
        params.put("Maritial_Status", metro_marital_f.getSelectedItem().toString());
        params.put("Manglik", metro_malink_f.getSelectedItem().toString());
        // Same Gender preference as reqPrm, falling back to "0" when nothing has been saved.
        params.put("Gender", getpreferences("gender"));
        Log.e("geresponse", getpreferences("gender"));
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("params122", "" + UtillsCommon.API + params);
                requestdataformember.clear();
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please Wait...");
                    dialog.show();
                    dialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", response.toString() + "");
                requestdataformember.clear();
                JSONObject jsons = null;
                try {
                    jsons = response
                            .getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsons.getString("success").equalsIgnoreCase("0")) {
                        // With no match the list is cleared but the grid keeps its current
                        // adapter, and the filter dialog stays open.
                        Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT).show();
                        requestdataformember.clear();
                        dialog.dismiss();
                    } else {

                        dialog.dismiss();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                String FullName = object.getString("FullName");
                                String UserID = object.getString("UserID");
                                String Image1 = object.getString("Image1");
                                String City = object.getString("City");
                                String Mobile_No = object.getString("Mobile_No");
                                String Occupation = object.getString("Occupation");
                                String Education = object.getString("Education");
                                String Birthdate = object.getString("Birthdate");
                                String Maritial_Status = object.getString("Maritial_Status");
                                String Disability = object.getString("Disability");
                                String Address = object.getString("Address");
                                String EmailID = object.getString("EmailID");
                                String Village = object.getString("Village");
                                String Cityy = object.getString("City");
                                String Caste = object.getString("Caste");
                                String Height = object.getString("Height");
                                String Gothra = object.getString("Gothra");
                                String FatherName = object.getString("FatherName");
                                String FatherMobile = object.getString("FatherMobile");
                                String Father_Occupation = object.getString("Father_Occupation");
                                String MobileNo = object.getString("Mobile_No");
                                String Monthly_Income = object.getString("Monthly_Income");
                                String About_Me = object.getString("About_Me");


                                HashMap<String, String> hm = new HashMap<>();
                                hm.put("FullName", FullName);
                                hm.put("UserID", UserID);
                                hm.put("Image1", Image1);
                                hm.put("City", City);
                                hm.put("Mobile_No", Mobile_No);
                                hm.put("Occupation", Occupation);
                                hm.put("Education", Education);
                                hm.put("Birthdate", Birthdate);
                                hm.put("Maritial_Status", Maritial_Status);
                                hm.put("Disability", Disability);
                                hm.put("Address", Address);
                                hm.put("EmailID", EmailID);
                                hm.put("Village", Village);
                                hm.put("City", Cityy);
                                hm.put("Caste", Caste);
                                hm.put("Gothra", Gothra);
                                hm.put("Height", Height);
                                hm.put("FatherName", FatherName);
                                hm.put("FatherMobile", FatherMobile);
                                hm.put("Father_Occupation", Father_Occupation);
                                hm.put("Mobile_No", MobileNo);
                                hm.put("Monthly_Income", Monthly_Income);
                                hm.put("About_Me", About_Me);

                                requestdataformember.add(hm);

                            }
                            gridViewmetromonial.setAdapter(new Adapter_All_Metromonial(requestdataformember, getActivity()));
                            // Closing the filter dialog here means it stays open after a failure,
                            // a parse error or an empty result.
                            dialog_filter.dismiss();
                        } catch (JSONException e) {
                            Log.e("Error", "" + e.toString());
                            e.printStackTrace();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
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
     * commit writes the value before returning; the radio group calls this before reqPrm so the
     * reload carries the new gender. The boolean commit returns is ignored.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // "0" is the fallback when no gender was ever saved, and it is sent to the server as is.
        String s = sharedPreferences.getString(key, "0");
        return s;
    }




    /**
     * Builds the base params: "GetMatrimonialll" when isGetAll is true, "getSearchMatrimonial"
     * when false, plus the saved Gender. For example, with "Female" saved, reqPrm(true) sends
     * Requestfor=GetMatrimonialll and Gender=Female.
     */
    RequestParams reqPrm(boolean isGetAll){
        RequestParams params = new RequestParams();
        params.put("Requestfor", isGetAll?"GetMatrimonialll":"getSearchMatrimonial");
        params.put("Gender", getpreferences("gender"));
        return params;
    }

    // A blank search term falls back to the full listing request
    RequestParams reqPrm(String search){
        // FullName is added even for the full listing. "   " trims to length 0 and sends
        // GetMatrimonialll with FullName "   "; " Ra" trims to "Ra" and sends
        // getSearchMatrimonial, with FullName still " Ra", untrimmed.
        RequestParams reqPrm = reqPrm(search==null || search.trim().length()<=0);
        reqPrm.put("FullName",search);
        return reqPrm;
    }
}
