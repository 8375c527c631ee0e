package com.elsalio.as;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Shared steps of the job tests: the stand-in server, prefs, the main looper, started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final AtomicLong NUMBERS = new AtomicLong(7000000000L + System.nanoTime() % 100000000L);

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** A ten-digit mobile number no earlier test has used. */
    protected static String freshMobile() {
        return String.valueOf(NUMBERS.incrementAndGet());
    }

    /** Idles the main looper, where loopj answers land, until cond holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    /** Registers a member on the server and saves the prefs a sign-in saves; returns its uniqcode. */
    protected static String signInNewMember(String name) throws Exception {
        String mobile = freshMobile();
        String code = api("requestfor=userregister&edtfullname=" + name.replace(' ', '+') + "&edtmno=" + mobile + "&edtpwd=pw&tokenno=0")
                .getJSONObject(0).getString("uniqcode");
        prefs().edit().putString("mno", mobile).putString("uniqcode", code).putString("username", name)
                .putString("profile", "http://app.example/AndroidClass/Gallery/avatar.png").commit();
        return code;
    }

    /** Sends a request to the stand-in server as the app does, for setting up or checking state. */
    protected static JSONArray api(String query) throws Exception {
        try (InputStream in = new URL("http://app.example/AndroidClass/api.aspx?" + query).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The next activity the app started, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity followStarted() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews under root, in order, joined by " | ". */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
