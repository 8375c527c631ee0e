/*
 * Shows the splash layout and waits about two seconds on a background thread. It then opens either
 * the login/register screen or the main NavigationDrawer, depending on whether a mobile number was
 * saved in the "pref" file. Verify saves that number ("mno") after a successful registration.
 */
package com.elsalio.as.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elsalio.as.R;

public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();


    }

    public void init() {
        Thread background = new Thread() {

            @Override
            public void run() {

                try {
                    super.run();
                    int wait = 0;

                    // Twenty sleeps of 100 ms give the 2000 ms delay.
                    while (wait < 2000) {
                        sleep(100);

                        wait += 100;
                    }
                } catch (Exception e) {
                    // navigation happens in finally
                } finally {
                    // "0" is the default that getpreferences returns for a missing key, so a
                    // device with no saved "mno" is sent to Logonregistersplash.
                    if (getpreferences("mno").equalsIgnoreCase("0")) {
                        finish();
                        startActivity(new Intent(Splash.this, Logonregistersplash.class));
                    } else {
                        finish();
                        startActivity(new Intent(Splash.this, NavigationDrawer.class));
                    }

                }

            }
        };

        background.start();
    }

    /**
     * Same shared "pref" file and "0" default as the other activities.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "0");
        return data;
    }

}
