/*
 * Shows the about_us_text string resource in a single text view, with a back control that finishes
 * the activity.
 */
package com.elsalio.as.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elsalio.as.R;

/**
 * A page of text from the app's own strings, with back.
 */
public class AboutUS extends AppCompatActivity {

    TextView tvabout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        tvabout = (TextView) findViewById(R.id.tvabout);
        // The text is set by resource id, so it follows the string resources matching the device's
        // locale.
        tvabout.setText(R.string.about_us_text);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
