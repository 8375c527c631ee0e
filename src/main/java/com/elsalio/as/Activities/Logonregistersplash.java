/*
 * Shows the choice between logging in and registering, and opens Login with a "from" extra of
 * "login" or "register", which Login uses to pick its first panel.
 */
package com.elsalio.as.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elsalio.as.CustomView.MyTextView;
import com.elsalio.as.R;

public class Logonregistersplash extends Activity {

    MyTextView tvlogin, tvregister;
    /**
     * Set in onCreate so Login can finish this screen after a successful login. It holds the most
     * recently created instance.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logonregistersplash);
        activity = this;

        tvlogin = (MyTextView) findViewById(R.id.tvlogin);
        tvregister = (MyTextView) findViewById(R.id.tvregister);

        tvlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Logonregistersplash.this, Login.class).putExtra("from", "login"));

            }
        });
        tvregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Logonregistersplash.this, Login.class).putExtra("from", "register"));


            }
        });

    }
}
