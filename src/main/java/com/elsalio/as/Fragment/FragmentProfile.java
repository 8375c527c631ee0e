/*
 * Edits the signed-in member's profile, with the "pref" shared preferences serving as the local
 * copy. onCreateView fills the boxes and the photo from those preferences. Tapping the photo opens
 * a gallery pick, and onActivityResult copies, uploads and shows the picked image, keeping the
 * returned address in profileurl. Save, allowed only when the name is not blank, sends every box
 * plus profileurl to the server. Only a success reply writes the same values back to the
 * preferences and refreshes the drawer header, so a newly uploaded photo reaches the stored
 * profile only after a successful Save.
 */
package com.elsalio.as.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elsalio.as.Activities.NavigationDrawer;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.elsalio.as.VariyaApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows and edits the member's name, e-mail, date of birth, city, address and photo. Tapping the
 * photo picks a new one from the gallery and uploads it; Save sends everything to the server.
 */
public class FragmentProfile extends Fragment {
    /**
     * Request code that lets onActivityResult tell the gallery result apart from any other result
     * delivered to this fragment.
     */
    static final int PICK_IMAGE = 1;

    View view;
    ImageView imgprofile;
    EditText edtname, edtemail, edtdob, edtcity, edtaddress;
    Button btnsave;
    /** URL of the photo shown; sent as "profile" on Save. */
    String profileurl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        imgprofile = (ImageView) view.findViewById(R.id.imgprofile);
        edtname = (EditText) view.findViewById(R.id.edtname);
        edtemail = (EditText) view.findViewById(R.id.edtemail);
        edtdob = (EditText) view.findViewById(R.id.edtdob);
        edtcity = (EditText) view.findViewById(R.id.edtcity);
        edtaddress = (EditText) view.findViewById(R.id.edtaddress);
        btnsave = (Button) view.findViewById(R.id.btnsave);

        // A key that was never saved reads as "0", and prefText turns that into an empty box.
        edtname.setText(prefText("username"));
        edtemail.setText(prefText("emailid"));
        edtdob.setText(prefText("DOB"));
        edtcity.setText(prefText("city"));
        edtaddress.setText(prefText("Address"));
        // Read without prefText, so when no photo is stored profileurl is "0", and that "0" is
        // what gets displayed and, on Save, sent.
        profileurl = getpreferences("profile");
        ImageLoader.getInstance().displayImage(profileurl, imgprofile, VariyaApplication.Imageoptions);

        imgprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Started from the fragment rather than its activity, so the result comes back to
                // this fragment's onActivityResult.
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtname.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please enter Name", Toast.LENGTH_SHORT).show();
                } else {
                    updateprofile();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content Uri are ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked Uri and the name "profile.jpg" go to UtillsCommon.copyToCache, and its
            // result is uploaded to Image_Upload_API. The callback receives the uploaded image's
            // URL.
            UtillsCommon.uploadimage(getActivity(), UtillsCommon.Image_Upload_API, UtillsCommon.copyToCache(getActivity(), data.getData(), "profile.jpg"), new UtillsCommon.OnImageUploaded() {
                @Override
                public void onImageUploaded(String imageurl) {
                    // Only the field and the picture change here; the preferences and the server
                    // profile keep the old photo until Save succeeds.
                    profileurl = imageurl;
                    ImageLoader.getInstance().displayImage(profileurl, imgprofile, VariyaApplication.Imageoptions);
                }
            });
        }
    }

    public void updateprofile() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(20000);
        // The values are captured when Save is pressed, so the success handler stores exactly what
        // was sent even if the boxes are edited while the request runs.
        final String name = edtname.getText().toString();
        final String emailid = edtemail.getText().toString();
        final String DOB = edtdob.getText().toString();
        final String city = edtcity.getText().toString();
        final String Address = edtaddress.getText().toString();
        params.put("requestfor", "updateprofile");
        params.put("usercode", "" + getpreferences("uniqcode"));
        params.put("username", name);
        params.put("emailid", emailid);
        params.put("DOB", DOB);
        params.put("city", city);
        params.put("Address", Address);
        params.put("profile", "" + profileurl);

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
                    JSONObject w = response.getJSONObject(0);
                    // The preferences are overwritten only when success is "1"; on any other
                    // reply, or on failure, they keep their old values.
                    if (w.getString("success").equalsIgnoreCase("1")) {
                        SavePreferences("username", name);
                        SavePreferences("emailid", emailid);
                        SavePreferences("DOB", DOB);
                        SavePreferences("city", city);
                        SavePreferences("Address", Address);
                        SavePreferences("profile", profileurl);
                        // Without this the profile would open again on every start.
                        SavePreferences("isnewregister", "0");
                        // These are static views of NavigationDrawer. Setting them directly makes
                        // the drawer header show the new name and photo straight away.
                        NavigationDrawer.usercontact.setText(name);
                        ImageLoader.getInstance().displayImage(profileurl, NavigationDrawer.profile_image, VariyaApplication.Imageoptions);
                        Toast.makeText(getActivity(), "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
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
     * The pref value for an edit box: "0" (missing) shows as empty.
     */
    private String prefText(String key) {
        String value = getpreferences(key);
        // A stored value that really is "0" also shows as empty, because it cannot be told apart
        // from a missing key.
        return value.equals("0") ? "" : value;
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes synchronously, so after a successful save each of the seven calls waits
        // for its own write to finish before the next one starts.
        edit.commit();
    }

    /**
     * Returns "0" when the key is absent.
     */
    private String getpreferences(String key) {
        SharedPreferences sh = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sh.getString(key, "0");
    }
}
