/*
 * Robolectric tests for the information screens a signed-in member opens from home through a grid
 * tile or a drawer entry. Each test opens a screen, waits until its adapter or text has been
 * filled from server answers, then compares the rendered texts with fixed values or with the same
 * request made through api(). Image checks go through Universal Image Loader's memory cache: a
 * bitmap shown by an ImageView is matched against the cache entries to recover the URL it was
 * loaded from. Feedback and profile saves are checked against toasts, preferences and data read
 * back from the server.
 */
package com.elsalio.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elsalio.as.Activities.AboutUS;
import com.elsalio.as.Activities.NavigationDrawer;
import com.elsalio.as.Activities.Usefull_Link;
import com.elsalio.as.Fragment.Fragement_Meeting;
import com.elsalio.as.Fragment.FragmentAllMember;
import com.elsalio.as.Fragment.FragmentCommity;
import com.elsalio.as.Fragment.FragmentContactUs;
import com.elsalio.as.Fragment.FragmentFeedback;
import com.elsalio.as.Fragment.FragmentHistory;
import com.elsalio.as.Fragment.FragmentProfile;
import com.elsalio.as.Fragment.FragmentTermCondition;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The information jobs a signed-in member starts from home: committee, members, meetings, pages, links, feedback, profile. */
public class InfoJobsTest extends AppTestBase {
    // ------------------------------------------------------------ helpers

    /** The row views the list's adapter gives, once it has count rows. */
    private static View[] rows(AdapterView<?> list, int count) {
        // The count must match exactly. Views are built with a null convertView, so every row is
        // fresh and none is recycled.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        Adapter a = list.getAdapter();
        View[] out = new View[count];
        for (int i = 0; i < count; i++) out[i] = a.getView(i, null, list);
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The URL of the loaded picture the view shows (the loader's cached bitmap), or null. */
    private static String shownUrl(ImageView view) {
        // Bitmaps are compared by identity. The URL is the key up to its last '_', so a key of
        // GALLERY + "member1.png_" plus a suffix gives GALLERY + "member1.png".
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        if (view.getDrawable() instanceof BitmapDrawable)
            for (String key : cache.keys())
                if (cache.get(key) == ((BitmapDrawable) view.getDrawable()).getBitmap()) return key.substring(0, key.lastIndexOf('_'));
        return null;
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void committeeByState() throws Exception {
        signInNewMember("Kavya Rao");
        NavigationDrawer home = home();
        // Tile numbers count from the first tile, so tile 2 is grid position 5, the committee
        // screen.
        tile(home, 2);
        View screen = shown(home, FragmentCommity.class);
        Spinner states = screen.findViewById(R.id.spin_city);
        AdapterView<?> grid = screen.findViewById(R.id.gridViewmember);
        waitFor("states", () -> states.getAdapter() != null && states.getAdapter().getCount() == 3);
        assertEquals("Gujarat", text(states.getAdapter().getView(0, null, states), R.id.txt));
        assertEquals("Rajasthan", text(states.getAdapter().getView(2, null, states), R.id.txt));
        // the first state's members come by themselves
        waitFor("Gujarat members", () -> {
            layout(home);
            return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
        });
        View[] members = rows(grid, 3);
        // texts joins a row's visible texts with " | ".
        assertEquals("Ramesh Patel | (President)", texts(members[0]));
        assertEquals("Kiran Shah | (Secretary, youth wing)", texts(members[1]));
        assertEquals("Mahesh Desai", texts(members[2]));

        members[0].performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // A member with a description shows "Details" and the description after " : ". Without
        // one, only the name shows and the description label is GONE.
        assertEquals("Ramesh Patel | Details |  :  | President", texts(popup.getWindow().getDecorView()));
        popup.dismiss();
        members[2].performClick();
        popup = ShadowDialog.getLatestDialog();
        assertEquals("Mahesh Desai", texts(popup.getWindow().getDecorView()));
        assertEquals(View.GONE, popup.findViewById(R.id.lable_discription).getVisibility());
        popup.dismiss();
        // a row recycled for the member without a description drops the last one's
        assertEquals("Mahesh Desai", texts(grid.getAdapter().getView(2, members[0], grid)));

        // two-argument form: Robolectric's one-argument setSelection also calls the listener itself, so
        // the state would be selected twice; this way it is selected once, on layout, as on a phone
        states.setSelection(1, false);
        waitFor("Maharashtra members", () -> {
            layout(home);
            return grid.getAdapter().getCount() == 2;
        });
        members = rows(grid, 2);
        assertEquals("Anil Joshi | (Vice President)", texts(members[0]));
        assertEquals("Sunita Kulkarni | (Treasurer)", texts(members[1]));
    }

    /** With the server failing, the committee screen's state and member requests each close the wait dialog. */
    @Test
    public void failedCommitteeRequestsCloseTheWaitDialog() throws Exception {
        // The first opening runs while the server fails. The screen is then opened again, and the
        // new fragment must differ from the failed one so the old instance is not mistaken for it.
        signInNewMember("Kavya Rao");
        NavigationDrawer home = home();
        failing(() -> {
            tile(home, 2);
            shown(home, FragmentCommity.class);
        });
        android.support.v4.app.Fragment failed = inFrame(home);
        tile(home, 2);
        waitFor("the committee again", () -> inFrame(home) != failed && inFrame(home) instanceof FragmentCommity);
        Spinner states = inFrame(home).getView().findViewById(R.id.spin_city);
        waitFor("states", () -> states.getAdapter() != null && states.getAdapter().getCount() == 3);
        // Selecting the third state and laying out sends the members request while the server
        // fails.
        failing(() -> {
            states.setSelection(2, false);
            layout(home);
        });
    }

    @Test
    public void allMembers() throws Exception {
        signInNewMember("Meera Iyer");
        // Every row is compared with the getallmember answer, name and city in upper case; the
        // first row is a member who is already there and the last is the member just signed in.
        JSONArray all = api("requestfor=getallmember");
        NavigationDrawer home = start(NavigationDrawer.class);
        drawer(home, 3);
        View[] rows = rows(shown(home, FragmentAllMember.class).findViewById(R.id.lstallmember), all.length());
        assertEquals("SURESH MEHTA | AHMEDABAD", texts(rows[0]));
        assertEquals("MEERA IYER", texts(rows[rows.length - 1]));
        for (int i = 0; i < rows.length; i++) {
            JSONObject m = all.getJSONObject(i);
            assertEquals(m.getString("username").toUpperCase(), text(rows[i], R.id.tvname));
            assertEquals(m.getString("city").toUpperCase(), text(rows[i], R.id.tvcity));
        }
        for (View row : new View[]{rows[0], rows[rows.length - 1]}) {
            ImageView photo = row.findViewById(R.id.imgphoto);
            // Once loaded, the photo is shown as a RoundedDrawable; the cache then holds an entry
            // for member1.png.
            waitFor("photo", () -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        }
        List<String> cached = new java.util.ArrayList<>(ImageLoader.getInstance().getMemoryCache().keys());
        assertTrue(cached.toString(), cached.stream().anyMatch(k -> k.startsWith(GALLERY + "member1.png_")));
    }

    @Test
    public void meetings() throws Exception {
        signInNewMember("Ravi Kumar");
        NavigationDrawer home = start(NavigationDrawer.class);
        drawer(home, 5);
        View[] rows = rows(shown(home, Fragement_Meeting.class).findViewById(R.id.lstmeeting), 3);
        assertEquals("Annual general meeting | Community hall, Ahmedabad | 14-12-2025 10:00", texts(rows[0]));
        assertEquals("Youth wing get-together | Town hall, Surat | 11-01-2026 17:30", texts(rows[1]));
        assertEquals("Committee election | Community hall, Pune | 08-02-2026 11:00", texts(rows[2]));
    }

    @Test
    public void historyTermsContact() throws Exception {
        signInNewMember("Lata Bose");
        NavigationDrawer home = start(NavigationDrawer.class);
        // Each row holds the drawer index, the expected fragment, the page name for getpage and a
        // snippet. The snippet check keeps the comparison from passing with two empty texts.
        Object[][] pages = {{4, FragmentHistory.class, "History", "founded in 1962"},
                {11, FragmentTermCondition.class, "TermCondition", "keep their posts polite"},
                {8, FragmentContactUs.class, "ContactUs", "office@example.org"}};
        for (Object[] p : pages) {
            drawer(home, (Integer) p[0]);
            TextView content = shown(home, (Class<?>) p[1]).findViewById(R.id.tvcontent);
            String expected = api("requestfor=getpage&Page=" + p[2]).getJSONObject(0).getString("Content");
            assertTrue(expected.contains((String) p[3]));
            waitFor(p[2] + " text", () -> content.getText().toString().equals(expected));
        }
    }

    @Test
    public void aboutUs() throws Exception {
        signInNewMember("Arun Das");
        tile(home(), 5);
        Activity about = followStarted();
        assertEquals(AboutUS.class, about.getClass());
        // The shown text must be the about_us_text string resource; Back finishes the activity.
        assertEquals(about.getString(R.string.about_us_text), text(about.getWindow().getDecorView(), R.id.tvabout));
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void usefulLinksOpen() throws Exception {
        signInNewMember("Nisha Jain");
        drawer(start(NavigationDrawer.class), 2);
        Activity links = followStarted();
        assertEquals(Usefull_Link.class, links.getClass());
        View[] rows = rows(links.findViewById(R.id.list_link), 3);
        assertEquals(" * National portal of India | https://www.india.gov.in", texts(rows[0]));
        assertEquals(" * Scholarship information | www.example.com/scholarships", texts(rows[2]));
        String[] opened = new String[3];
        for (int i = 0; i < 3; i++) {
            rows[i].findViewById(R.id.Links).performClick();
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            opened[i] = view.getDataString();
        }
        assertEquals(Arrays.asList("https://www.india.gov.in", "http://www.example.org/notices", "http://www.example.com/scholarships"),
                Arrays.asList(opened));
    }

    @Test
    public void feedbackRefusedEmptyThenStored() throws Exception {
        String code = signInNewMember("Gita Roy");
        NavigationDrawer home = start(NavigationDrawer.class);
        drawer(home, 9);
        View screen = shown(home, FragmentFeedback.class);
        EditText box = screen.findViewById(R.id.edtfeedback);
        int before = feedback().size();
        // A message of spaces alone is refused with a toast and nothing is sent.
        box.setText("   ");
        screen.findViewById(R.id.btnsend).performClick();
        assertEquals("Please enter your feedback", toast());
        // nanoTime makes the message unique, so the last stored entry can be matched to this send.
        String msg = "Please add a calendar " + System.nanoTime();
        box.setText(msg);
        screen.findViewById(R.id.btnsend).performClick();
        waitFor("sent", () -> "Feedback Sent Successfully".equals(toast()));
        // After a successful send the box is emptied and exactly one entry is added, holding the
        // member's code and the message.
        assertEquals("", box.getText().toString());
        List<String[]> stored = feedback();
        assertEquals(before + 1, stored.size());
        String[] last = stored.get(stored.size() - 1);
        assertEquals(code + "|" + msg, last[0] + "|" + last[1]);
    }

    @SuppressWarnings("unchecked")
    private static List<String[]> feedback() throws Exception {
        Field f = StandInServer.class.getDeclaredField("feedback");
        f.setAccessible(true);
        synchronized (StandInServer.class) {
            return new java.util.ArrayList<>((List<String[]>) f.get(null));
        }
    }

    @Test
    public void profileFirstAfterRegisterThenFromDrawer() throws Exception {
        signInNewMember("Hari Om");
        // With "isnewregister" set to "1", home opens the profile first; after a save it becomes
        // "0".
        prefs().edit().putString("isnewregister", "1").commit();
        NavigationDrawer home = start(NavigationDrawer.class);
        View screen = shown(home, FragmentProfile.class);
        assertEquals("Hari Om", text(screen, R.id.edtname));
        assertEquals("", text(screen, R.id.edtemail));
        assertEquals("", text(screen, R.id.edtcity));

        // An empty name is refused before anything is sent.
        type(home, R.id.edtname, "");
        screen.findViewById(R.id.btnsave).performClick();
        assertEquals("Please enter Name", toast());

        // a new photo from the gallery
        File picture = png(4, 4);
        screen.findViewById(R.id.imgprofile).performClick();
        pick(home, picture);

        type(home, R.id.edtname, "Hari Om Sharma");
        type(home, R.id.edtemail, "hari@example.com");
        type(home, R.id.edtdob, "01-01-1990");
        type(home, R.id.edtcity, "Indore");
        type(home, R.id.edtaddress, "5 MG Road, Indore");
        ImageView img = screen.findViewById(R.id.imgprofile);
        // The picked picture is uploaded and the server's URL for it, which starts with GALLERY +
        // "u", is shown before saving.
        waitFor("photo uploaded and shown", () -> shownUrl(img) != null && shownUrl(img).startsWith(GALLERY + "u"));
        screen.findViewById(R.id.btnsave).performClick();
        waitFor("saved", () -> "Profile Updated Successfully".equals(toast()));

        // The saved URL is stored under "profile" and its bytes must equal the picked file's.
        String photo = prefs().getString("profile", "0");
        assertEquals(shownUrl(img), photo);
        assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), bytes(photo)));
        assertEquals("Hari Om Sharma|hari@example.com|01-01-1990|Indore|5 MG Road, Indore|0",
                String.join("|", prefs().getString("username", ""), prefs().getString("emailid", ""), prefs().getString("DOB", ""),
                        prefs().getString("city", ""), prefs().getString("Address", ""), prefs().getString("isnewregister", "")));
        // The drawer header's static views are updated in place with the new name and photo.
        assertEquals("Hari Om Sharma", NavigationDrawer.usercontact.getText().toString());
        waitFor("header photo", () -> photo.equals(shownUrl(NavigationDrawer.profile_image)));
        // A fresh login answer returns the saved name, city and photo, so the save reached the
        // server.
        JSONObject login = api("requestfor=login&mobile=" + prefs().getString("mno", "") + "&password=pw&tokenno=0").getJSONObject(0);
        assertEquals("Hari Om Sharma|Indore|" + photo, login.getString("username") + "|" + login.getString("city") + "|" + login.getString("profile"));

        // the next start opens home, not the profile; the drawer's Profile shows the saved details
        home = start(NavigationDrawer.class);
        assertNull(inFrame(home));
        drawer(home, 6);
        screen = shown(home, FragmentProfile.class);
        assertEquals("Hari Om Sharma", text(screen, R.id.edtname));
        assertEquals("5 MG Road, Indore", text(screen, R.id.edtaddress));
        ImageView again = screen.findViewById(R.id.imgprofile);
        waitFor("saved photo", () -> photo.equals(shownUrl(again)));
    }
}
