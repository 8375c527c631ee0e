/*
 * Makes a blocking HTTP request with HttpURLConnection and parses the answer as a JSON object.
 * makeHttpRequest first URL-encodes the pairs through encode. For GET it appends them to the URL,
 * and for POST it writes them as a form body. It then reads the whole response as UTF-8 text and
 * hands it to JSONObject. I/O errors propagate to the caller, while a body that is not a JSON
 * object yields null.
 */
package com.elsalio.as.Helper;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class jsonparser {

    public jsonparser() {
    }

    // Sends the pairs to url ("POST" as a form body, "GET" as a query) and returns the answer
    // as a JSONObject, or null when the answer is not a JSON object
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
            throws IOException {

        String query = encode(params);

        if (method.equals("GET") && query.length() > 0) {
            if (url.indexOf('?') < 0) {
                url = url + "?" + query;
            } else if (url.endsWith("?") || url.endsWith("&")) {
                url = url + query;
            } else {
                url = url + "&" + query;
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String body;
        try {
            if (method.equals("POST")) {
                byte[] data = query.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Declares the exact byte count in advance so the body is streamed without being
                // buffered; the bytes written below must match this count.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each one is put back as \n.
                sb.append(line).append("\n");
            }
            reader.close();
            body = sb.toString();
        } finally {
            // Runs even when sending or reading throws, so the connection is released before the
            // IOException reaches the caller.
            connection.disconnect();
        }

        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            return null;
        }
    }

    private String encode(List<NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            sb.append("=");
            // A null value is sent as an empty one; for example, key k with a null value becomes
            // "k=".
            sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
