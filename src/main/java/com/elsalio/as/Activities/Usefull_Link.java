/*
 * Lists useful links fetched from the server. A GET through Server.get returns a JSON array whose
 * objects carry "Title" and "URL". Each object becomes a model_links item in almodelitem, and
 * Adapter_links renders these items in a ListView. The back button simply closes the screen.
 */
package com.elsalio.as.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.elsalio.as.Adapter.Adapter_links;
import com.elsalio.as.Helper.Server;
import com.elsalio.as.R;
import com.elsalio.as.model.model_links;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Usefull_Link extends AppCompatActivity {

    Adapter_links adapter;
    ListView list;

    /**
     * Filled only by the single request in onCreate; it is never cleared.
     */
    ArrayList<model_links> almodelitem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usefull_link);
        list = (ListView)findViewById(R.id.list_link);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // No query parameters are sent, so every user gets the same link list.
        Server.get(Usefull_Link.this, "http://api.example/AndroidClass/Select_Link.aspx", null, new JsonHttpResponseHandler() {


            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.e("response1", "" + response.toString());
                // The list becomes visible on any successful response, even an empty one.
                list.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {
                    JSONObject json_data;
                    // A malformed element is logged and skipped, and the loop goes on to the next
                    // one.
                    try {
                        json_data = response.getJSONObject(i);

                            String title = json_data.getString("Title");
                            String link = json_data.getString("URL");

                            model_links model = new model_links();
                            model.setTitle_link(title);
                            model.setLinks(link);

                            almodelitem.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    // This runs once per element, so the adapter set last holds every parsed link;
                    // with 3 items it is built 3 times, and an empty array sets no adapter at all.
                    adapter = new Adapter_links(Usefull_Link.this, almodelitem);
                    list.setAdapter(adapter);
                }
            }

            // Failures are only logged; the list keeps its layout visibility and gets no items.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });


    }
}
