package com.elsalio.as.Helper;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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

}
