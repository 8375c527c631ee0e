package com.elsalio.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elsalio.as.Activities.NavigationDrawer;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Shared steps of the job tests: the stand-in server, prefs, the main looper, started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Where the stand-in server keeps seeded and uploaded pictures. */
    protected static final String GALLERY = "http://app.example/AndroidClass/Gallery/";
    private static final AtomicLong NUMBERS = new AtomicLong(7000000000L + System.nanoTime() % 100000000L);

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** A ten-digit mobile number no earlier test has used. */
    protected static String freshMobile() {
        return String.valueOf(NUMBERS.incrementAndGet());
    }

    /** Idles the main looper, where loopj answers land, until cond holds; fails after 30 s (a slow or busy machine). */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 30000;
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
        String code = register(name, mobile, "pw");
        prefs().edit().putString("mno", mobile).putString("uniqcode", code).putString("username", name)
                .putString("profile", GALLERY + "avatar.png").commit();
        return code;
    }

    /** Registers a member on the server (nobody signed in); returns its uniqcode. */
    protected static String register(String name, String mobile, String pw) throws Exception {
        return api("requestfor=userregister&edtfullname=" + name.replace(' ', '+') + "&edtmno=" + mobile + "&edtpwd=" + pw + "&tokenno=0")
                .getJSONObject(0).getString("uniqcode");
    }

    /** Sends a request to the stand-in server as the app does, for setting up or checking state. */
    protected static JSONArray api(String query) throws Exception {
        try (InputStream in = new URL("http://app.example/AndroidClass/api.aspx?" + query).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The bytes the server gives for url. */
    protected static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts home (NavigationDrawer) for the signed-in member, laid out so the grid knows its columns and shows its header. */
    protected static NavigationDrawer home() {
        NavigationDrawer home = start(NavigationDrawer.class);
        layout(home);
        return home;
    }

    /** Measures and lays out the activity at phone size (1080x1920), so its lists bind their rows. */
    protected static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** Taps the item at position of a list or grid (its click listener gets that position). */
    protected static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    /** Taps entry i of home's drawer list. */
    protected static void drawer(Activity home, int i) {
        clickItem(home.findViewById(R.id.list), i);
    }

    /** Taps tile i of home's grid (the tiles follow the header's row). */
    protected static void tile(Activity home, int i) {
        GridViewWithHeaderAndFooter grid = home.findViewById(R.id.grid_view_image_text);
        clickItem(grid, grid.getHeaderViewCount() * grid.getNumColumns() + i);
    }

    /** The fragment in home's R.id.mainFrame, after the main looper is idled. */
    protected static Fragment inFrame(NavigationDrawer home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    }

    /** The view of the screen in home's R.id.mainFrame, once it is a fragment of the given type. */
    protected static View shown(NavigationDrawer home, Class<?> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.mainFrame)));
        return home.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getView();
    }

    /** The newest shown dialog holding a view with this id, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Runs step while the stand-in server answers every request with its error page, and waits
     * until the wait dialogs the step showed (non-cancelable ProgressDialogs) are all closed again.
     */
    protected static void failing(Runnable step) {
        int before = ShadowDialog.getShownDialogs().size();
        StandInServer.failing(true);
        try {
            step.run();
            waitFor("the wait dialog to close after the failed request", () -> {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                boolean any = false;
                for (Dialog d : shown.subList(before, shown.size())) {
                    if (d instanceof ProgressDialog && !shadowOf(d).isCancelable()) {
                        if (d.isShowing()) return false;
                        any = true;
                    }
                }
                return any;
            });
        } finally {
            StandInServer.failing(false);
        }
    }

    /** Types text into the activity's EditText with this id. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A small one-colour PNG of w x h pixels in a temp file, as a gallery holds it. */
    protected static File png(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, 0x3366AA);
        File f = File.createTempFile("gallery", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Answers the activity's pending gallery request (an ACTION_PICK) with the picture; returns the request. */
    protected static Intent pick(Activity a, File picture) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return asked;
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
