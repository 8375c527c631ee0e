package com.elsalio.as.Helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class UtillsCommon {

public static String API="http://app.example/AndroidClass/api.aspx?";
public static String Image_URL="http://app.example/AndroidClass/Gallery/";
public static String Image_Upload_API="http://app.example/AndroidClass/fileUpload.php";
public static String Image_Upload_API2="http://app.example/AndroidClass/fileUpload2.php";


/**
 * Copies a picture picked from the gallery into the cache folder under name, so it can be sent
 * as a file to one of the upload URLs. Returns null when it can't be read.
 */
public static File copyToCache(Context context, Uri uri, String name) {
    try {
        File out = new File(context.getCacheDir(), name);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream os = new FileOutputStream(out);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            os.write(buf, 0, n);
        }
        os.close();
        in.close();
        return out;
    } catch (Exception e) {
        Log.e("Error", "" + e.toString());
        return null;
    }
}

/**
 * What a screen does with a picture's URL once the upload has stored it.
 */
public interface OnImageUploaded {
    void onImageUploaded(String imageurl);
}

/**
 * Posts the picture file to uploadurl (Image_Upload_API or Image_Upload_API2). The answer's
 * filename, under Image_URL, is handed to next.
 */
public static void uploadimage(final Context context, String uploadurl, File file, final OnImageUploaded next) {
    AsyncHttpClient client = new AsyncHttpClient();
    RequestParams params = new RequestParams();
    client.setTimeout(20000);
    try {
        params.put("image", file);
    } catch (Exception e) {
        Log.e("Error", "" + e.toString());
        return;
    }
    client.post(uploadurl, params, new JsonHttpResponseHandler() {
        ProgressDialog dialog;

        @Override
        public void onStart() {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please Wait...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.e("response upload", "" + response.toString());
            dialog.dismiss();
            try {
                next.onImageUploaded(Image_URL + response.getString("filename"));
            } catch (Exception e) {
                Log.e("Error", "" + e.toString());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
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

}
