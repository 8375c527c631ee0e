/*
 * Robolectric tests that drive the home screen, NavigationDrawer, through its start-up popups,
 * banner slideshow, comment notifications, feature grid, side drawer, Back handling and storage
 * permission. Each test signs in a member or writes preferences, starts home, then uses waitFor to
 * wait for asynchronous server answers before it checks dialogs, the fragment in the main frame,
 * started intents or database rows. Static state is shared across tests. StandInServer's fields
 * are changed by reflection under a lock on the class and restored in finally.
 * NavigationDrawer.notification_models is cleared before any start whose effect is counted.
 */
package com.elsalio.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalio.as.Activities.AboutUS;
import com.elsalio.as.Activities.AddBusinessBanner;
import com.elsalio.as.Activities.AllCenters;
import com.elsalio.as.Activities.My_post;
import com.elsalio.as.Activities.NavigationDrawer;
import com.elsalio.as.Activities.NewsGrid;
import com.elsalio.as.Activities.Usefull_Link;
import com.elsalio.as.Fragment.Fragement_Meeting;
import com.elsalio.as.Fragment.FragmentAllMember;
import com.elsalio.as.Fragment.FragmentChangepassword;
import com.elsalio.as.Fragment.FragmentCommity;
import com.elsalio.as.Fragment.FragmentContactUs;
import com.elsalio.as.Fragment.FragmentDonation;
import com.elsalio.as.Fragment.FragmentFeedback;
import com.elsalio.as.Fragment.FragmentHistory;
import com.elsalio.as.Fragment.FragmentMatrimonial;
import com.elsalio.as.Fragment.FragmentProfile;
import com.elsalio.as.Fragment.FragmentTermCondition;
import com.elsalio.as.Helper.DatabaseHelper;
import com.elsalio.as.model.Notification_Model;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The home screen: start-up popups, slideshow, comment notices, grid, drawer, Back, storage permission. */
public class HomeJobsTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Dismissed dialogs stay in ShadowDialog's list, so the isShowing check skips them; null means
     * no quit question is open, which the Back test relies on after popping fragments.
     */
    private static AlertDialog quitQuestion() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Each call takes one entry off the application's queue of started intents, so consecutive
     * calls check consecutive starts; null when nothing was started.
     */
    private static String startedClass() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Lets the drawer's slide run to its end: it only moves in computeScroll, which no drawn frame calls here. */
    private static void settle(DrawerLayout drawer) {
        // 40 steps of 20 ms advance the main looper by 800 ms in all; a slide that needed longer
        // would leave the drawer part-way and the open/closed asserts would fail.
        for (int k = 0; k < 40; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void freshMemberSeesNoticeWarningSlideshowAndOwnHeader() throws Exception {
        // The header must show the signed-in name and the mobile number stored under "mno".
        signInNewMember("Nina Newmember");
        NavigationDrawer home = home();
        assertEquals("Nina Newmember", ((TextView) home.findViewById(R.id.usercontact)).getText().toString());
        assertEquals(prefs().getString("mno", ""), ((TextView) home.findViewById(R.id.usermob)).getText().toString());

        // The notice popup is awaited before the warning popup; the notice text must begin with
        // the welcome sentence and contain no "<".
        waitFor("the notice popup", () -> dialogWith(R.id.tvbannerId) != null);
        String notice = ((TextView) dialogWith(R.id.tvbannerId).findViewById(R.id.tvbannerId)).getText().toString();
        assertTrue(notice, notice.startsWith("Welcome to our community app.") && notice.contains("community hall") && !notice.contains("<"));

        waitFor("the warning popup", () -> dialogWith(R.id.btngotopage) != null);
        Dialog warning = dialogWith(R.id.btngotopage);
        assertEquals("Complete your profile", ((TextView) warning.findViewById(R.id.tvwarning)).getText().toString());
        // One click must both close the warning and put FragmentProfile into the main frame.
        warning.findViewById(R.id.btngotopage).performClick();
        assertFalse(warning.isShowing());
        assertTrue(inFrame(home) instanceof FragmentProfile);

        ViewPager pager = home.findViewById(R.id.listpost1);
        waitFor("the slideshow", () -> pager.getAdapter() != null);
        // One page per banner: the pager's count must equal the length of the gettopbanner answer.
        assertEquals(api("requestfor=gettopbanner").length(), pager.getAdapter().getCount());
    }

    @Test
    public void completeMemberStartsQuietlyAndSlideshowAdvances() throws Exception {
        // Name, mobile and unique code are all set, so no "Complete your profile" warning is
        // expected (asserted below).
        prefs().edit().putString("mno", "9000000000").putString("uniqcode", "V100000").putString("username", "Suresh Mehta").commit();
        // Blanking StandInServer's static notice under the class lock keeps the notice popup away;
        // the saved value is put back in finally even when waitFor throws, so later tests see the
        // usual notice.
        Field notice = StandInServer.class.getDeclaredField("notice");
        notice.setAccessible(true);
        Object saved;
        synchronized (StandInServer.class) {
            saved = notice.get(null);
            notice.set(null, "");
        }
        ActivityController<NavigationDrawer> screen = Robolectric.buildActivity(NavigationDrawer.class).setup();
        ViewPager pager = screen.get().findViewById(R.id.listpost1);
        try {
            layout(screen.get());
            // More than one page is required, otherwise the current item could never change and
            // the wait would time out.
            waitFor("the slideshow", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
            int first = pager.getCurrentItem();
            // the first tick shows page 0 again; the second moves on (ticks every 3 s)
            waitFor("the slideshow to advance", () -> pager.getCurrentItem() != first);
        } finally {
            synchronized (StandInServer.class) {
                notice.set(null, saved);
            }
        }
        // by now (over 6 s) every start-up answer has long arrived
        assertNull("notice popup", dialogWith(R.id.tvbannerId));
        assertNull("warning popup", dialogWith(R.id.btngotopage));
        assertNull("update popup", dialogWith(R.id.btnupdate));

        // closed, the screen's slideshow stops: in the next 3.5 s no tick (every 3 s) moves its pager
        // or its page counter (a tick that re-shows the current page only moves the counter)
        screen.pause().stop().destroy();
        // currentPage is read by reflection because a tick that re-shows the current page changes
        // only this counter, not the pager.
        Field page = NavigationDrawer.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        // Joined as "item/counter" so that one equality check covers both values.
        String last = pager.getCurrentItem() + "/" + page.getInt(screen.get());
        // A wall-clock wait of 3.5 s, longer than one 3 s tick, idling the main looper every 50 ms
        // so that any posted tick would run and show up in the values.
        long until = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(last, pager.getCurrentItem() + "/" + page.getInt(screen.get()));
    }

    /** With the server failing, home's start still closes its wait dialog. */
    @Test
    public void failedStartClosesTheWaitDialog() throws Exception {
        signInNewMember("Fay Failing");
        // home() runs inside failing(...), so the whole start happens while the server fails.
        failing(() -> home());
    }

    @Test
    public void olderAppOffersUpdateAndExit() throws Exception {
        signInNewMember("Uma Update");
        // The installed versionName is set to "0.9" in the shadow package manager before home
        // starts, so the version check sees an older app.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
        NavigationDrawer home = home();
        waitFor("the update popup", () -> dialogWith(R.id.btnupdate) != null);
        Dialog update = dialogWith(R.id.btnupdate);
        // The update button opens the store page as an ACTION_VIEW intent whose "id" parameter is
        // the package name, and the popup stays open; only the exit button closes it and finishes
        // home.
        update.findViewById(R.id.btnupdate).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        assertEquals("com.elsalio.as", store.getData().getQueryParameter("id"));
        assertTrue(update.isShowing());
        update.findViewById(R.id.btnexit).performClick();
        assertFalse(update.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void othersCommentsAreStoredOnceEach() throws Exception {
        String b = signInNewMember("Bela Commenter");
        // The poster signs in second, so home runs as the poster and the commenter's entries count
        // as others' comments.
        String a = signInNewMember("Anil Poster");
        String post = "Diwali fair " + a;
        // Spaces become '+' for the query string; the new post's code comes from the first object
        // of the addpost answer.
        String pc = api("requestfor=addpost&usercode=" + a + "&message=" + post.replace(' ', '+') + "&smallimage=0").getJSONObject(0).getString("postcode");
        api("requestfor=insertcomment&usercode=" + b + "&postcode=" + pc + "&comment=Nice+one");
        api("requestfor=insertcomment&usercode=" + b + "&postcode=" + pc + "&comment=Well+said");
        DatabaseHelper db = new DatabaseHelper(app());
        // notification_models is static, so it is emptied to make its size after this start
        // reflect this start's answer only.
        NavigationDrawer.notification_models.clear();
        home();
        waitFor("two stored comments", () -> db.getAllNotification().size() == 2);

        // After a third comment a second start lists all three comments. The database must hold 3
        // rows (2 stored earlier plus 1 new), not 5, so earlier comments are not stored twice.
        api("requestfor=insertcomment&usercode=" + b + "&postcode=" + pc + "&comment=See+you+there");
        NavigationDrawer.notification_models.clear();
        home();
        waitFor("the second start's answer", () -> NavigationDrawer.notification_models.size() == 3);
        ArrayList<Notification_Model> rows = db.getAllNotification();
        HashSet<String> comments = new HashSet<>();
        for (Notification_Model row : rows) {
            comments.add(row.getComment());
            assertEquals(pc, row.getPostcode());
            // Each row's usercode field holds the commenter's name, not a code, and a status of
            // "0".
            assertEquals("Bela Commenter", row.getUsercode());
            assertEquals(post, row.getMessage());
            assertEquals("0", row.getStatus());
        }
        assertEquals(3, rows.size());
        assertEquals(new HashSet<>(List.of("Nice one", "Well said", "See you there")), comments);
    }

    @Test
    public void gridOpensEachFeatureAndSeeAllListsBanners() throws Exception {
        signInNewMember("Gita Grid");
        NavigationDrawer home = home();
        AdapterView<?> grid = home.findViewById(R.id.grid_view_image_text);
        // the header fills the first row of three cells, so the tiles start at position 3
        clickItem(grid, 3);
        // Positions 3 to 8 are the six tiles; activities are checked through started intents and
        // screens through the main frame.
        assertEquals(NewsGrid.class.getName(), startedClass());
        clickItem(grid, 4);
        assertEquals(AddBusinessBanner.class.getName(), startedClass());
        clickItem(grid, 5);
        assertTrue(inFrame(home) instanceof FragmentCommity);
        // Position 6 first asks bride or groom in a dialog. The choice is saved under "gender"
        // (bride gives "Female", groom gives "Male") and the dialog closes before the matrimonial
        // screen opens; both choices are tried.
        clickItem(grid, 6);
        dialogWith(R.id.bride_m).findViewById(R.id.bride_m).performClick();
        assertNull(dialogWith(R.id.bride_m));
        assertEquals("Female", prefs().getString("gender", ""));
        assertTrue(inFrame(home) instanceof FragmentMatrimonial);
        clickItem(grid, 6);
        dialogWith(R.id.groom_m).findViewById(R.id.groom_m).performClick();
        assertEquals("Male", prefs().getString("gender", ""));
        assertTrue(inFrame(home) instanceof FragmentMatrimonial);
        clickItem(grid, 7);
        assertTrue(inFrame(home) instanceof FragmentDonation);
        clickItem(grid, 8);
        assertEquals(AboutUS.class.getName(), startedClass());

        // See-all opens AllCenters, whose list must reach the same count as the gettopbanner
        // answer; a row built by getView(0) has a view_img that opens the zoom popup.
        home.findViewById(R.id.seealltopsearch).performClick();
        Activity all = followStarted();
        assertEquals(AllCenters.class, all.getClass());
        ListView list = all.findViewById(R.id.listcenter);
        int banners = api("requestfor=gettopbanner").length();
        waitFor("every banner listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == banners);
        list.getAdapter().getView(0, null, list).findViewById(R.id.view_img).performClick();
        assertNotNull("zoom popup", dialogWith(R.id.imgimage1));
    }

    @Test
    public void drawerListsEntriesAndEachOpensItsScreen() throws Exception {
        signInNewMember("Dev Drawer");
        NavigationDrawer home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ListView list = home.findViewById(R.id.list);
        // The doubled spaces are part of the titles the app shows; startsWith allows extra text in
        // a row after its title.
        String[] titles = {"Home", "My Post", "Usefull Links", "All  Members", "History", "Meeting", "Profile",
                "Change   Password", "Contact   Us", "Feedback", "Rate us", "T&C", "Logout"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            String row = texts(list.getAdapter().getView(i, null, list));
            assertTrue(row, row.startsWith(titles[i]));
        }
        // Indexes follow the titles. A null marks an entry that opens no screen class: Home (0) is
        // checked after the loop and Rate us (10) through its store intent. Logout (12) has no
        // entry, so the loop stops at 11.
        Class<?>[] screens = {null, My_post.class, Usefull_Link.class, FragmentAllMember.class, FragmentHistory.class,
                Fragement_Meeting.class, FragmentProfile.class, FragmentChangepassword.class, FragmentContactUs.class,
                FragmentFeedback.class, null, FragmentTermCondition.class};
        for (int i = 1; i < screens.length; i++) {
            home.findViewById(R.id.imgdrawer).performClick();
            settle(drawer);
            // The drawer opens from the end side, not the start side.
            assertTrue("open at the end side", drawer.isDrawerOpen(GravityCompat.END));
            drawer(home, i);
            if (i == 10) {
                Intent store = shadowOf(app()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("com.elsalio.as", store.getData().getQueryParameter("id"));
                assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/"));
            } else if (i <= 2) {
                assertEquals(screens[i].getName(), startedClass());
            } else {
                assertEquals(screens[i], inFrame(home).getClass());
            }
            settle(drawer);
            assertFalse("closed after entry " + i, drawer.isDrawerOpen(GravityCompat.END));
        }
        // Each drawer fragment is added to the back stack: entries 3 to 9 and 11 make 8.
        assertEquals(8, home.getSupportFragmentManager().getBackStackEntryCount());
        home.findViewById(R.id.imgdrawer).performClick();
        settle(drawer);
        // Home clears the main frame and pops the whole back stack.
        drawer(home, 0);
        assertNull(inFrame(home));
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void backPopsScreensThenAsksBeforeQuitting() throws Exception {
        signInNewMember("Bina Back");
        NavigationDrawer home = home();
        AdapterView<?> grid = home.findViewById(R.id.grid_view_image_text);
        // Committee (5) then donation (7), each pushed onto the back stack.
        clickItem(grid, 5);
        clickItem(grid, 7);
        FragmentManager fm = home.getSupportFragmentManager();
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentById(R.id.mainFrame) instanceof FragmentDonation);
        // Back before the donation list's answer has run: it then lands on a closed screen
        home.onBackPressed();
        fm.executePendingTransactions();
        // Checks go on only after the donation request's answer, logged under tag "response121",
        // has run. That shows an answer arriving after Back leaves the committee screen in place.
        waitFor("the donation list's answer", () -> ShadowLog.getLogsForTag("response121").stream()
                .anyMatch(l -> l.msg.equals("[{\"success\":\"0\"}]")));
        assertTrue(inFrame(home) instanceof FragmentCommity);
        // The second Back empties the frame without asking; only Back on an empty frame opens the
        // quit question.
        home.onBackPressed();
        assertNull(inFrame(home));
        assertNull(quitQuestion());

        home.onBackPressed();
        AlertDialog ask = quitQuestion();
        assertEquals("Sure you want to quit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The looper is idled so the work posted by the click runs before the checks; the negative
        // button keeps home open, the positive one finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        quitQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storagePermissionAskedDenialClosesGrantKeeps() throws Exception {
        String perm = "android.permission.READ_EXTERNAL_STORAGE";
        signInNewMember("Pia Permission");
        NavigationDrawer denied = home();
        assertEquals(perm, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // The request code from this start is reused for the second start's result.
        int code = shadowOf(denied).getLastRequestedPermission().requestCode;
        denied.onRequestPermissionsResult(code, new String[]{perm}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        NavigationDrawer granted = home();
        granted.onRequestPermissionsResult(code, new String[]{perm}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());

        // Once the permission is granted app-wide, home makes no request at all.
        shadowOf(app()).grantPermissions(perm);
        NavigationDrawer already = home();
        assertNull(shadowOf(already).getLastRequestedPermission());
        assertFalse(already.isFinishing());
    }
}
